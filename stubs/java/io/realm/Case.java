/* Stand-in for io.realm.Case: whether a string condition minds letter case. */
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
