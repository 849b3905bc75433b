/*
 * Fetches an image on a new thread per call and decodes the whole stream at its original size. The
 * result is reported on the UI thread: the bitmap on success, or a failure call when connecting,
 * reading or decoding gave nothing. The ImageView argument is not used here; the listener decides
 * where the bitmap goes.
 */
package vn.tormerex.game.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PhotoLoader {

    public interface OnImageLoaderBitmapListener {
        void onImageLoaded(Bitmap loadedBitmap);

        void onImageLoadFailed();
    }

    /**
     * Loads off the UI thread and reports on it; an empty or unreachable URL reports failure.
     */
    public static void loadPhotoOrigin(final String url, ImageView imageView, final Activity activity, final OnImageLoaderBitmapListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    URLConnection connection = new URL(url).openConnection();
                    // Connecting and reading are each limited to 10 seconds.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    // decodeStream returns null for data that isn't an image, which leads to the
                    // failure callback without an exception.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Logger.e("image load failed: " + url);
                }
                // Copied to a final local so the UI-thread runnable can read it.
                final Bitmap loadedBitmap = bitmap;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadedBitmap != null) listener.onImageLoaded(loadedBitmap);
                        else listener.onImageLoadFailed();
                    }
                });
            }
        }).start();
    }
}
