/*
 * Declares getter and setter pairs for a long id and a String title.
 */
package io.realm;

public interface StatusRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
}
