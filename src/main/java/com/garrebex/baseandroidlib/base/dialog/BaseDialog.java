/*
 * Dialog with a transparent window background that dismisses itself when one chosen view is
 * clicked. setCloseDialogViewId must be called before the dialog attaches to its window, because
 * the close view is looked up and wired only in onAttachedToWindow.
 */
package com.garrebex.baseandroidlib.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import java.util.Objects;

public class BaseDialog extends Dialog implements View.OnClickListener {
    /**
     * Zero until set; if findViewById finds no view for it, no close handler is attached and the
     * dialog closes only by other means.
     */
    private int mCloseDialogID;

    public BaseDialog(Context context) {
        super(context);
    }


    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View vClose = findViewById(mCloseDialogID);
        if (vClose != null) {
            vClose.setOnClickListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Objects.requireNonNull(getWindow())
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setCloseDialogViewId(int id) {
        this.mCloseDialogID = id;
    }

    @Override
    public void onClick(View view) {
        // Any view registered with this listener dismisses the dialog; this class registers only
        // the close view.
        dismiss();
    }
}
