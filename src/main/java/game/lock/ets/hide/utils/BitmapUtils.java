/*
 * Loads the background image for the PIN screens, decoding it from resources again on every call
 * rather than caching it.
 */
package game.lock.ets.hide.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import game.lock.ets.hide.R;

/**
 * Gives the PIN screens their background image.
 */
public class BitmapUtils {
    private final Context mContext;

    public BitmapUtils(Context context) {
        mContext = context;
    }

    /**
     * Each call returns a new Bitmap decoded from R.drawable.background.
     */
    public Bitmap getBackgroundBitmap() {
        return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.background);
    }
}
