/*
 * Creates JPEG files in the app's external pictures directory and copies content addressed by a
 * Uri into such a file, returning the file's path. Deletion goes through the content resolver, so
 * it takes a content Uri rather than a file path.
 */
package ir.talneto.booksharing.business.storage.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class FileHelper {

    private Context context;
    private File imageStorageDirectory;

    public FileHelper(Context context) {
        this.context = context;
        // getExternalFilesDir can return null when storage is unavailable; createTempFile then
        // falls back to the system temp directory.
        this.imageStorageDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = String.valueOf(System.currentTimeMillis() / 100);

        return File.createTempFile(
                timeStamp,  /* prefix */
                ".jpg",         /* suffix */
                imageStorageDirectory      /* directory */
        );
    }

    public String copyToLocal(Uri sourceUri) throws IOException {
        File destinationFile = createImageFile();
        InputStream sourceStream = context.getContentResolver().openInputStream(sourceUri);
        FileUtils.copyInputStreamToFile(sourceStream, destinationFile);
        return destinationFile.getPath();
    }

    public void deleteFile(Uri capturedImageUri) {
        context.getContentResolver().delete(capturedImageUri,null,null);
    }
}
