/*
 * Holds one past invoice's id, address, status, send method, payment id, creation time and total
 * price, read through getters only.
 */
package ir.talneto.booksharing.business.model;

/**
 * One row of the user's invoice history. status and sendMethod are display text.
 */
public class UserInvoiceViewModel {

    private long invoiceId;
    private String address;
    private String status;
    private String sendMethod;
    /**
     * paymentId is text, unlike the numeric invoiceId.
     */
    private String paymentId;
    /**
     * A long count of milliseconds; nothing here converts it to a date.
     */
    private long createdAtMillisecond;
    private long totalPrice;

    public long getInvoiceId() {
        return invoiceId;
    }

    public String getAddress() {
        return address;
    }

    public String getStatus() {
        return status;
    }

    public String getSendMethod() {
        return sendMethod;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public long getCreatedAtMillisecond() {
        return createdAtMillisecond;
    }

    public long getTotalPrice() {
        return totalPrice;
    }
}
