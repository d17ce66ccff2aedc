package com.purple.iptv.player.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A focusable dashboard tile: a caption with its icon above it. */
public class MastermindDashboardTextView extends TextView {

    public MastermindDashboardTextView(Context context) {
        super(context);
        setFocusable(true);
        setClickable(true);
    }

    public MastermindDashboardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }

    /**
     * Shows the label with the icon above it, scaled to iconSizePx (0 keeps its own size); a
     * gravity without a vertical part is centred vertically.
     */
    public void setContent(String label, int gravity, int icon, int iconSizePx) {
        setText(label);
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.CENTER_VERTICAL;
        }
        setGravity(gravity);
        Drawable drawable = getContext().getDrawable(icon);
        if (iconSizePx > 0) {
            drawable.setBounds(0, 0, iconSizePx, iconSizePx);
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        setCompoundDrawables(null, drawable, null, null);
    }
}
