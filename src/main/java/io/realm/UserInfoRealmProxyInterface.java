/*
 * Declares getter and setter pairs for a long id and String name, family and phoneNumber fields.
 */
package io.realm;

public interface UserInfoRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$family();
    public void realmSet$family(String value);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
}
