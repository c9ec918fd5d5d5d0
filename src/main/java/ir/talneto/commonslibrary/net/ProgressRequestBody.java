/*
 * Copies the file into the request in 2048-byte chunks, posting the share written after each chunk
 * to a main-looper Handler.
 */
package ir.talneto.commonslibrary.net;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Sends a JPEG file and reports how much of it has been written, as a percentage. The listener
 * is called on the main thread, once each time the percentage changes.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 2048;

    private File file;
    private UploadProgressListener listener;
    private Handler handler;

    public ProgressRequestBody(File file, UploadProgressListener listener) {
        this.file = file;
        this.listener = listener;
        // So the listener runs on the main thread, whatever thread calls writeTo.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/jpeg");
    }

    @Override
    public long contentLength() {
        // Must equal the bytes writeTo sends, so the file must not change in between.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long length = file.length();
        byte[] buffer = new byte[BUFFER_SIZE];
        long uploaded = 0;
        // -1 is never a possible percentage, so the first chunk always posts.
        int lastPercentage = -1;
        FileInputStream in = new FileInputStream(file);
        try {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Integer division truncates: a 5000-byte file gives 2048*100/5000 = 40, then 81,
                // then 100. An empty file never enters the loop, so 0 is never a divisor.
                final int percentage = (int) (uploaded * 100 / length);
                if (percentage != lastPercentage) {
                    lastPercentage = percentage;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressUpdate(percentage);
                        }
                    });
                }
            }
        } finally {
            // Closes the file even when a write throws; the exception still reaches the caller.
            in.close();
        }
    }

    public interface UploadProgressListener {
        void onProgressUpdate(int percentage);
    }
}
