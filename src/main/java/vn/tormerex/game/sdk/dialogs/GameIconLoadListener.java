/*
 * Shows the login dialog once the game icon load ends. On success it first puts the bitmap into
 * both icon views. The constructor argument is ignored.
 */
package vn.tormerex.game.sdk.dialogs;

import android.graphics.Bitmap;

import vn.tormerex.game.sdk.utils.PhotoLoader;

class GameIconLoadListener implements PhotoLoader.OnImageLoaderBitmapListener {

    GameIconLoadListener(ApiResponseRunnable responseRunnable) {

    }

    @Override
    public void onImageLoaded(Bitmap loadedBitmap) {
        DialogLogin.ivGameIcon.setImageBitmap(loadedBitmap);
        DialogLogin.ivGameIcon2.setImageBitmap(loadedBitmap);
        DialogLogin.mDialog.show();
    }

    @Override
    public void onImageLoadFailed() {
        DialogLogin.mDialog.show();
    }

}
