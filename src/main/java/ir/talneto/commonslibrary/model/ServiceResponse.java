package ir.talneto.commonslibrary.model;

/**
 * Status part of every server reply. errorType is read only when successful is false.
 */
public class ServiceResponse {

    private boolean successful;
    private String message;
    private ErrorType errorType;

    public boolean isSuccessful() {
        return successful;
    }

    public String getMessage() {
        return message;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * Gson maps these by constant name.
     */
    public enum ErrorType {
        SYSTEM,
        ITEM_NOT_APPROVED,
        PHONE_NOT_VERIFIED,
        EMPTY_EMAIL_AND_PHONE,
        INVALID_CAPTCHA,
        DUPLICATE_EMAIL,
        INVALID_EMAIL,
        DUPLICATE_PHONE_NUMBER,
        INVALID_PHONE_NUMBER,
        ACCOUNT_DISABLED,
        INVALID_USERNAME_OR_PASSWORD,
        INVALID_USERNAME_TYPE
    }
}
