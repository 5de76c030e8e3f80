/* Stand-in for the Alerter library (not served here): inflates the given layout into a simple alert
 * view at the top of the activity's window, shows it for a few seconds, and removes it on clear,
 * swipe or timeout. */
package com.tapadoo.alerter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * Wraps the inflated layout in a FrameLayout tagged with a shared marker and adds it to the top of
 * the window's decor view. It removes the alert after three seconds, on a swipe past a third of
 * its width, or when clearCurrent finds the marker. Unlike the library, which slides the alert in
 * and out, this stub adds and removes it at once.
 */
public final class Alerter {
    private static final long DURATION_MS = 3000L;
    private static final Object ALERT_TAG = new Object();

    private final Activity activity;
    private final FrameLayout alert;
    private final View layoutContainer;
    private boolean swipeToDismiss;

    private Alerter(Activity activity, int layoutId) {
        this.activity = activity;
        this.alert = new FrameLayout(activity);
        alert.setTag(ALERT_TAG);
        this.layoutContainer = LayoutInflater.from(activity).inflate(layoutId, alert, false);
        alert.addView(layoutContainer);
    }

    public static Alerter create(Activity activity, int layoutId) {
        return new Alerter(activity, layoutId);
    }

    /** Removes every alert this class added to the activity's window. */
    public static void clearCurrent(Activity activity) {
        if (activity == null || activity.getWindow() == null) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i).getTag() == ALERT_TAG) decor.removeViewAt(i);
        }
    }

    public View getLayoutContainer() {
        return layoutContainer;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        alert.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        swipeToDismiss = true;
        return this;
    }

    public Alerter setOnClickListener(View.OnClickListener listener) {
        alert.setOnClickListener(listener);
        return this;
    }

    /** Adds the alert to the top of the window, replacing any alert already showing. */
    public void show() {
        if (activity.isFinishing() || activity.getWindow() == null) return;
        clearCurrent(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (swipeToDismiss) {
            alert.setOnTouchListener(new View.OnTouchListener() {
                private float downX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getRawX();
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            v.setTranslationX(event.getRawX() - downX);
                            return false;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            float dx = event.getRawX() - downX;
                            v.setTranslationX(0f);
                            if (Math.abs(dx) > v.getWidth() / 3f) {
                                dismiss();
                                return true;
                            }
                            return false;
                        default:
                            return false;
                    }
                }
            });
        }
        decor.addView(alert, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, DURATION_MS);
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) alert.getParent();
        if (parent != null) parent.removeView(alert);
    }
}
