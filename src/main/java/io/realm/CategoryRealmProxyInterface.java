/*
 * Declares realmGet$ and realmSet$ accessor pairs for a category's id, title, icon URL and list of
 * Offer records.
 */
package io.realm;

import ir.talneto.booksharing.business.model.Offer;

public interface CategoryRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$iconUrl();
    public void realmSet$iconUrl(String value);
    public RealmList<Offer> realmGet$offers();
    public void realmSet$offers(RealmList<Offer> value);
}
