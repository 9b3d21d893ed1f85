// Stand-in for the waiting-dots TextView: while attached and shown, its text cycles
// "", ".", "..", "...".
package pl.tajchert.waitingdots;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class DotsTextView extends TextView {
    private static final String[] FRAMES = {"", ".", "..", "..."};
    private static final long FRAME_MS = 400;

    // Not final: the TextView constructor may report a visibility change before fields are set.
    private Handler handler;
    private Runnable step;
    private int frame;
    private boolean running;

    public DotsTextView(Context context) {
        super(context);
        init();
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handler = new Handler(Looper.getMainLooper());
        step = () -> {
            // Replaces the whole text with a frame, where the library keeps three dots and
            // animates their jump, so any text the app sets is overwritten.
            setText(FRAMES[frame]);
            frame = (frame + 1) % FRAMES.length;
            handler.postDelayed(step, FRAME_MS);
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        update();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        update();
    }

    private void update() {
        if (isAttachedToWindow() && isShown()) {
            start();
        } else {
            stop();
        }
    }

    private void start() {
        if (handler == null || running) {
            return;
        }
        running = true;
        frame = 0;
        handler.post(step);
    }

    private void stop() {
        if (handler == null || !running) {
            return;
        }
        running = false;
        handler.removeCallbacks(step);
    }
}
