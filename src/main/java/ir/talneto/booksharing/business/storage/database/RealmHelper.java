/*
 * Wraps one Realm instance to save, load and delete entities that are both RealmObject and
 * BaseEntity. Each write runs inside its own begin and commit transaction. Reads go through
 * copyFromRealm, so callers get detached copies that are not tied to this Realm or its thread. A
 * caller can get a query from getBaseRealmQuery, refine it, and run it through get(RealmQuery).
 */
package ir.talneto.booksharing.business.storage.database;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import ir.talneto.booksharing.business.model.BaseEntity;

import java.util.ArrayList;

public class RealmHelper {

    private Realm realm;

    public RealmHelper(Context context) {
        // When the schema changes, the stored database is deleted and recreated empty instead of
        // being migrated, so saved data is lost.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(context)
                .deleteRealmIfMigrationNeeded()
                .build();
        realm = Realm.getInstance(realmConfiguration);
    }

    public <T extends RealmObject & BaseEntity> void save(T object) {
        realm.beginTransaction();
        // Inserts the object, or overwrites the stored object that has the same primary key.
        realm.copyToRealmOrUpdate(object);
        realm.commitTransaction();
    }

    public <T extends RealmObject & BaseEntity> ArrayList<T> save(ArrayList<T> list) {
        ArrayList<T> myList;
        realm.beginTransaction();
        myList = (ArrayList<T>) realm.copyToRealmOrUpdate(list);
        realm.commitTransaction();
        return myList;
    }

    public <T extends RealmObject & BaseEntity> T get(Class<T> tClass, long entityId) {
        // Matches on the field named "id"; findFirst gives null when no row matches, and that null
        // is passed back to the caller.
        T result = realm.where(tClass).equalTo("id", entityId).findFirst();
        if (result != null)
            return realm.copyFromRealm(result);
        else
            return null;
    }

    public <T extends RealmObject & BaseEntity> ArrayList<T> get(Class<T> tClass) {
        return copyFromRealm(realm.where(tClass).findAll());
    }

    public <T extends RealmObject & BaseEntity> ArrayList<T> get(RealmQuery<T> realmQuery) {
        return copyFromRealm(realmQuery.findAll());
    }

    public <T extends RealmObject & BaseEntity> void remove(T object) {
        realm.beginTransaction();
        // removeFromRealm acts on a managed object, so the detached copies that get returns cannot
        // be passed here.
        object.removeFromRealm();
        realm.commitTransaction();
    }

    public <T extends RealmObject & BaseEntity> void remove(Class<T> tClass) {
        realm.beginTransaction();
        // Deletes every stored object of the given class.
        realm.clear(tClass);
        realm.commitTransaction();
    }

    public <T extends RealmObject & BaseEntity> RealmQuery<T> getBaseRealmQuery(Class<T> tClass) {
        return realm.where(tClass);
    }

    public <T extends RealmObject & BaseEntity> ArrayList<T> copyFromRealm(RealmResults<T> realmResults) {
        return (ArrayList<T>) realm.copyFromRealm(realmResults);
    }
}
