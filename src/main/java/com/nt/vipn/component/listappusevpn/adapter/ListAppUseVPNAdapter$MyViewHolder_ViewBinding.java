/*
 * Connects an adapter row holder's three views and its row click to onCvAppItemClick. The holder
 * constructor triggers this binding through ButterKnife.bind(this, itemView). Each lookup is
 * required, so a layout without one of these ids fails at construction. unbind nulls the views and
 * removes the click listener, and it may run only once.
 */
package com.nt.vipn.component.listappusevpn.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nt.app.vipn.R;

public class ListAppUseVPNAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ListAppUseVPNAdapter.MyViewHolder target;

  private View view7f0a00a7;

  @UiThread
  public ListAppUseVPNAdapter$MyViewHolder_ViewBinding(final ListAppUseVPNAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'ivAppIcon'", ImageView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    // The row container is looked up only to receive the click, so no field stores it.
    view = Utils.findRequiredView(source, R.id.cv_app_item, "method 'onCvAppItemClick'");
    view7f0a00a7 = view;
    // The debounced listener forwards a click to the holder, which toggles that row's app.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCvAppItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListAppUseVPNAdapter.MyViewHolder target = this.target;
    // Calling unbind a second time throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAppName = null;
    target.ivAppIcon = null;
    target.ivCheck = null;

    // The listener is removed so the row view no longer references the holder through this
    // callback.
    view7f0a00a7.setOnClickListener(null);
    view7f0a00a7 = null;
  }
}
