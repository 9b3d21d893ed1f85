/*
 * Builds a dialog whose body sits under a circular header badge. Each time it attaches to a window
 * it inflates the header layout, sizes and colours the circle, the ring behind it and the icon
 * from the abstract hooks, puts the subclass body into the card, and installs the result as the
 * content view. Subclasses supply every size, colour, the icon, the body and cancelability through
 * those hooks, all read during that build.
 */
package com.garrebex.baseandroidlib.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.garrebex.baseandroidlib.R;

import java.util.Objects;

public abstract class BaseHeaderCircleDialog extends BaseDialog {
    /**
     * Kept because init inflates from this context on every attach.
     */
    protected Context mContext;
    private ViewGroup vContentView;

    public BaseHeaderCircleDialog(Context context) {
        super(context);
        mContext = context;
    }

    public BaseHeaderCircleDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected BaseHeaderCircleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Content is built on attach rather than in onCreate, so subclass fields set after
     * construction but before show are used; each attach inflates and sets the layout again,
     * before the base dialog looks up its close view in it.
     */
    @Override
    public void onAttachedToWindow() {
        init(mContext);
        super.onAttachedToWindow();
    }

    private void init(Context context) {
        // Applied on each build, so cancelability follows isCancelable rather than an earlier
        // setCancelable call.
        setCancelable(isCancelable());
        //Inflate View
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.library_dialog_header_circle, null);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        vContentView = contentView.findViewById(R.id.cv_content);
        // Called on every build; the returned body must have no parent yet, as addView below
        // throws for a view already attached elsewhere.
        View body = getContentView();
        CardView circleView = contentView.findViewById(R.id.cv_circle);
        // This ring's background is tinted with SRC_OVER, so the subclass colour is drawn over the
        // existing background.
        View subCircleView = contentView.findViewById(R.id.rl_sub_circle);
        ImageView circleIconView = contentView.findViewById(R.id.iv_circle);
        circleView.setCardBackgroundColor(circleColor());
        // Float sizes are truncated to whole pixels by the cast, e.g. 90.6 becomes 90.
        circleView.getLayoutParams().width = (int) circleWidthAndHeight();
        circleView.getLayoutParams().height = (int) circleWidthAndHeight();

        // Half the side makes the square card a full circle; with 90 px sides the radius is 45.
        circleView.setRadius(circleWidthAndHeight() / 2);
        //Set Background For subCircle
        subCircleView.getBackground().setColorFilter(subCircleColor(), PorterDuff.Mode.SRC_OVER);

        //Set SubCircleView Size
        subCircleView.getLayoutParams().width = (int) subCircleWidthAndHeight();
        subCircleView.getLayoutParams().height = (int) subCircleWidthAndHeight();

        circleIconView.setImageDrawable(circleImageDrawable());
        circleIconView.getLayoutParams().width = (int) circleImageWidthAndHeight();
        circleIconView.getLayoutParams().height = (int) circleImageWidthAndHeight();

        // A null body leaves the card empty rather than failing.
        if (body != null)
            vContentView.addView(body);

        // Replaces any content from an earlier attach, so the close view lookup in the base class
        // searches this new layout.
        setContentView(contentView);

    }

    /**
     * Used as a pixel size for both width and height of the icon.
     */
    protected abstract float circleImageWidthAndHeight();

    protected abstract float subCircleWidthAndHeight();

    protected abstract float circleWidthAndHeight();

    protected abstract Drawable circleImageDrawable();

    protected abstract int subCircleColor();

    protected abstract int circleColor();

    /**
     * Read once per build; its result is added as a child of the card.
     */
    protected abstract View getContentView();

    /**
     * Passed to setCancelable on every build.
     */
    protected abstract boolean isCancelable();
}
