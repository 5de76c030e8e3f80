/*
 * A marker type with no fields; only its class carries meaning to a receiver.
 */
package sa.briletor.fadfedapp.data.source.events;

public class EventQueued {
}
