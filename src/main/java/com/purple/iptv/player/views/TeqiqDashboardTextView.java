package com.purple.iptv.player.views;

import android.content.Context;
import android.util.AttributeSet;

/** A focusable dashboard tile: a caption with its icon above it. */
public class TeqiqDashboardTextView extends MastermindDashboardTextView {

    public TeqiqDashboardTextView(Context context) {
        super(context);
    }

    public TeqiqDashboardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(String label, int gravity, int icon, int iconSizePx) {
        setContent(label, gravity, icon, iconSizePx);
    }
}
