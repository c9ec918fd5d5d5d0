/*
 * Defines an Android account whose type is fixed to GAJ_ACCOUNT_TYPE when built from a name,
 * together with string key constants for tokens, profile, contact and education data and for
 * argument names. It adds no state of its own, so writeToParcel and the Parcel constructor carry
 * only the base class's name and type. CREATOR turns that parcel data back into a GajAccount
 * rather than a plain Account.
 */
package ir.talneto.commonslibrary.authenticating;

import android.accounts.Account;
import android.os.Parcel;

public class GajAccount extends Account {

    /**
     * The name constructor sets this as the type, so every account built that way is grouped under
     * this one type.
     */
    public static final String GAJ_ACCOUNT_TYPE = "ir.booksharing.account";

    public static final String KEY_AUTH_TOKEN = "KEY_AUTH_TOKEN";
    public static final String KEY_TOKEN_TYPE = "KEY_TOKEN_TYPE";
    public static final String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";
    public static final String KEY_EXPIRATION_TIME = "KEY_EXPIRATION_TIME";

    public static final String KEY_NAME = "KEY_NAME";
    public static final String KEY_FAMILY = "KEY_FAMILY";
    public static final String KEY_USERNAME = "KEY_USERNAME";
    public static final String KEY_AVATAR_URL = "KEY_AVATAR_URL";

    public static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    public static final String KEY_PHONE_CONFIRMED = "KEY_PHONE_CONFIRMED";
    public static final String KEY_EMAIL = "KEY_EMAIL";
    public static final String KEY_EMAIL_CONFIRMED = "KEY_EMAIL_CONFIRMED";
    public static final String KEY_BIRTH_DATE = "KEY_BIRTH_DATE";
    public static final String KEY_LOCATION = "KEY_LOCATION";

    public static final String KEY_DEGREE = "KEY_DEGREE";
    public static final String KEY_DEGREE_ID = "KEY_DEGREE_ID";
    public static final String KEY_MAJOR = "KEY_MAJOR";
    public static final String KEY_IS_MALE = "KEY_IS_MALE";

    public static final String ARG_AUTH_TYPE = "ARG_AUTH_TYPE";
    public static final String ARG_ACCOUNT_TYPE = "ARG_ACCOUNT_TYPE";
    public static final String ARG_IS_ADDING_NEW_ACCOUNT ="ARG_IS_ADDING_NEW_ACCOUNT";

    /**
     * Parcel unmarshalling calls createFromParcel, which reads exactly what super.writeToParcel
     * wrote, because this class writes no extra fields.
     */
    public static final Creator<GajAccount> CREATOR = new Creator<GajAccount>() {
        @Override
        public GajAccount createFromParcel(Parcel source) {
            return new GajAccount(source);
        }

        @Override
        public GajAccount[] newArray(int size) {
            return new GajAccount[size];
        }
    };

    public GajAccount(String name) {
        super(name, GAJ_ACCOUNT_TYPE);
    }

    /**
     * The type here comes from the parcel, not from GAJ_ACCOUNT_TYPE, so the original account's
     * type is kept as written.
     */
    public GajAccount(Parcel parcel) {
        super(parcel);
    }

    /**
     * This only delegates to the base class. Any field added to this class must be written here
     * and read back in the Parcel constructor in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
