/*
 * Plain holder of one agahiId value, with no Realm base class.
 */
package ir.talneto.booksharing.business.model;

public class DeleteBasket {
    private long agahiId;

    public long getAgahiId() {
        return agahiId;
    }

    public void setAgahiId(long agahiId) {
        this.agahiId = agahiId;
    }
}
