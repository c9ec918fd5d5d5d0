/*
 * Realm model pairing a long id with a name. Its getters and setters go through the
 * realmGet$/realmSet$ accessors of its proxy interface, which on an unmanaged instance just read
 * and write the fields.
 */
package ir.talneto.booksharing.business.model;

import io.realm.BookStateRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BookState extends RealmObject implements BaseEntity, BookStateRealmProxyInterface {
    /**
     * Primary key; each stored BookState needs a distinct id.
     */
    @PrimaryKey
    private long id;
    private String name;


    @Override
    public void setId(long id) {
        realmSet$id(id);
    }

    @Override
    public long getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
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
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
