// Stand-in for the Ogone payment SDK's OPTextStyle (a billing service that can't be had here).
package com.op.android.utils;

import android.graphics.Typeface;
import android.widget.TextView;

import java.io.Serializable;

public final class OPTextStyle implements Serializable {

    private int color;
    private float textSize;
    private String typeface;

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * @param typeface the path of a font in the app's assets
     */
    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    void applyTo(TextView textView) {
        textView.setTextColor(color);
        textView.setTextSize(textSize);
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), typeface));
    }
}
