// Stand-in for Realm Java 0.88's io.realm.Realm: an in-memory store with only the members this app
// calls; the real library of this API is not served and its native library does not load on a JVM.
// Objects are kept per class by the value of their @PrimaryKey field; every Realm of the same
// configuration shares one store, like one database file. Stored objects are copies made field by
// field (fields marked @Ignore are left out), and nested objects and RealmLists are copied with
// their owner rather than kept as rows of their own.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    /**
     * The stores by Realm file path: for each class, its objects by primary key.
     */
    private static final Map<String, Map<Class<?>, Map<Object, RealmObject>>> stores = new HashMap<>();

    private final Map<Class<?>, Map<Object, RealmObject>> tables;

    private Realm(Map<Class<?>, Map<Object, RealmObject>> tables) {
        this.tables = tables;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Map<Class<?>, Map<Object, RealmObject>> tables = stores.get(configuration.path);
        if (tables == null) {
            tables = new HashMap<>();
            stores.put(configuration.path, tables);
        }
        return new Realm(tables);
    }

    /**
     * The store has no transactions: every write applies at once.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    /**
     * Stores a copy of the object, replacing the stored one with the same primary key, and returns
     * the stored copy.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        E stored = copy(object, new IdentityHashMap<RealmObject, RealmObject>());
        stored.realm = this;
        table(object.getClass()).put(primaryKey(stored), stored);
        return stored;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects)
            stored.add(copyToRealmOrUpdate(object));
        return stored;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        for (RealmObject row : table(clazz).values())
            rows.add(clazz.cast(row));
        return new RealmQuery<>(clazz, rows);
    }

    /**
     * Returns an unmanaged copy: changing it does not change the stored object.
     */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        return copy(realmObject, new IdentityHashMap<RealmObject, RealmObject>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        Map<RealmObject, RealmObject> copies = new IdentityHashMap<>();
        List<E> unmanaged = new ArrayList<>();
        for (E object : realmObjects)
            unmanaged.add(copy(object, copies));
        return unmanaged;
    }

    /**
     * Removes every stored object of the class.
     */
    public void clear(Class<? extends RealmObject> clazz) {
        table(clazz).clear();
    }

    void remove(RealmObject object) {
        Map<Object, RealmObject> table = table(object.getClass());
        Object key = primaryKey(object);
        if (table.get(key) == object)
            table.remove(key);
    }

    private Map<Object, RealmObject> table(Class<?> clazz) {
        Map<Object, RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private static Object primaryKey(RealmObject object) {
        try {
            for (Field field : storedFields(object.getClass()))
                if (field.isAnnotationPresent(PrimaryKey.class))
                    return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
    }

    /**
     * Copies the stored fields one by one. A nested object met twice (in a cycle or shared by two
     * owners) is copied once.
     */
    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object, Map<RealmObject, RealmObject> copies) {
        RealmObject done = copies.get(object);
        if (done != null)
            return (E) done;
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            copies.put(object, copy);
            for (Field field : storedFields(object.getClass())) {
                Object value = field.get(object);
                if (value instanceof RealmObject) {
                    value = copy((RealmObject) value, copies);
                } else if (value instanceof RealmList) {
                    RealmList<RealmObject> list = new RealmList<>();
                    for (RealmObject element : (RealmList<?>) value)
                        list.add(copy(element, copies));
                    value = list;
                }
                field.set(copy, value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The fields a model declares, less static, transient and @Ignore ones.
     */
    private static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                    || field.isAnnotationPresent(Ignore.class))
                continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }
}
