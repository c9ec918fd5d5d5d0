package ir.talneto.commonslibrary.model;

/**
 * A new Captcha holds a null key until one comes from the server.
 */
public class Captcha {

    private String key;
    /**
     * Base64 image data.
     */
    private String image;

    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }
}
