/*
 * Declares getter and setter pairs for a long id and String title, iconUrl and primaryColor
 * fields.
 */
package io.realm;

public interface OfferTypeRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$iconUrl();
    public void realmSet$iconUrl(String value);
    public String realmGet$primaryColor();
    public void realmSet$primaryColor(String value);
}
