/*
 * Realm model for a named city keyed by a long id, with accessors delegating to the
 * proxy-interface realmGet$/realmSet$ methods.
 */
package ir.talneto.booksharing.business.model;

import io.realm.CityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class City extends RealmObject implements BaseEntity, CityRealmProxyInterface {
    /**
     * Primary key; unique per stored City.
     */
    @PrimaryKey
    private long id;
    private String name;
    /**
     * Refers to its state by raw id rather than a Realm link to State, so nothing here checks that
     * a State with this id exists, and 0 is the unset default.
     */
    private long stateId;


    @Override
    public long getId() {
        return realmGet$id();
    }

    @Override
    public void setId(long id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public long getStateId() {
        return realmGet$stateId();
    }

    public void setStateId(long stateId) {
        realmSet$stateId(stateId);
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public long realmGet$stateId() {
        return stateId;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$stateId(long stateId) {
        this.stateId = stateId;
    }
}
