/*
 * Realm model for a category with a title, an icon URL string and a list of linked Offer objects,
 * keyed by a long id. As in the other models, the public accessors delegate to realmGet$/realmSet$
 * methods, so a Realm proxy overriding them can serve managed values; on an unmanaged instance
 * they use the fields.
 */
package ir.talneto.booksharing.business.model;

import io.realm.CategoryRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Category extends RealmObject implements BaseEntity, CategoryRealmProxyInterface {
    @PrimaryKey
    private long id;

    private String title;
    private String iconUrl;

    /**
     * To-many link to Offer; Offer.categories is a separate list pointing back here, and nothing
     * in either class keeps the two in step, so the caller must update each side.
     */
    private RealmList<Offer> offers;

    @Override
    public void setId(long id) {
        realmSet$id(id);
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

    public RealmList<Offer> getOffers() {
        return realmGet$offers();
    }

    public void setOffers(RealmList<Offer> offers) {
        realmSet$offers(offers);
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
    public RealmList realmGet$offers() {
        return offers;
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
    public void realmSet$offers(RealmList offers) {
        this.offers = offers;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
