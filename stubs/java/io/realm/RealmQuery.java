/* Stand-in for io.realm.RealmQuery (Realm is native): conditions are tested on the stored objects'
 * fields by reflection. As in Realm, conditions are joined by AND unless or() stands between them
 * (AND binds tighter), beginGroup()/endGroup() bracket them, and not() negates the next one. */
package io.realm;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {
    private final Class<?> type;
    private final Supplier<List<?>> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();
    private boolean negateNext;

    private static final class Group implements Predicate<Object> {
        final List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        final boolean negated;

        Group(boolean negated) {
            this.negated = negated;
            alternatives.add(new ArrayList<>());
        }

        @Override
        public boolean test(Object o) {
            boolean any = false;
            for (List<Predicate<Object>> all : alternatives) {
                boolean ok = true;
                for (Predicate<Object> p : all) {
                    if (!p.test(o)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    any = true;
                    break;
                }
            }
            return any != negated;
        }
    }

    RealmQuery(Class<?> type, Supplier<List<?>> source) {
        this.type = type;
        this.source = source;
        groups.push(new Group(false));
    }

    private RealmQuery<E> add(Predicate<Object> p) {
        Predicate<Object> condition = negateNext ? p.negate() : p;
        negateNext = false;
        List<List<Predicate<Object>>> alts = groups.peek().alternatives;
        alts.get(alts.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> any(String field, Predicate<Object> valueTest) {
        if (type != RealmObject.class) Realm.store().field(type, field.split("\\.")[0]);
        return add(o -> {
            for (Object v : Realm.store().values(o, field)) {
                if (valueTest.test(v)) return true;
            }
            return false;
        });
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    private static String fold(String s, Case casing) {
        return casing == Case.INSENSITIVE && s != null ? s.toLowerCase(Locale.ROOT) : s;
    }

    // --- grouping ---

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(negateNext));
        negateNext = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new UnsupportedOperationException("endGroup() without beginGroup()");
        Group g = groups.pop();
        List<List<Predicate<Object>>> alts = groups.peek().alternatives;
        alts.get(alts.size() - 1).add(g);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    // --- conditions ---

    public RealmQuery<E> equalTo(String field, String value) {
        return equalTo(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String field, String value, Case casing) {
        return any(field, v -> Objects.equals(fold((String) v, casing), fold(value, casing)));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return any(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return any(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Double value) {
        return any(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return any(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String field, Date value) {
        return any(field, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String field, String value) {
        return not().equalTo(field, value);
    }

    public RealmQuery<E> notEqualTo(String field, Integer value) {
        return not().equalTo(field, value);
    }

    public RealmQuery<E> notEqualTo(String field, Long value) {
        return not().equalTo(field, value);
    }

    public RealmQuery<E> notEqualTo(String field, Boolean value) {
        return not().equalTo(field, value);
    }

    public RealmQuery<E> greaterThan(String field, long value) {
        return any(field, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, long value) {
        return any(field, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> lessThan(String field, long value) {
        return any(field, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, long value) {
        return any(field, v -> v != null && compare(v, value) <= 0);
    }

    public RealmQuery<E> contains(String field, String value) {
        return contains(field, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String field, String value, Case casing) {
        return any(field, v -> v != null && value != null && fold((String) v, casing).contains(fold(value, casing)));
    }

    public RealmQuery<E> isNull(String field) {
        return any(field, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String field) {
        return any(field, Objects::nonNull);
    }

    public RealmQuery<E> in(String field, String[] values) {
        List<String> list = Arrays.asList(values);
        return any(field, list::contains);
    }

    // --- sorting and results ---

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String field, Sort order) {
        if (type != RealmObject.class) Realm.store().field(type, field);
        sortFields.add(field);
        sortOrders.add(order);
        return this;
    }

    public RealmQuery<E> sort(String[] fields, Sort[] orders) {
        for (int i = 0; i < fields.length; i++) sort(fields[i], orders[i]);
        return this;
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        if (groups.size() != 1) throw new UnsupportedOperationException("Missing endGroup()");
        Group root = groups.peek();
        List<E> out = new ArrayList<>();
        for (Object o : source.get()) {
            if (o instanceof RealmObject && ((RealmObject) o).deleted) continue;
            if (root.test(o)) out.add((E) o);
        }
        if (!sortFields.isEmpty()) {
            out.sort((a, b) -> {
                for (int i = 0; i < sortFields.size(); i++) {
                    Object va = Realm.store().values(a, sortFields.get(i)).get(0);
                    Object vb = Realm.store().values(b, sortFields.get(i)).get(0);
                    int c = va == null ? (vb == null ? 0 : -1) : vb == null ? 1 : compare(va, vb);
                    if (sortOrders.get(i) == Sort.DESCENDING) c = -c;
                    if (c != 0) return c;
                }
                return 0;
            });
        }
        return out;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /**
     * Unlike Realm, which runs an async query on a background thread and returns results that are
     * not yet loaded, this stub builds the same results findAll() does. Those results are loaded
     * as soon as they are read.
     */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        List<E> all = evaluate();
        return all.isEmpty() ? null : all.get(0);
    }

    public long count() {
        return evaluate().size();
    }

    Class<?> type() {
        return type;
    }
}
