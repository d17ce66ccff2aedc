/*
 * A TextView that, once start is called, scrolls its text on one line without end.
 */
package com.purple.iptv.player.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that scrolls without end once started. */
public class MarqueeView extends TextView {

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        // TextView runs a marquee only while selected or focused, so selecting it starts the
        // scroll without taking focus.
        setSelected(true);
    }
}
