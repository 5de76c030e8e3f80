/* Stand-in for io.realm.OrderedRealmCollection: a list of stored objects (a query's live results
 * or an object's RealmList). */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    RealmQuery<E> where();

    E first();

    E last();

    OrderedRealmCollection<E> sort(String fieldName);

    OrderedRealmCollection<E> sort(String fieldName, Sort sortOrder);

    boolean deleteAllFromRealm();

    boolean isValid();

    boolean isManaged();
}
