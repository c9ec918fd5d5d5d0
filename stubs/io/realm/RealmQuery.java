// Stand-in for Realm Java 0.88's io.realm.RealmQuery: filters the stored objects of one class by
// the value of a field, read by reflection; it works on the objects stored when Realm.where made it.
// The real library of this API is not served and its native library does not load on a JVM.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private List<E> rows;

    RealmQuery(Class<E> clazz, List<E> rows) {
        this.clazz = clazz;
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return keep(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return keep(fieldName, value);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(rows);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        final Field field = field(fieldName);
        List<E> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E first, E second) {
                return ((Comparable<Object>) value(field, first)).compareTo(value(field, second));
            }
        });
        if (sortOrder == Sort.DESCENDING)
            Collections.reverse(sorted);
        return new RealmResults<>(sorted);
    }

    private RealmQuery<E> keep(String fieldName, Object value) {
        Field field = field(fieldName);
        List<E> kept = new ArrayList<>();
        for (E row : rows)
            if (value.equals(value(field, row)))
                kept.add(row);
        rows = kept;
        return this;
    }

    private Field field(String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + clazz.getSimpleName());
        }
    }

    private static Object value(Field field, RealmObject row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
