/*
 * Declares an empty public class with no members or behavior.
 */
package sa.briletor.fadfedapp.data.entity

public class MessageExternalSyntheticBackport0
