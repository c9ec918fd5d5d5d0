/*
 * Realm-persisted user record holding an id plus name, family and phone number strings. Its
 * getters and setters do no validation, and the id methods implement BaseEntity.
 */
package ir.talneto.booksharing.business.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UserInfo extends RealmObject implements BaseEntity {


    /**
     * Realm primary key, so no two stored UserInfo objects can have the same id.
     */
    @PrimaryKey
    private long id;
    private String name;
    private String family;
    /**
     * Stored as a String, so no digit or format check happens here.
     */
    private String phoneNumber;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
