/*
 * Holds a delivery option's name and price, plus SendMethodType, which names three ways to send.
 */
package ir.talneto.booksharing.business.model;

public class ResponseGetDeliveryMethod {

    private String name;
    private long price;

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }

    public enum SendMethodType {
        POST,
        EXPRESS_POST,
        COURIER
    }
}
