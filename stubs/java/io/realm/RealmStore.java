/* Part of the io.realm stand-in (Realm is native): the one in-memory database behind every Realm
 * instance. It keeps copies of the model objects per class, keyed by their @PrimaryKey field,
 * reads their fields by reflection, and tells listeners when a write transaction commits. */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final Map<Class<?>, List<Field>> fields = new HashMap<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    final ReentrantLock writeLock = new ReentrantLock();
    private volatile long version;
    private Thread writer;

    long version() {
        return version;
    }

    synchronized List<RealmObject> table(Class<?> type) {
        List<RealmObject> all = new ArrayList<>();
        for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
            if (type.isAssignableFrom(e.getKey())) all.addAll(e.getValue());
        }
        return all;
    }

    // --- transactions ---

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        writeLock.lock();
        writer = Thread.currentThread();
    }

    boolean inTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void commit() {
        checkInTransaction();
        try {
            adoptLinks();
            version++;
        } finally {
            writer = null;
            writeLock.unlock();
        }
        notifyListeners();
    }

    void cancel() {
        checkInTransaction();
        writer = null;
        writeLock.unlock();
    }

    private void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException(
                    "Cannot modify managed objects outside of a write transaction.");
        }
    }

    void addListener(Runnable listener) {
        listeners.add(listener);
    }

    void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners here run on the main looper thread, or inline when there is none. Realm delivers
     * each change listener on the looper thread that registered it.
     */
    private void notifyListeners() {
        if (listeners.isEmpty()) return;
        Runnable all = () -> {
            for (Runnable r : listeners) r.run();
        };
        Looper main = Looper.getMainLooper();
        if (main != null && main.getThread() == Thread.currentThread()) all.run();
        else if (main != null) new Handler(main).post(all);
        else all.run();
    }

    synchronized void clear() {
        tables.clear();
        version++;
    }

    // --- writes ---

    synchronized <E> E upsert(E object) {
        checkInTransaction();
        return upsert(object, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private <E> E upsert(E object, IdentityHashMap<Object, Object> done) {
        if (!(object instanceof RealmObject)) return object;
        RealmObject source = (RealmObject) object;
        if (source.managed) return object;
        Object seen = done.get(source);
        if (seen != null) return (E) seen;
        Class<?> type = source.getClass();
        List<RealmObject> table = tables.computeIfAbsent(type, k -> new ArrayList<>());
        RealmObject target = null;
        Field key = primaryKey(type);
        if (key != null) {
            Object id = get(source, key);
            for (RealmObject o : table) {
                if (Objects.equals(get(o, key), id)) {
                    target = o;
                    break;
                }
            }
        }
        if (target == null) {
            target = newInstance(type);
            target.managed = true;
            table.add(target);
        }
        done.put(source, target);
        for (Field f : persisted(type)) {
            Object value = get(source, f);
            // A managed object's list is never null in Realm: one left unset reads as empty.
            if (value == null && f.getType() == RealmList.class) value = new RealmList<>();
            set(target, f, copyValue(value, done));
        }
        return (E) target;
    }

    private Object copyValue(Object value, IdentityHashMap<Object, Object> done) {
        if (value instanceof RealmObject) return upsert(value, done);
        if (value instanceof RealmList) {
            RealmList<Object> copy = new RealmList<>();
            for (Object o : (RealmList<?>) value) copy.addUnchecked(copyValue(o, done));
            copy.managed = true;
            return copy;
        }
        return value;
    }

    /* Objects put into the links of stored objects during a transaction are stored too, as Realm
     * does when a RealmList of a managed object is added to or a link field is set. */
    private synchronized void adoptLinks() {
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (List<RealmObject> table : new ArrayList<>(tables.values())) {
            for (RealmObject o : new ArrayList<>(table)) {
                for (Field f : persisted(o.getClass())) {
                    Object v = get(o, f);
                    if (v instanceof RealmObject && !((RealmObject) v).managed) {
                        set(o, f, upsert(v, done));
                    } else if (v instanceof RealmList) {
                        RealmList<Object> list = (RealmList<Object>) v;
                        for (int i = 0; i < list.size(); i++) {
                            Object e = list.get(i);
                            if (e instanceof RealmObject && !((RealmObject) e).managed) {
                                list.setUnchecked(i, upsert(e, done));
                            }
                        }
                        list.managed = true;
                    }
                }
            }
        }
    }

    synchronized void delete(RealmObject object) {
        checkInTransaction();
        if (object == null || !object.managed || object.deleted) {
            throw new IllegalStateException("Object is not managed by Realm or was deleted.");
        }
        List<RealmObject> table = tables.get(object.getClass());
        if (table != null) table.removeIf(o -> o == object);
        object.deleted = true;
        for (List<RealmObject> t : tables.values()) {
            for (RealmObject o : t) {
                for (Field f : persisted(o.getClass())) {
                    Object v = get(o, f);
                    if (v == object) set(o, f, null);
                    else if (v instanceof RealmList) ((RealmList<?>) v).removeIdentity(object);
                }
            }
        }
    }

    synchronized void deleteAll(Class<?> type) {
        checkInTransaction();
        for (RealmObject o : table(type)) delete(o);
    }

    synchronized <E> E detachedCopy(E object) {
        if (!(object instanceof RealmObject)) return object;
        RealmObject copy = newInstance(object.getClass());
        for (Field f : persisted(object.getClass())) {
            Object v = get(object, f);
            if (v instanceof RealmObject) v = detachedCopy(v);
            else if (v instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : (RealmList<?>) v) list.addUnchecked(detachedCopy(e));
                v = list;
            }
            set(copy, f, v);
        }
        @SuppressWarnings("unchecked") E result = (E) copy;
        return result;
    }

    // --- reflection ---

    synchronized List<Field> persisted(Class<?> type) {
        List<Field> list = fields.get(type);
        if (list != null) return list;
        list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Ignore.class)
                        || f.isSynthetic()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        fields.put(type, list);
        return list;
    }

    Field primaryKey(Class<?> type) {
        for (Field f : persisted(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    Field field(Class<?> type, String name) {
        for (Field f : persisted(type)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
    }

    /* The values at a dotted field path; a RealmList on the way gives one value per element. */
    List<Object> values(Object object, String path) {
        List<Object> current = new ArrayList<>();
        current.add(object);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (o == null) continue;
                Object v = get(o, field(o.getClass(), name));
                if (v instanceof Collection) next.addAll((Collection<?>) v);
                else next.add(v);
            }
            current = next;
        }
        return current;
    }

    static Object get(Object object, Field f) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object object, Field f, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject newInstance(Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return (RealmObject) c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A Realm model needs a no-argument constructor: " + type, e);
        }
    }
}
