package ir.talneto.commonslibrary.authenticating;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input checks for the account screens. Phone numbers are Iranian mobiles, typed as 09121234567,
 * 9121234567 or +989121234567; the server keeps them without the leading 0 (9121234567).
 */
public class Validator {

    private static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile("^(0|\\+98)?(9\\d{9})$");
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^\\d+$");

    private static final int MIN_PASSWORD_LENGTH = 6;

    public static boolean isEmailAndPhoneBothEmpty(String email, String phoneNumber) {
        return isEmpty(email) && isEmpty(phoneNumber);
    }

    /**
     * Despite the name, true means the email may be sent: it is empty or valid. Only a non-empty
     * invalid email gives false.
     */
    public static boolean isEmailEmptyOrInvalid(String email) {
        return isEmpty(email) || isEmailValid(email);
    }

    /**
     * Despite the name, true means the phone number may be sent: it is empty or valid. Only a
     * non-empty invalid number gives false.
     */
    public static boolean isPhoneNumberEmptyOrInvalid(String phoneNumber) {
        return isEmpty(phoneNumber) || isPhoneNumberValid(phoneNumber);
    }

    /**
     * At least MIN_PASSWORD_LENGTH characters. Which characters are allowed is left to the server.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }

    public static boolean isPasswordConfirmationCorrect(String password, String confirmPassword) {
        return password.equals(confirmPassword);
    }

    /**
     * A username is a phone number or an email.
     */
    public static boolean isUsernameValid(String username) {
        return isPhoneNumberValid(username) || isEmailValid(username);
    }

    public static boolean isPhoneNumberValid(String phoneNumber) {
        return phoneNumber != null && PHONE_NUMBER_PATTERN.matcher(phoneNumber).matches();
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Gives the form the server stores, without 0 or +98: "09121234567" gives "9121234567". Input
     * that is not a valid phone number is returned unchanged.
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        Matcher matcher = PHONE_NUMBER_PATTERN.matcher(phoneNumber);
        return matcher.matches() ? matcher.group(2) : phoneNumber;
    }

    /**
     * True for one or more ASCII digits and nothing else.
     */
    public static boolean isNumber(String text) {
        return text != null && NUMBER_PATTERN.matcher(text).matches();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
