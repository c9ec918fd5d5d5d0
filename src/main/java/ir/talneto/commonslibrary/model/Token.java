/*
 * Holds the access token, its lifetime and the refresh token, read through getters only with no
 * setters.
 */
package ir.talneto.commonslibrary.model;

public class Token {

    private String accessToken;
    /**
     * Lifetime of accessToken in seconds.
     */
    private long expiresIn;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
