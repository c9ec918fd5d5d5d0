/*
 * Realm model for a listed offer keyed by a long id. It holds book details (name, authors,
 * translators, editors, edition, publication, published year, condition text), prices, a count,
 * approval and expiry flags and a creation time in milliseconds, plus links to the user, status,
 * book state, offer type, state, city and categories. Public getters and setters route persisted
 * fields through realmGet$/realmSet$ accessors from the proxy interface, which on an unmanaged
 * instance read and write the fields. Two fields, the category id list and an image File, are
 * ignored by Realm and live only on the Java object.
 */
package ir.talneto.booksharing.business.model;

import io.realm.OfferRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.util.ArrayList;

public class Offer extends RealmObject implements BaseEntity, OfferRealmProxyInterface {

    /**
     * Primary key; each stored Offer needs a distinct id, and 0 is the default on a new unmanaged
     * instance.
     */
    @PrimaryKey
    private long id;

    private String name;
    private String coverUrl;
    private String description;
    private BookState bookState;
    private long price;
    /**
     * Kept beside price as a separate long; nothing here relates the two values.
     */
    private long coverPrice;
    /**
     * Int count with no bounds check; setCount accepts negatives.
     */
    private int count;
    /**
     * Authors, translators and editors are each a single String, so several names share one value
     * in whatever format the caller uses.
     */
    private String authors;
    private String translators;
    private String editors;
    private String rupture;
    /**
     * publishedYear is a String, so any text is accepted, with no year parsing.
     */
    private String publishedYear;
    private String conditions;
    private String publication;
    /**
     * Single link to a stored OfferType row, null when unset.
     */
    private OfferType type;
    /**
     * Int edition, 0 until set.
     */
    private int edition;

    /**
     * Single link to a UserInfo object.
     */
    private UserInfo userInfo;
    /**
     * Single link to a Status object, null until set.
     */
    private Status status;
    private String underline;
    private String highlight;
    private String annotation;
    /**
     * Both flags default to false on a new object and change only through their setters.
     */
    private boolean approved;
    private boolean expired;
    /**
     * Free text like the other book-detail strings; no count or range is enforced.
     */
    private String pageShortage;
    /**
     * Creation time as a long count of milliseconds; the value is whatever the caller sets, with 0
     * as the unset default.
     */
    private long createdAtMillisecond;
    /**
     * State and city are independent links; nothing checks that city.getStateId() equals
     * state.getId().
     */
    private State state;
    private City city;
    /**
     * To-many link to Category; Category.offers is a separate list, so adding a category here does
     * not add this offer there.
     */
    private RealmList<Category> categories;
    /**
     * Ignored by Realm: category ids held only in memory, null on instances Realm loads, and not
     * derived from categories.
     */
    @Ignore
    private ArrayList<Long> categoryIds;
    /**
     * Ignored by Realm: a File reference kept only on this Java object; Realm stores only
     * coverUrl, and nothing here fills one from the other.
     */
    @Ignore
    private File image;

    public int getCount() {
        return realmGet$count();
    }

    public void setCount(int count) {
        realmSet$count(count);
    }

    /**
     * Returns the ignored list field directly, bypassing the realmGet$ accessors, and hands out
     * the same reference, so edits by the caller change this object's list.
     */
    public ArrayList<Long> getCategoryIds() {
        return categoryIds;
    }

    /**
     * Stores the given list reference as is; null is accepted.
     */
    public void setCategoryIds(ArrayList<Long> categories) {
        categoryIds = categories;
    }

    /**
     * Implements BaseEntity, so code holding any BaseEntity can read this id.
     */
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

    public String getCoverUrl() {
        return realmGet$coverUrl();
    }

    public void setCoverUrl(String coverUrl) {
        realmSet$coverUrl(coverUrl);
    }

    public long getPrice() {
        return realmGet$price();
    }

    public void setPrice(long price) {
        realmSet$price(price);
    }

    public long getCoverPrice() {
        return realmGet$coverPrice();
    }

    public void setCoverPrice(long coverPrice) {
        realmSet$coverPrice(coverPrice);
    }


    public State getState() {
        return realmGet$state();
    }

    public void setState(State state) {
        realmSet$state(state);
    }

    public City getCity() {
        return realmGet$city();
    }

    public void setCity(City city) {
        realmSet$city(city);
    }

