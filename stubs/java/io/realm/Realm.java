/* Stand-in for io.realm.Realm (Realm's native library and Gradle transformer can't be used here):
 * every instance opens the same in-memory store (RealmStore), which really stores, queries and
 * sorts the model objects. Writes need a write transaction, as in Realm. */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm {
    private static final RealmStore STORE = new RealmStore();
    private static RealmConfiguration defaultConfiguration = new RealmConfiguration.Builder().build();
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    static RealmStore store() {
        return STORE;
    }

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /** Empties the store, as deleting the Realm file does. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        STORE.clear();
        return true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, () -> STORE.table(clazz));
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public void beginTransaction() {
        STORE.begin();
    }

    public void commitTransaction() {
        STORE.commit();
    }

    public void cancelTransaction() {
        STORE.cancel();
    }

    public boolean isInTransaction() {
        return STORE.inTransaction();
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        return STORE.upsert(object);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        for (E e : objects) managed.add(copyToRealmOrUpdate(e));
        return managed;
    }

    public <E extends RealmModel> E copyFromRealm(E object) {
        return STORE.detachedCopy(object);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        STORE.deleteAll(clazz);
    }

    public void deleteAll() {
        STORE.deleteAll(RealmObject.class);
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
