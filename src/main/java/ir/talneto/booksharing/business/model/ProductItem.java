/*
 * Holds a cart line's name, prices, cover and quantity, read through getters only.
 */
package ir.talneto.booksharing.business.model;

/**
 * One cart line. id is the offer's id.
 */
public class ProductItem {

    private long id;
    private String name;
    /**
     * price and coverPrice are separate values; nothing here compares or totals them, or
     * multiplies either by quantity.
     */
    private long price;
    private long coverPrice;
    /**
     * Cover image URL.
     */
    private String cover;
    private int quantity;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }

    public long getCoverPrice() {
        return coverPrice;
    }

    public String getCover() {
        return cover;
    }

    public int getQuantity() {
        return quantity;
    }
}