    public boolean isApproved() {
        return realmGet$approved();
    }

    public void setApproved(boolean approved) {
        realmSet$approved(approved);
    }

    public boolean isExpired() {
        return realmGet$expired();
    }

    public void setExpired(boolean expired) {
        realmSet$expired(expired);
    }

    public String getAuthors() {
        return realmGet$authors();
    }

    public void setAuthors(String authors) {
        realmSet$authors(authors);
    }

    public String getTranslators() {
        return realmGet$translators();
    }

    public void setTranslators(String translators) {
        realmSet$translators(translators);
    }

    public String getEditors() {
        return realmGet$editors();
    }

    public void setEditors(String editors) {
        realmSet$editors(editors);
    }

    public long getCreatedAtMillisecond() {
        return realmGet$createdAtMillisecond();
    }

    public void setCreatedAtMillisecond(long createdAtMillisecond) {
        realmSet$createdAtMillisecond(createdAtMillisecond);
    }

    public OfferType getType() {
        return realmGet$type();
    }


    public void setType(OfferType type) {
        realmSet$type(type);
    }

    public UserInfo getUserInfo() {
        return realmGet$userInfo();
    }

    public void setUserInfo(UserInfo userInfo) {
        realmSet$userInfo(userInfo);
    }

    public String getPublishedYear() {
        return realmGet$publishedYear();
    }

