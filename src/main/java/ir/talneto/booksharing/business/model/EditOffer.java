/*
 * Realm model holding offer details keyed by AgahiId: name, prices, description, authors, book
 * state, offer type, location and categories. Field names are capitalized, and several public
 * accessors use names that differ from their fields: getType reads AgahiType, getConditions reads
 * Sharayet, getId reads AgahiId. Persisted values flow through the realmGet$/realmSet$ accessors,
 * while the ignored Categories list of ids is kept only in memory beside the persisted
 * AgahiCategories links.
 */
package ir.talneto.booksharing.business.model;

import io.realm.EditOfferRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

public class EditOffer extends RealmObject implements BaseEntity, EditOfferRealmProxyInterface {

    /**
     * Primary key, exposed through the BaseEntity getId/setId pair rather than a getter of its own
     * name.
     */
    @PrimaryKey
    private long AgahiId;
    private String Name;
    private long Price;
    private long CoverPrice;
    private String Description;
    private String Rupture;
    private String Authors;
    /**
     * Link to a stored OfferType row, reached through getType/setType.
     */
    private OfferType AgahiType;
    /**
     * This field shares its name with the BookState type; Java keeps types and variables apart, so
     * BookState in a type position still names the class, as in the realmGet$BookState return
     * type.
     */
    private BookState BookState;
    /**
     * To-many link to stored Category objects; the persisted counterpart of the ignored Categories
     * id list.
     */
    private RealmList<Category> AgahiCategories;
    /**
     * City and State share their names with their types in the same way as BookState; each is a
     * link to a single stored object and is null when unset.
     */
    private City City;
    private State State;
    /**
     * Read and written by getConditions/setConditions.
     */
    private String Sharayet;
    private String Publication;
    /**
     * Not persisted by Realm: a list of category ids held only on this Java object, so it is null
     * on any instance Realm loads, and no code here derives it from AgahiCategories.
     */
    @Ignore
    private ArrayList<Long> Categories;

    /**
     * PublishedYear is stored as a String, so no numeric check applies.
     */
    private String PublishedYear;
    private String PageShortage;

    public BookState getBookState() {
        return realmGet$BookState();
    }

    public void setBookState(BookState bookState) {
        realmSet$BookState(bookState);
    }

    /**
     * Named getType although it reads the AgahiType field.
     */
    public OfferType getType() {
        return realmGet$AgahiType();
    }

    public void setType(OfferType type) {
        realmSet$AgahiType(type);
    }


    public String getName() {
        return realmGet$Name();
    }

    public void setName(String name) {
        realmSet$Name(name);
    }

    @Override
    public void setId(long id) {
        realmSet$AgahiId(id);
    }

    @Override
    public long getId() {
        return realmGet$AgahiId();
    }

    public long getPrice() {
        return realmGet$Price();
    }

    public void setPrice(long price) {
        realmSet$Price(price);
    }

    public String getDescription() {
        return realmGet$Description();
    }

    public void setDescription(String description) {
        realmSet$Description(description);
    }


    public String getRupture() {
        return realmGet$Rupture();
    }

    public void setRupture(String rupture) {
        realmSet$Rupture(rupture);
    }

    public String getAuthors() {
        return realmGet$Authors();
    }

    public void setAuthors(String authors) {
        realmSet$Authors(authors);
    }



    public City getCity() {
        return realmGet$City();
    }

    public void setCity(City city) {
        realmSet$City(city);
    }

    public State getState() {
        return realmGet$State();
    }

    public void setState(State state) {
        realmSet$State(state);
    }

    /**
     * Maps to the Sharayet field.
     */
    public String getConditions() {
        return realmGet$Sharayet();
    }

    public void setConditions(String conditions) {
        realmSet$Sharayet(conditions);
    }

    public String getPublication() {
        return realmGet$Publication();
    }

    public void setPublication(String publication) {
        realmSet$Publication(publication);
    }


    /**
     * Reads the ignored field directly, not through a realmGet$ accessor, so a proxy cannot
     * intercept it; the returned list is the stored reference, not a copy.
     */
    public ArrayList<Long> getCategoryIds() {
        return Categories;
    }

