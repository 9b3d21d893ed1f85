/*
 * Modal progress dialog with a transparent window, whose inflated layout holds a percent TextView.
 * Call setMaxProgress first and then updateProgress with each new value. The max is read only
 * inside updateProgress, so changing it does not refresh the text already shown. hidePercentView
 * toggles that text while the dialog stays visible.
 */
package com.garrebex.baseandroidlib.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrebex.baseandroidlib.R;

import java.util.Objects;

public class LoadingDialog extends Dialog {
    private TextView progress;
    private int maxProgress;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * init runs after the super call and sets the dialog non-cancelable, so the cancelable
     * argument has no lasting effect.
     */
    protected LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.library_dialog_progress, null);
        // requireNonNull throws if the dialog has no window; the transparent background means only
        // the inflated layout is drawn.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress = view.findViewById(R.id.tv_percent);
        setCancelable(false);
        setContentView(view);
    }

    /**
     * The int cast truncates, so 1 of 3 shows 33%.
     */
    public void updateProgress(int currentProgress) {
        // Shows the done share: max 200, current 50 gives 50/200*100 = 25%; with no max set it
        // shows 0%.
        progress.setText((maxProgress > 0 ? (int) (currentProgress * 1.0 / (maxProgress * 1.0) * 100) : 0) + "%");
    }

    public void hidePercentView(boolean hide) {
        if (progress != null)
            progress.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public boolean isHidePercentView() {
        return progress.getVisibility() == View.GONE;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }
}
