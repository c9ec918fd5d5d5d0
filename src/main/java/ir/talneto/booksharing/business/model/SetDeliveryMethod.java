/*
 * Request body that ShoppingAPI.setDeliveryMethod posts, pairing a chosen delivery method with one
 * of the user's address ids.
 */
package ir.talneto.booksharing.business.model;

public class SetDeliveryMethod {

    /**
     * Holds a ResponseGetDeliveryMethod.SendMethodType constant rather than a number, and stays
     * null until set.
     */
    private ResponseGetDeliveryMethod.SendMethodType DeliveryMethodId;
    private long UserAddressId;

    public ResponseGetDeliveryMethod.SendMethodType getDeliveryMethodId() {
        return DeliveryMethodId;
    }

    public void setDeliveryMethodId(ResponseGetDeliveryMethod.SendMethodType deliveryMethodId) {
        DeliveryMethodId = deliveryMethodId;
    }

    public long getUserAddressId() {
        return UserAddressId;
    }

    public void setUserAddressId(long userAddressId) {
        UserAddressId = userAddressId;
    }
}
