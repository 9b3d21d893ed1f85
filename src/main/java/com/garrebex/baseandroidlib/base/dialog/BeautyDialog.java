/*
 * Configurable message dialog built on the circle-header base. Callers set title, message, button
 * texts, colours, backgrounds, icon and circle sizes through setters before showing; those values
 * are read when the dialog attaches to its window. The base build inflates the body through
 * getContentView, which wires both buttons to a weakly held listener, and this class then applies
 * visibility, backgrounds and text after super returns, when those views exist. A button is shown
 * only if its background resource id has been set.
 */
package com.garrebex.baseandroidlib.base.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrebex.baseandroidlib.R;

import java.lang.ref.WeakReference;

public class BeautyDialog extends BaseHeaderCircleDialog {
    /**
     * Resource ids, resolved through ContextCompat at each build, so changes apply at the next
     * attach.
     */
    private int mIconId = R.drawable.library_ic_information;
    private int mCircleColorId = android.R.color.white;
    private int mSubCircleColorId = R.color.colorPrimary;
    /**
     * -1 means no background set; onAttachedToWindow then hides the button.
     */
    private int mNegativeBGId = -1;
    /**
     * Weak, so the dialog does not keep its listener alive; clicks are dropped once the listener
     * is collected.
     */
    private WeakReference<BeautyDialogListener> mBeautyDialogListenerWeakReference;
    private int mPositiveBGId = -1;
    /**
     * Any value of 0 or less means the matching dimension resource is used instead.
     */
    private float mCircleImageWidthAndHeight = -1;
    private float mSubCircleWidthAndHeight = -1;
    private float mCircleWidthAndHeight = -1;
    private String mTitle = "";
    private String mMessage = "";
    private String mNegativeTitle = "";
    private String mPositiveTitle = "";
    /**
     * Passed straight to setTextColor; -1 as an ARGB int is opaque white.
     */
    private int mNegativeTitleColor = -1;
    private int mPositiveTitleColor = -1;
    /**
     * Replaced by getContentView on each build and read by onAttachedToWindow.
     */
    private TextView vTitle;
    private TextView vMessage;
    private View vNegative;
    private View vPositive;
    private TextView vNegativeTitle;
    private TextView vPositiveTitle;

    public BeautyDialog(Context context) {
        super(context);
    }

    public BeautyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * A null listener is ignored and keeps any earlier one; a non-null one replaces it.
     */
    public void addListener(BeautyDialogListener listener) {
        if (listener != null)
            mBeautyDialogListenerWeakReference = new WeakReference<>(listener);
    }

    /**
     * If the referent is already collected the empty reference stays, but getListener returns null
     * either way.
     */
    public void clearListener() {
        if (mBeautyDialogListenerWeakReference != null && mBeautyDialogListenerWeakReference.get() != null) {
            mBeautyDialogListenerWeakReference.clear();
            mBeautyDialogListenerWeakReference = null;
        }
    }

    public BeautyDialogListener getListener() {
        // get() is read twice, so a listener collected between the calls still yields null.
        if (mBeautyDialogListenerWeakReference != null && mBeautyDialogListenerWeakReference.get() != null) {
            return mBeautyDialogListenerWeakReference.get();
        }
        return null;
    }

    @Override
    protected float circleImageWidthAndHeight() {
        // Unset -1 falls back to R.dimen.dp70 in pixels; a set value such as 120 is returned as
        // is.
        return mCircleImageWidthAndHeight <= 0 ? mContext.getResources().getDimension(R.dimen.dp70) : mCircleImageWidthAndHeight;
    }

    @Override
    protected float subCircleWidthAndHeight() {
        return mSubCircleWidthAndHeight <= 0 ? mContext.getResources().getDimension(R.dimen.dp80) : mSubCircleWidthAndHeight;
    }

    @Override
    protected float circleWidthAndHeight() {
        return mCircleWidthAndHeight <= 0 ? mContext.getResources().getDimension(R.dimen.dp90) : mCircleWidthAndHeight;
    }

    @Override
    protected Drawable circleImageDrawable() {
        return ContextCompat.getDrawable(mContext, mIconId);
    }

    @Override
    protected int subCircleColor() {
        return ContextCompat.getColor(mContext, mSubCircleColorId);
    }

    @Override
    protected int circleColor() {
        return ContextCompat.getColor(mContext, mCircleColorId);
    }

