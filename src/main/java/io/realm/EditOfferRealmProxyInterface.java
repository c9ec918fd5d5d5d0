/*
 * Declares getter and setter pairs for one record with several parts. These are a long AgahiId,
 * single references to City, BookState, OfferType (as AgahiType) and State objects, and a list of
 * Category objects. The remaining parts are free-text String fields and two long amounts. The
 * record links to other model objects but holds only plain values of its own.
 */
package io.realm;

import ir.talneto.booksharing.business.model.BookState;
import ir.talneto.booksharing.business.model.Category;
import ir.talneto.booksharing.business.model.City;
import ir.talneto.booksharing.business.model.OfferType;
import ir.talneto.booksharing.business.model.State;

public interface EditOfferRealmProxyInterface {
    public long realmGet$AgahiId();
    public void realmSet$AgahiId(long value);
    public City realmGet$City();
    public void realmSet$City(City value);
    public BookState realmGet$BookState();
    public void realmSet$BookState(BookState value);
    public OfferType realmGet$AgahiType();
    public void realmSet$AgahiType(OfferType value);
    /**
     * AgahiCategories is the only field that holds many items: a RealmList of Category rather than
     * a single reference.
     */
    public RealmList<Category> realmGet$AgahiCategories();
    public void realmSet$AgahiCategories(RealmList<Category> value);
    public String realmGet$Name();
    public void realmSet$Name(String value);
    public String realmGet$Authors();
    public void realmSet$Authors(String value);
    public String realmGet$Description();
    public void realmSet$Description(String value);
    public String realmGet$Publication();
    public void realmSet$Publication(String value);
    /**
     * PublishedYear is stored as a String, not a number, as are Rupture and PageShortage.
     */
    public String realmGet$PublishedYear();
    public void realmSet$PublishedYear(String value);
    public String realmGet$Rupture();
    public void realmSet$Rupture(String value);
    public String realmGet$PageShortage();
    public void realmSet$PageShortage(String value);
    public String realmGet$Sharayet();
    public void realmSet$Sharayet(String value);
    public State realmGet$State();
    public void realmSet$State(State value);
    /**
     * Price and CoverPrice are whole long values, so no fractional part can be stored.
     */
    public long realmGet$Price();
    public void realmSet$Price(long value);
    public long realmGet$CoverPrice();
    public void realmSet$CoverPrice(long value);
}
