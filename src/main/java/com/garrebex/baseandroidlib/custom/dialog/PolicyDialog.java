/*
 * Inflates the layout and binds its views once, in the constructor. Each show call stores the
 * listener, sets the header image and fills the policy string with its four arguments before
 * showing. The agree button reports to the listener of the latest show and then closes the dialog.
 */
package com.garrebex.baseandroidlib.custom.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrebex.baseandroidlib.R;
import com.garrebex.baseandroidlib.base.dialog.BaseDialog;

/**
 * Shows the privacy policy filled with the company, app name, date and e-mail given to show.
 */
public class PolicyDialog extends BaseDialog {
    private ImageView vHeader;
    private TextView vPolicy;
    /**
     * Held strongly: callers pass an anonymous listener that nothing else keeps.
     */
    private IPolicyDialogListener mListener;

    public PolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.library_dialog_policy);
        vHeader = findViewById(R.id.iv_header);
        vPolicy = findViewById(R.id.tv_policy);
        findViewById(R.id.cv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it sees the dialog still open.
                mListener.onAgreeClick();
                dismiss();
            }
        });
    }

    public void show(int headerDrawable, String company, String appName, String date, String email,
                     IPolicyDialogListener listener) {
        mListener = listener;
        vHeader.setImageResource(headerDrawable);
        // The arguments fill the string's placeholders in this order, so swapping them puts the
        // wrong value in each slot of the text.
        vPolicy.setText(getContext().getString(R.string.library_policy_text, company, appName, date, email));
        show();
    }

    public interface IPolicyDialogListener {
        void onAgreeClick();
    }
}
