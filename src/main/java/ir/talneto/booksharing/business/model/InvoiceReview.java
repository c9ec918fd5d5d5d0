/*
 * Holds the basket lines, the recipient's name, phones and postal address, and a PaymentReview,
 * exposed through getters only; no method here sets any field.
 */
package ir.talneto.booksharing.business.model;

import java.util.List;

/**
 * The current basket's invoice: its lines, the delivery address and the price breakdown.
 */
public class InvoiceReview {

    private List<ProductItem> cartListItems;
    private String name;
    private String family;
    private String landLine;
    private String phoneNumber;
    private String stateName;
    private String cityName;
    private String postalCode;
    private String postalAddress;
    private PaymentReview paymentReview;

    /**
     * Returns the stored list itself, so a caller that changes it changes this invoice; it is null
     * if the field was never filled.
     */
    public List<ProductItem> getCartListItems() {
        return cartListItems;
    }

    public String getName() {
        return name;
    }

    public String getFamily() {
        return family;
    }

    public String getLandLine() {
        return landLine;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStateName() {
        return stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPostalAddress() {
        return postalAddress;
    }

    /**
     * Null when no payment breakdown was filled in.
     */
    public PaymentReview getPaymentReview() {
        return paymentReview;
    }
}
