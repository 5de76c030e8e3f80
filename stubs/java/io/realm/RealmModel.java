/* Stand-in for io.realm.RealmModel (Realm is native): the marker of a stored model class. */
package io.realm;

public interface RealmModel {
}
