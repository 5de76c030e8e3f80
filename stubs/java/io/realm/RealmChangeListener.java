/* Stand-in for io.realm.RealmChangeListener: called after a write transaction is committed. */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
