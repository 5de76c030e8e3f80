/* Stand-in for io.realm.RealmMigration: the in-memory store has no older file to migrate. */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
