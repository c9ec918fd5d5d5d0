// Stand-in for Realm Java 0.88's io.realm.RealmResults: the read-only list of stored objects a
// RealmQuery found (a snapshot, not a live result).
// The real library of this API is not served and its native library does not load on a JVM.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }
}
