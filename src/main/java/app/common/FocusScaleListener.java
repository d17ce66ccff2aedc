package app.common;

import android.view.View;

/** Grows a view by a factor while it has focus. */
public class FocusScaleListener implements View.OnFocusChangeListener {
    private final View view;
    private final float scale;

    public FocusScaleListener(View view, float scale) {
        this.view = view;
        this.scale = scale;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        float target = hasFocus ? scale : 1f;
        view.animate().scaleX(target).scaleY(target).setDuration(150).start();
    }
}
