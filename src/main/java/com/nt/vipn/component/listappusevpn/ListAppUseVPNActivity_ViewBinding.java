/*
 * Connects ListAppUseVPNActivity's annotated fields and click methods to its layout views. The
 * constructor looks up each required view by id, casts it to the field type and attaches debounced
 * click listeners. unbind nulls the fields and removes the listeners. It may run only once.
 */
package com.nt.vipn.component.listappusevpn;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nt.app.vipn.R;

public class ListAppUseVPNActivity_ViewBinding implements Unbinder {
  private ListAppUseVPNActivity target;

  private View view7f0a0268;

  private View view7f0a00a8;

  @UiThread
  public ListAppUseVPNActivity_ViewBinding(ListAppUseVPNActivity target) {
    // With no root view given, the window's decor view is used, so lookups search the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ListAppUseVPNActivity_ViewBinding(final ListAppUseVPNActivity target, View source) {
    this.target = target;

    View view;
    target.vListApp = Utils.findRequiredViewAsType(source, R.id.rl_list_app, "field 'vListApp'", RecyclerView.class);
    // A single lookup serves both the field and the click handler, so the description names both
    // for the missing-view error message.
    view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'vTvSelectAll' and method 'onSelectAll'");
    target.vTvSelectAll = Utils.castView(view, R.id.tv_select_all, "field 'vTvSelectAll'", TextView.class);
    view7f0a0268 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so
    // onSelectAll is not run twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAll();
      }
    });
    target.vSearchView = Utils.findRequiredViewAsType(source, R.id.sv, "field 'vSearchView'", SearchView.class);
    // The apply view is needed only for its click handler; no field receives it.
    view = Utils.findRequiredView(source, R.id.cv_apply, "method 'onApplyClick'");
    view7f0a00a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListAppUseVPNActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vListApp = null;
    target.vTvSelectAll = null;
    target.vSearchView = null;

    // Removing the listeners means the views no longer reference the activity through these
    // callbacks.
    view7f0a0268.setOnClickListener(null);
    view7f0a0268 = null;
    view7f0a00a8.setOnClickListener(null);
    view7f0a00a8 = null;
  }
}
