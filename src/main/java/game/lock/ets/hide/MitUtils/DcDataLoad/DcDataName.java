package game.lock.ets.hide.MitUtils.DcDataLoad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import androidx.core.graphics.ColorUtils;

import game.lock.ets.hide.R;

/**
 * The keypad button shapes, one for each shape position of R.array.passcode_shape_colors.
 */
public class DcDataName {
    private final int[] mShapeColors;

    public DcDataName(Context context) {
        mShapeColors = context.getResources().getIntArray(R.array.passcode_shape_colors);
    }

    /**
     * A new button background for the shape position: its colour, and a grey-blended one while
     * pressed.
     */
    public Drawable getDcSingleShapePasscodeHover(int position) {
        int color = mShapeColors[position];
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, oval(ColorUtils.blendARGB(color, Color.GRAY, 0.5f)));
        drawable.addState(StateSet.WILD_CARD, oval(color));
        return drawable;
    }

    private static Drawable oval(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        return shape;
    }
}
