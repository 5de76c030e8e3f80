/* Stand-in for io.realm.DynamicRealm, the schema-level view a migration gets. */
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
