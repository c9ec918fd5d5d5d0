/*
 * Realm-persisted status record with an id and a title; StatusAPI.getStatuses returns a list of
 * these.
 */
package ir.talneto.booksharing.business.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Status extends RealmObject implements BaseEntity {

    /**
     * Realm primary key, so no two stored Status objects can share an id; it backs the BaseEntity
     * getter and setter.
     */
    @PrimaryKey
    private long id;
    private String title;

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
