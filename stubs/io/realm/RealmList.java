// Stand-in for Realm Java 0.88's io.realm.RealmList: here always a plain list (the models use it
// as a field type and build it with new RealmList<>(); Gson fills it through that constructor).
// The real library of this API is not served and its native library does not load on a JVM.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {
}
