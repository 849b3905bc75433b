/*
 * Both public loaders behave the same. They set CENTER_INSIDE scaling at once, then pass the URL
 * to PhotoLoader and place the bitmap in the view when it arrives on the UI thread.
 */
package vn.tormerex.game.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class PhotoDownloader {

    public static void vLoadPhotoCenterInside(Activity activity, String url, ImageView imageView) {
        vLoadCenterInside(activity, url, imageView);
    }

    public static void vLoadAvatarCenterInside(Activity activity, String url, ImageView imageView) {
        vLoadCenterInside(activity, url, imageView);
    }

    /** A failed load leaves the view as it is. */
    private static void vLoadCenterInside(Activity activity, String url, final ImageView imageView) {
        // Set before the load starts, so the bitmap is scaled this way as soon as it lands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        PhotoLoader.loadPhotoOrigin(url, imageView, activity, new PhotoLoader.OnImageLoaderBitmapListener() {
            @Override
            public void onImageLoaded(Bitmap loadedBitmap) {
                imageView.setImageBitmap(loadedBitmap);
            }

            @Override
            public void onImageLoadFailed() {
            }
        });
    }
}
