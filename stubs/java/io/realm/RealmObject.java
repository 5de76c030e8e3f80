/* Stand-in for io.realm.RealmObject (Realm is native and needs its bytecode transformer). A stored
 * ("managed") object is the copy the in-memory store made of it; its fields are read and written
 * directly, and the store sees the changes when the write transaction commits. */
package io.realm;

public abstract class RealmObject implements RealmModel {
    transient boolean managed;
    transient boolean deleted;

    public final boolean isManaged() {
        return managed;
    }

    public final boolean isValid() {
        return !deleted;
    }

    public final void deleteFromRealm() {
        Realm.store().delete(this);
    }

    public static boolean isManaged(RealmModel object) {
        return object instanceof RealmObject && ((RealmObject) object).managed;
    }

    public static boolean isValid(RealmModel object) {
        return object != null && !(object instanceof RealmObject && ((RealmObject) object).deleted);
    }

    public static void deleteFromRealm(RealmModel object) {
        Realm.store().delete((RealmObject) object);
    }
}
