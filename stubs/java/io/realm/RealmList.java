/* Stand-in for io.realm.RealmList: a list field of a stored object. Objects added to the list of a
 * stored object are stored when the write transaction commits. */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    transient boolean managed;

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    void addUnchecked(E e) {
        super.add(e);
    }

    void setUnchecked(int index, E e) {
        super.set(index, e);
    }

    void removeIdentity(Object o) {
        for (int i = size() - 1; i >= 0; i--) {
            if (get(i) == o) super.remove(i);
        }
    }

    private void checkWritable() {
        if (managed && !Realm.store().inTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    @Override
    public boolean add(E e) {
        checkWritable();
        return super.add(e);
    }

    @Override
    public void add(int index, E e) {
        checkWritable();
        super.add(index, e);
    }

    @Override
    public E set(int index, E e) {
        checkWritable();
        return super.set(index, e);
    }

    @Override
    public E remove(int index) {
        checkWritable();
        return super.remove(index);
    }

    @Override
    public boolean remove(Object o) {
        checkWritable();
        return super.remove(o);
    }

    @Override
    public void clear() {
        checkWritable();
        super.clear();
    }

    @Override
    public RealmQuery<E> where() {
        Class<?> type = isEmpty() ? RealmObject.class : get(0).getClass();
        return new RealmQuery<>(type, () -> new ArrayList<>(this));
    }

    @Override
    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return get(0);
    }

    @Override
    public E last() {
        if (isEmpty()) throw new IndexOutOfBoundsException("The list is empty.");
        return get(size() - 1);
    }

    @Override
    public OrderedRealmCollection<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    @Override
    public OrderedRealmCollection<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    @Override
    public boolean deleteAllFromRealm() {
        checkWritable();
        List<E> all = new ArrayList<>(this);
        for (E e : all) {
            if (e instanceof RealmObject && ((RealmObject) e).isManaged() && ((RealmObject) e).isValid()) {
                ((RealmObject) e).deleteFromRealm();
            }
        }
        super.clear();
        return !all.isEmpty();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isManaged() {
        return managed;
    }
}
