/*
 * Realm model for an offer kind keyed by a long id, with a title, an icon URL and a primary color
 * string, plus a nested enum of three fixed kinds.
 */
package ir.talneto.booksharing.business.model;

import io.realm.OfferTypeRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OfferType extends RealmObject implements BaseEntity, OfferTypeRealmProxyInterface {

    @PrimaryKey
    private long id;
    private String title;
    private String iconUrl;
    /**
     * Color kept as a String; no format is checked here.
     */
    private String primaryColor;

    @Override
    public void setId(long typeId) {
        realmSet$id(typeId);
    }

    @Override
    public long getId() {
        return realmGet$id();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getIconUrl() {
        return realmGet$iconUrl();
    }

    public void setIconUrl(String iconUrl) {
        realmSet$iconUrl(iconUrl);
    }

    public String getPrimaryColor() {
        return realmGet$primaryColor();
    }

    public void setPrimaryColor(String primaryColor) {
        realmSet$primaryColor(primaryColor);
    }

    @Override
    public String realmGet$iconUrl() {
        return iconUrl;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$primaryColor() {
        return primaryColor;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$iconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$primaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    /**
     * Fixed kinds with ids 1 to 3; to match a stored row, compare via getId, e.g.
     * offerType.getId() == OfferType.Type.GIFT.getId() is true when the row's id is 3.
     */
    public enum Type {
        SELL(1), EXCHANGE(2), GIFT(3);

        private long id;

        /**
         * Takes an int and widens it to the long id, so Type ids and stored OfferType ids share
         * one type.
         */
        Type(int typeId) {
            id = typeId;
        }

        public long getId() {
            return id;
        }
    }
}
