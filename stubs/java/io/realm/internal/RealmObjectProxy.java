/* Stand-in for Realm's generated-proxy marker io.realm.internal.RealmObjectProxy. The stand-in
 * store keeps the model classes themselves, so no object is ever a proxy. */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
