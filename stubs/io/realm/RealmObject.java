// Stand-in for Realm Java 0.88's io.realm.RealmObject, the base class of the stored models. An
// object is "managed" when it is the copy kept by the in-memory io.realm.Realm stand-in.
// The real library of this API is not served and its native library does not load on a JVM.
package io.realm;

public abstract class RealmObject {

    /**
     * The Realm keeping this object, or null for an unmanaged one. Transient so that Gson, which
     * serialises the models, does not see it.
     */
    transient Realm realm;

    /**
     * Removes this stored object from its Realm. Only a managed object (a query result) can be
     * removed.
     */
    public void removeFromRealm() {
        if (realm == null)
            throw new IllegalStateException("Only an object stored in a Realm can be removed");
        realm.remove(this);
        realm = null;
    }
}
