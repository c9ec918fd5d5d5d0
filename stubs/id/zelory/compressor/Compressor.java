// Stand-in for Compressor 1.0's id.zelory.compressor.Compressor and its Builder, with only the calls
// this app makes: it scales an image down to fit the maximum width and height, keeping its aspect,
// and re-encodes it with Android's Bitmap API into the app's cache folder. The 1.0 library is not
// served (the served 2.x has no Builder).
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Compressor {

    private Context context;
    private int maxWidth;
    private int maxHeight;
    private int quality;
    private Bitmap.CompressFormat compressFormat;

    private Compressor(Builder builder) {
        context = builder.context;
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        quality = builder.quality;
        compressFormat = builder.compressFormat;
    }

    /**
     * Writes the compressed image to a file of the same name in the cache folder's "compressed"
     * folder and returns that file. An image already within the limits keeps its size and is only
     * re-encoded.
     */
    public File compressToFile(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
                (float) maxHeight / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);

        File folder = new File(context.getCacheDir(), "compressed");
        folder.mkdirs();
        File compressed = new File(folder, file.getName());
        try {
            FileOutputStream out = new FileOutputStream(compressed);
            try {
                scaled.compress(compressFormat, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return compressed;
    }

    /**
     * The caller sets all four values.
     */
    public static class Builder {

        private Context context;
        private int maxWidth;
        private int maxHeight;
        private int quality;
        private Bitmap.CompressFormat compressFormat;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        public Compressor build() {
            return new Compressor(this);
        }
    }
}