    @Override
    protected View getContentView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated fresh on every build, so the view fields below are replaced each time the
        // dialog attaches.
        View contentView = layoutInflater.inflate(R.layout.library_dialog_beauty, null);
        vTitle = contentView.findViewById(R.id.tv_title);
        vMessage = contentView.findViewById(R.id.tv_message);
        vNegative = contentView.findViewById(R.id.cv_negative);
        vPositive = contentView.findViewById(R.id.cv_positive);
        // Clicks only notify the listener and do not dismiss the dialog; both buttons pass the
        // dialog title, not their own text.
        vNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeautyDialogListener listener = getListener();
                if (listener != null)
                    listener.onNegativeClick(mTitle);
            }
        });
        vPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeautyDialogListener listener = getListener();
                if (listener != null)
                    listener.onPositiveClick(mTitle);
            }
        });

        vNegativeTitle = contentView.findViewById(R.id.tv_negative);
        vPositiveTitle = contentView.findViewById(R.id.tv_positive);
        // Colours are applied here during the build, while texts are set later in
        // onAttachedToWindow.
        vNegativeTitle.setTextColor(mNegativeTitleColor);
        vPositiveTitle.setTextColor(mPositiveTitleColor);

        return contentView;
    }

    @Override
    protected boolean isCancelable() {
        // Fixed at true, so the base build makes every instance cancelable.
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        // super runs the build first, so the view fields used below are set by then.
        super.onAttachedToWindow();
        // Any id other than -1 shows the button with that background; the default -1 hides it and
        // sets a transparent background.
        vNegative.setVisibility(mNegativeBGId != -1 ? View.VISIBLE : View.GONE);
        vPositive.setVisibility(mPositiveBGId != -1 ? View.VISIBLE : View.GONE);
        vNegative.setBackgroundResource(mNegativeBGId == -1 ? android.R.color.transparent : mNegativeBGId);
        vPositive.setBackgroundResource(mPositiveBGId == -1 ? android.R.color.transparent : mPositiveBGId);
        vPositiveTitle.setText(mPositiveTitle);
        vNegativeTitle.setText(mNegativeTitle);
        vTitle.setText(mTitle);
        vMessage.setText(mMessage);
    }

    public float getCircleImageWidthAndHeight() {
        return mCircleImageWidthAndHeight;
    }

    /**
     * Read at the next attach; a value of 0 or less brings back the default size.
     */
    public void setCircleImageWidthAndHeight(float circleImageWidthAndHeight) {
        mCircleImageWidthAndHeight = circleImageWidthAndHeight;
    }

    public float getSubCircleWidthAndHeight() {
        return mSubCircleWidthAndHeight;
    }

    public float getCircleWidthAndHeight() {
        return mCircleWidthAndHeight;
    }

    public void setCircleWidthAndHeight(float circleWidthAndHeight) {
        mCircleWidthAndHeight = circleWidthAndHeight;
    }

    public int getNegativeTitleColor() {
        return mNegativeTitleColor;
    }

    public void setNegativeTitleColor(int color) {
        mNegativeTitleColor = color;
    }

    public int getPositiveTitleColor() {
        return mPositiveTitleColor;
    }

    public void setPositiveTitleColor(int color) {
        mPositiveTitleColor = color;
    }


    public int getIconId() {
        return mIconId;
    }

    public void setIconId(int iconId) {
        mIconId = iconId;
    }

    public int getCircleColorId() {
        return mCircleColorId;
    }

    public void setCircleColorId(int circleColorId) {
        mCircleColorId = circleColorId;
    }

    public int getSubCircleColorId() {
        return mSubCircleColorId;
    }

    public void setSubCircleColorId(int subCircleColorId) {
        mSubCircleColorId = subCircleColorId;
    }

    public void setSubCircleWidthAndHeight(float subCircleWidthAndHeight) {
        mSubCircleWidthAndHeight = subCircleWidthAndHeight;
    }

    public int getNegativeBGId() {
        return mNegativeBGId;
    }

    public void setNegativeBGId(int negativeBGId) {
        mNegativeBGId = negativeBGId;
    }

    public int getPositiveBGId() {
        return mPositiveBGId;
    }

    public void setPositiveBGId(int positiveBGId) {
        mPositiveBGId = positiveBGId;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Overloads rather than overrides Dialog.setTitle(CharSequence): a String argument is stored
     * for the body's title view and for the listener callbacks.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getNegativeTitle() {
        return mNegativeTitle;
    }

    public void setNegativeTitle(String negativeTitle) {
        mNegativeTitle = negativeTitle;
    }

    public String getPositiveTitle() {
        return mPositiveTitle;
    }

    public void setPositiveTitle(String positiveTitle) {
        mPositiveTitle = positiveTitle;
    }

    /**
     * Both callbacks receive the stored dialog title, whichever button was pressed.
     */
    public interface BeautyDialogListener {
        void onNegativeClick(String title);

        void onPositiveClick(String title);
    }
}
