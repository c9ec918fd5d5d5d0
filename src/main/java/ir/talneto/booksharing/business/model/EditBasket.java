/*
 * Plain object pairing an agahiId with a quantity; it extends no Realm class.
 */
package ir.talneto.booksharing.business.model;

import io.realm.annotations.PrimaryKey;

public class EditBasket {
    @PrimaryKey
    private long agahiId;
    private int quantity;

    public long getAgahiId() {
        return agahiId;
    }

    public void setAgahiId(long agahiId) {
        this.agahiId = agahiId;
    }

    /**
     * Returns the int quantity widened to long.
     */
    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
