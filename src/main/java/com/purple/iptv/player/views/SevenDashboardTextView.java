package com.purple.iptv.player.views;

import android.content.Context;
import android.util.AttributeSet;

/** A focusable dashboard tile: a caption with its icon above it. */
public class SevenDashboardTextView extends MastermindDashboardTextView {

    public SevenDashboardTextView(Context context) {
        super(context);
    }

    public SevenDashboardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(String label, int gravity, int icon, int iconSizePx) {
        setContent(label, gravity, icon, iconSizePx);
    }
}
