/*
 * Three discount kinds, each declared with a name string and an int code.
 */
package ir.talneto.booksharing.business.model;

public enum DiscountType {
    Default("Default", 1),
    CreditCode("CreditCode", 2),
    BuyCode("BuyCode", 3);

    DiscountType(String name, int code) {

    }
}
