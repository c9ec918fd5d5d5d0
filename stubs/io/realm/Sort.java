// Stand-in for Realm Java 0.88's io.realm.Sort, the order of RealmQuery.findAllSorted.
// The real library of this API is not served and its native library does not load on a JVM.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
