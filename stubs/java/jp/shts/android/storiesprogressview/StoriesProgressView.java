/* Stand-in for the StoriesProgressView library (not served here): one bar segment per story,
 * filled over the story duration by a main-thread timer; it calls onNext as each story but the
 * last ends and onComplete when the last one ends. */
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class StoriesProgressView extends View {
    public interface StoriesListener {
        void onNext();

        /**
         * This stub never calls onPrev, because it cannot step back a story. The library calls it
         * when reverse() moves to the previous story.
         */
        void onPrev();

        void onComplete();
    }

    private static final long TICK_MS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int storiesCount = 1;
    private long storyDuration = 2000L;
    private StoriesListener listener;
    private int current = -1;
    private long storyStart;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (SystemClock.uptimeMillis() - storyStart >= storyDuration) {
                if (current < storiesCount - 1) {
                    current++;
                    storyStart = SystemClock.uptimeMillis();
                    if (listener != null) listener.onNext();
                } else {
                    running = false;
                    current = storiesCount;
                    invalidate();
                    if (listener != null) listener.onComplete();
                    return;
                }
            }
            invalidate();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public StoriesProgressView(Context context) {
        super(context);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStoriesCount(int count) {
        storiesCount = Math.max(1, count);
        invalidate();
    }

    public void setStoryDuration(long durationMs) {
        storyDuration = durationMs;
    }

    public void setStoriesListener(StoriesListener listener) {
        this.listener = listener;
    }

    /** Starts at the first story. */
    public void startStories() {
        handler.removeCallbacks(tick);
        current = 0;
        storyStart = SystemClock.uptimeMillis();
        running = true;
        handler.postDelayed(tick, TICK_MS);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = getResources().getDisplayMetrics().density * 2f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float segment = (width - gap * (storiesCount - 1)) / storiesCount;
        if (segment <= 0 || bottom <= top) return;
        for (int i = 0; i < storiesCount; i++) {
            float left = getPaddingLeft() + i * (segment + gap);
            float filled;
            if (i < current) {
                filled = 1f;
            } else if (i == current && running) {
                filled = Math.min(1f, (SystemClock.uptimeMillis() - storyStart) / (float) Math.max(1, storyDuration));
            } else {
                filled = 0f;
            }
            paint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
            canvas.drawRect(left, top, left + segment, bottom, paint);
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, top, left + segment * filled, bottom, paint);
        }
    }
}
