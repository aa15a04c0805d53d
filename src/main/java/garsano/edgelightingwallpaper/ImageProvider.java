package garsano.edgelightingwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the wallpaper's background image in the app's files as Constants.BACKGROUND_IMAGE_FILENAME.
 */
public class ImageProvider {

    /**
     * Copies the picked image into the app's files and flags it for the wallpaper to reload.
     */
    public void importFile(Uri uri, Context context) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        try (InputStream input = in;
             OutputStream out = context.openFileOutput(Constants.BACKGROUND_IMAGE_FILENAME, Context.MODE_PRIVATE)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        context.getSharedPreferences("garsano.edgelightingwallpaper", Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.PREF_HAS_NEW_IMAGE, true).apply();
    }

    public boolean hasImage(Context context) {
        return imageFile(context).exists();
    }

    /**
     * The stored image, or null when there is none or it can't be decoded.
     */
    public Bitmap readImage(Context context) {
        return hasImage(context) ? BitmapFactory.decodeFile(imageFile(context).getAbsolutePath()) : null;
    }

    private File imageFile(Context context) {
        return new File(context.getFilesDir(), Constants.BACKGROUND_IMAGE_FILENAME);
    }
}
