package com.lib.base.ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

/**
 * Background that shows a grey ripple while pressed and nothing otherwise.
 */
public class PressedRippleDrawable extends RippleDrawable {

    public PressedRippleDrawable() {
        super(ColorStateList.valueOf(Color.parseColor("#33000000")), null, new ColorDrawable(Color.WHITE));
    }
}
