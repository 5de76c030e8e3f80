/* Stand-in for io.realm.RealmResults: the live result of a query. It runs its query again whenever
 * a write transaction has committed since it last looked, and iterates over a snapshot, as Realm's
 * iterators do. */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    private List<E> rows;
    private long seenVersion = -1;
    private final Map<RealmChangeListener<RealmResults<E>>, Runnable> listeners = new IdentityHashMap<>();

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        long v = Realm.store().version();
        if (rows == null || v != seenVersion || Realm.store().inTransaction()) {
            rows = query.evaluate();
            seenVersion = v;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<>(query.type(), () -> new ArrayList<>(rows()));
    }

    @Override
    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }

    @Override
    public E last() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(size() - 1);
    }

    @Override
    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    @Override
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    @Override
    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        for (E e : all) ((RealmObject) e).deleteFromRealm();
        return !all.isEmpty();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    /**
     * Fixed at true because queries here never run asynchronously. In Realm, results from
     * findAllAsync() report false until the background query finishes.
     */
    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }

    /**
     * Here the listener runs after every committed write, whether or not this query's rows
     * changed. Realm calls a results listener only when those results change.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Runnable r = () -> listener.onChange(this);
        listeners.put(listener, r);
        Realm.store().addListener(r);
    }

    public void removeAllChangeListeners() {
        for (Runnable r : listeners.values()) Realm.store().removeListener(r);
        listeners.clear();
    }
}
