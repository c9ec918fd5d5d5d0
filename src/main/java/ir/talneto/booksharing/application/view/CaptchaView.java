/*
 * Shows a captcha image delivered as Base64 text and collects the user's typed answer. A caller
 * can clear the image with showLoading while fetching, then pass the encoded image to
 * showCaptchaImage, then read the answer with getText. This view reads no XML attributes.
 */
package ir.talneto.booksharing.application.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.talneto.booksharing.R;

public class CaptchaView extends LinearLayout {
    private EditText captchaEditText;
    private ImageView captchaImageView;

    public CaptchaView(Context context) {
        super(context);
        init(context);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_captcha, this);
        initViews();
    }

    private void initViews() {
        captchaImageView = (ImageView) findViewById(R.id.captchaImage);
        captchaEditText = (EditText) findViewById(R.id.captchaEditText);
    }

    public void showCaptchaImage(String captchaEncodedText) {
        // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
        // returns null when the bytes are not an image, and passing that null to setImageBitmap
        // leaves the image blank.
        byte[] decodedBytes = Base64.decode(captchaEncodedText, Base64.DEFAULT);
        Bitmap captchaBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        captchaImageView.setImageBitmap(captchaBitmap);
    }

    public String getText() {
        return captchaEditText.getText().toString();
    }

    /**
     * Clearing the image is the only loading indication this view gives.
     */
    public void showLoading() {
        captchaImageView.setImageDrawable(null);
    }

}
