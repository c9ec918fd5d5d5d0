/*
 * Holds the price breakdown for one invoice as plain fields with getters and setters. Nothing here
 * computes or checks the amounts. finalPrice is stored as given and is not derived from
 * totalPrice, sendPrice, discountPrice or creditPolicyPrice, so whoever fills the object must keep
 * them consistent.
 */
package ir.talneto.booksharing.business.model;

public class PaymentReview {

    private long invoiceId;
    /**
     * Every amount is an int, so each must fit in 32 signed bits before it is set.
     */
    private int totalPrice;
    private int sendPrice;
    private int discountPrice;
    private int creditPolicyPrice;
    private int finalPrice;

    public long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getSendPrice() {
        return sendPrice;
    }

    public void setSendPrice(int sendPrice) {
        this.sendPrice = sendPrice;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getCreditPolicyPrice() {
        return creditPolicyPrice;
    }

    public void setCreditPolicyPrice(int creditPolicyPrice) {
        this.creditPolicyPrice = creditPolicyPrice;
    }

    public int getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(int finalPrice) {
        this.finalPrice = finalPrice;
    }

}
