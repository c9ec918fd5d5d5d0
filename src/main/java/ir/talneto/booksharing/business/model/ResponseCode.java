/*
 * Wraps one integer code in a public field; the getter widens the stored int to long, so callers
 * receive a long.
 */
package ir.talneto.booksharing.business.model;

public class ResponseCode {
    public int responseCode;

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public long getResponseCode() {
        return responseCode;
    }
}