    public void setPublishedYear(String publishedYear) {
        realmSet$publishedYear(publishedYear);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public String getPageShortage() {
        return realmGet$pageShortage();
    }

    public void setPageShortage(String pageShortage) {
        realmSet$pageShortage(pageShortage);
    }

    public String getRupture() {
        return realmGet$rupture();
    }

    public void setRupture(String rupture) {
        realmSet$rupture(rupture);
    }

    public String getUnderline() {
        return realmGet$underline();
    }

    public void setUnderline(String underline) {
        realmSet$underline(underline);
    }

    public String getHighlight() {
        return realmGet$highlight();
    }

    public void setHighlight(String highlight) {
        realmSet$highlight(highlight);
    }

    public String getAnnotation() {
        return realmGet$annotation();
    }

    public void setAnnotation(String annotation) {
        realmSet$annotation(annotation);
    }

    public BookState getBookState() {
        return realmGet$bookState();
    }

    public void setBookState(BookState bookState) {
        realmSet$bookState(bookState);
    }

    /**
     * Returns the persisted links; on an unmanaged object this is null until setCategories is
     * called.
     */
    public RealmList<Category> getCategories() {
        return realmGet$categories();
    }

    public void setCategories(RealmList<Category> categories) {
        realmSet$categories(categories);
    }

    /**
     * Reads the ignored image field directly, so it is null on instances Realm loads.
     */
    public File getImage() {
        return image;
    }

    public void setImage(File image) {
        this.image = image;
    }

    public String getConditions() {
        return realmGet$conditions();
    }

    public void setConditions(String conditions) {
        realmSet$conditions(conditions);
    }

    public String getPublication() {
        return realmGet$publication();
    }

    public void setPublication(String publication) {
        realmSet$publication(publication);
    }

    public int getEdition() {
        return realmGet$edition();
    }

    public void setEdition(int edition) {
        realmSet$edition(edition);
    }

    /**
     * Returns the linked Status object, null until setStatus is called on an unmanaged instance.
     */
    public Status getStatus() {
        return realmGet$status();
    }

    public void setStatus(Status status) {
        realmSet$status(status);
    }

    /**
     * Each accessor from here to the end of the class reads or writes one field; they are the
     * single point through which the public getters and setters above reach persisted data.
     */
    @Override
    public String realmGet$annotation() {
        return annotation;
    }

    @Override
    public boolean realmGet$approved() {
        return approved;
    }

    @Override
    public String realmGet$authors() {
        return authors;
    }

    @Override
    public BookState realmGet$bookState() {
        return bookState;
    }

    @Override
    public RealmList realmGet$categories() {
        return categories;
    }

    public ArrayList realmGet$categoryIds() {
        return categoryIds;
    }

    @Override
    public City realmGet$city() {
        return city;
    }

    @Override
    public String realmGet$conditions() {
        return conditions;
    }

    @Override
    public int realmGet$count() {
        return count;
    }

    @Override
    public long realmGet$coverPrice() {
        return coverPrice;
    }

    @Override
    public String realmGet$coverUrl() {
        return coverUrl;
    }

    @Override
    public long realmGet$createdAtMillisecond() {
        return createdAtMillisecond;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public int realmGet$edition() {
        return edition;
    }

    @Override
    public String realmGet$editors() {
        return editors;
    }

    @Override
    public boolean realmGet$expired() {
        return expired;
    }

    @Override
    public String realmGet$highlight() {
        return highlight;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    public File realmGet$image() {
        return image;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$pageShortage() {
        return pageShortage;
    }

    @Override
    public long realmGet$price() {
        return price;
    }

    @Override
    public String realmGet$publication() {
        return publication;
    }

    @Override
    public String realmGet$publishedYear() {
        return publishedYear;
    }

    @Override
    public String realmGet$rupture() {
        return rupture;
    }

    @Override
    public State realmGet$state() {
        return state;
    }

    @Override
    public Status realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$translators() {
        return translators;
    }

    @Override
    public OfferType realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$underline() {
        return underline;
    }

    @Override
    public UserInfo realmGet$userInfo() {
        return userInfo;
    }

    /**
     * The setters below assign without validation; null strings and links are stored as null.
     */
    @Override
    public void realmSet$annotation(String annotation) {
        this.annotation=annotation;

    }

    @Override
    public void realmSet$approved(boolean approved) {
        this.approved=approved;
    }

    @Override
    public void realmSet$authors(String authors) {
        this.authors=authors;
    }

    @Override
    public void realmSet$bookState(BookState bookState) {
        this.bookState=bookState;
    }

    /**
     * Takes a raw RealmList, assigned unchecked to the RealmList<Category> field.
     */
    @Override
    public void realmSet$categories(RealmList categories) {
        this.categories=categories;
    }

    /**
     * Raw setter for the ignored id list; element types are not checked.
     */
    public void realmSet$categoryIds(ArrayList categoryIds) {
        this.categoryIds=categoryIds;
    }

    @Override
    public void realmSet$city(City city) {
        this.city=city;
    }

    @Override
    public void realmSet$conditions(String conditions) {
        this.conditions=conditions;
    }

    @Override
    public void realmSet$count(int count) {
        this.count=count;
    }

    @Override
    public void realmSet$coverPrice(long coverPrice) {
        this.coverPrice=coverPrice;
    }

    @Override
    public void realmSet$coverUrl(String coverUrl) {
        this.coverUrl=coverUrl;
    }

    @Override
    public void realmSet$createdAtMillisecond(long createdAtMillisecond) {
        this.createdAtMillisecond=createdAtMillisecond;
    }

    @Override
    public void realmSet$description(String description) {
        this.description=description;
    }

    @Override
    public void realmSet$edition(int edition) {
        this.edition=edition;
    }

    @Override
    public void realmSet$editors(String editors) {
        this.editors=editors;
    }

    @Override
    public void realmSet$expired(boolean expired) {
        this.expired=expired;
    }

    @Override
    public void realmSet$highlight(String highlight) {
        this.highlight=highlight;
    }

    @Override
    public void realmSet$id(long id) {
        this.id=id;
    }

    /**
     * Sets the ignored image field, same as setImage.
     */
    public void realmSet$image(File image) {
        this.image=image;
    }

    @Override
    public void realmSet$name(String name) {
        this.name=name;
    }

    @Override
    public void realmSet$pageShortage(String pageShortage) {
        this.pageShortage=pageShortage;
    }

    @Override
    public void realmSet$price(long price) {
        this.price=price;
    }

    @Override
    public void realmSet$publication(String publication) {
        this.publication=publication;
    }

    @Override
    public void realmSet$publishedYear(String publishedYear) {
        this.publishedYear=publishedYear;
    }

    @Override
    public void realmSet$rupture(String rupture) {
        this.rupture=rupture;
    }

    @Override
    public void realmSet$state(State state) {
        this.state=state;
    }

    @Override
    public void realmSet$status(Status status) {
        this.status=status;
    }

    @Override
    public void realmSet$translators(String translators) {
        this.translators=translators;
    }

    @Override
    public void realmSet$type(OfferType type) {
        this.type=type;
    }

    @Override
    public void realmSet$underline(String underline) {
        this.underline=underline;
    }

    @Override
    public void realmSet$userInfo(UserInfo userInfo) {
        this.userInfo=userInfo;
    }
}
