package com.purple.iptv.player.views;

import android.content.Context;
import android.util.AttributeSet;

/** A focusable dashboard tile: a caption with its icon above it. */
public class TeqiqDashboardTextView extends SevenDashboardTextView {

    public TeqiqDashboardTextView(Context context) {
        super(context);
    }

    public TeqiqDashboardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
