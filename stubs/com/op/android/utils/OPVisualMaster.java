// Stand-in for the Ogone payment SDK's OPVisualMaster (a billing service that can't be had here).
// Its scheme holds the styles of the payment screen; "card_text_style" styles the amount.
package com.op.android.utils;

import android.content.Intent;
import android.widget.TextView;

public class OPVisualMaster {

    private final Intent visualScheme = new Intent();

    public Intent getVisualScheme() {
        return visualScheme;
    }

    public void styleCardText(TextView textView) {
        OPTextStyle style = (OPTextStyle) visualScheme.getSerializableExtra("card_text_style");
        if (style != null) {
            style.applyTo(textView);
        }
    }
}
