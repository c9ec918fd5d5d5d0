/*
 * Realm-persisted state record with an id and a name; StateAPI.getStates returns a list of these.
 */
package ir.talneto.booksharing.business.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class State extends RealmObject implements BaseEntity {

    /**
     * Realm primary key, so no two stored State objects can share an id.
     */
    @PrimaryKey
    private long id;
    private String name;

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
