/*
 * Holds public string constants; every value equals its constant name except
 * ADDRESS_INFO_FRAGMENT, SHOPPING_REVIEW_FRAGMENT and POSITION_LIST_ADDRESS, which use camel-case
 * or lower-case values.
 */
package ir.talneto.booksharing.business;

public class Constants {
    /**
     * These are compile-time constants inlined into callers, so after a value changes, every class
     * that uses it must be recompiled.
     */
    public static final String ADDRESS_INFO_FRAGMENT = "addressInfo";
    public static final String SHOPPING_REVIEW_FRAGMENT = "shoppingReview";
    public static final String OFFER_ID = "OFFER_ID";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_TITLE = "CATEGORY_TITLE";
    public static final String OFFER_TYPE_ID = "OFFER_TYPE_ID";
    public static final String OFFER_TYPE_TITLE = "OFFER_TYPE_TITLE";
    public static final String OFFER_TYPE_PRIMARY_COLOR = "OFFER_TYPE_PRIMARY_COLOR";
    public static final String OFFER_TYPE_PRIMARY_DARK_COLOR = "OFFER_TYPE_PRIMARY_DARK_COLOR";
    public static final String POSITION_LIST_ADDRESS = "position";
    public static final String QUERY_KEY = "QUERY_KEY";
    public static final String OFFER_TITLE = "OFFER_TITLE";
    public static final String MY_OFFER = "MY_OFFER";
    public static final String MESSAGE = "MESSAGE";
}
