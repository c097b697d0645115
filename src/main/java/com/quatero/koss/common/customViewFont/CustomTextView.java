package com.quatero.koss.common.customViewFont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in the app's font, read from the assets.
 */
public class CustomTextView extends TextView {

    public static final String FONT = "fonts/ProximaNova-Bold.otf";

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), FONT));
    }
}
