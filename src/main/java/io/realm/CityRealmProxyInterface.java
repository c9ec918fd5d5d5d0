/*
 * Declares getter and setter pairs for a long id, a long stateId and a String name.
 */
package io.realm;

public interface CityRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$stateId();
    public void realmSet$stateId(long value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