    public void setCategoryIds(ArrayList<Long> categories) {
        Categories = categories;
    }

    /**
     * Returns the persisted category links, which are unrelated to getCategoryIds; setting one
     * does not update the other.
     */
    public RealmList<Category> getCategories() {
        return realmGet$AgahiCategories();
    }

    public void setCategories(RealmList<Category> categories) {
        realmSet$AgahiCategories(categories);
    }

    public long getCoverPrice() {
        return realmGet$CoverPrice();
    }

    public void setCoverPrice(long coverPrice) {
        realmSet$CoverPrice(coverPrice);
    }


    public String getPublishedYear() {
        return realmGet$PublishedYear();
    }

    public void setPublishedYear(String publishedYear) {
        realmSet$PublishedYear(publishedYear);
    }


    public String getPageShortage() {
        return realmGet$PageShortage();
    }

    public void setPageShortage(String pageShortage) {
        realmSet$PageShortage(pageShortage);
    }

    @Override
    public RealmList realmGet$AgahiCategories() {
        return AgahiCategories;
    }

    @Override
    public long realmGet$AgahiId() {
        return AgahiId;
    }

    @Override
    public OfferType realmGet$AgahiType() {
        return AgahiType;
    }

    @Override
    public String realmGet$Authors() {
        return Authors;
    }

    @Override
    public BookState realmGet$BookState() {
        return BookState;
    }

    public ArrayList realmGet$Categories() {
        return Categories;
    }

    @Override
    public City realmGet$City() {
        return City;
    }

    @Override
    public long realmGet$CoverPrice() {
        return CoverPrice;
    }

    @Override
    public String realmGet$Description() {
        return Description;
    }

    @Override
    public String realmGet$Name() {
        return Name;
    }

    @Override
    public String realmGet$PageShortage() {
        return PageShortage;
    }

    @Override
    public long realmGet$Price() {
        return Price;
    }

    @Override
    public String realmGet$Publication() {
        return Publication;
    }

    @Override
    public String realmGet$PublishedYear() {
        return PublishedYear;
    }

    @Override
    public String realmGet$Rupture() {
        return Rupture;
    }

    @Override
    public String realmGet$Sharayet() {
        return Sharayet;
    }

    @Override
    public State realmGet$State() {
        return State;
    }

    /**
     * Takes a raw RealmList and assigns it unchecked to the RealmList<Category> field.
     */
    @Override
    public void realmSet$AgahiCategories(RealmList agahiCategories) {
        this.AgahiCategories=agahiCategories;
    }

    @Override
    public void realmSet$AgahiId(long agahiId) {
       this.AgahiId=agahiId;
    }

    @Override
    public void realmSet$AgahiType(OfferType agahiType) {
        this.AgahiType=agahiType;
    }

    @Override
    public void realmSet$Authors(String authors) {
        this.Authors=authors;
    }

    @Override
    public void realmSet$BookState(BookState bookState) {
        this.BookState=bookState;
    }

    /**
     * Untyped setter for the ignored id list; any ArrayList is accepted without element checks.
     */
    public void realmSet$Categories(ArrayList categories) {
        this.Categories=categories;
    }

    @Override
    public void realmSet$City(City city) {
        this.City=city;
    }

    @Override
    public void realmSet$CoverPrice(long coverPrice) {
        this.CoverPrice=coverPrice;
    }

    @Override
    public void realmSet$Description(String description) {
        this.Description=description;
    }

    @Override
    public void realmSet$Name(String name) {
        this.Name=name;
    }

    @Override
    public void realmSet$PageShortage(String pageShortage) {
        this.PageShortage=pageShortage;
    }

    @Override
    public void realmSet$Price(long price) {
        this.Price=price;
    }

    @Override
    public void realmSet$Publication(String publication) {
        this.Publication=publication;
    }

    @Override
    public void realmSet$PublishedYear(String publishedYear) {
        this.PublishedYear=publishedYear;
    }

    @Override
    public void realmSet$Rupture(String rupture) {
        this.Rupture=rupture;
    }

    @Override
    public void realmSet$Sharayet(String sharayet) {
       this.Sharayet=sharayet;
    }

    @Override
    public void realmSet$State(State state) {
       this.State=state;
    }
}
