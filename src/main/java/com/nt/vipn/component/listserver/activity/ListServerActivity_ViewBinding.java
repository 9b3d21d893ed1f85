/*
 * Looks up the activity's ViewPager2 and TabLayout by id, stores them in its fields, and nulls
 * them again on unbind. The one-argument constructor uses the window's decor view as the root for
 * the lookup.
 */
package com.nt.vipn.component.listserver.activity;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.nt.app.vipn.R;

public class ListServerActivity_ViewBinding implements Unbinder {
  private ListServerActivity target;

  public ListServerActivity_ViewBinding(ListServerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ListServerActivity_ViewBinding(ListServerActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, naming the field in the
    // message.
    target.vListServerFragment = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vListServerFragment'", ViewPager2.class);
    target.vTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_country, "field 'vTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    ListServerActivity target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vListServerFragment = null;
    target.vTabLayout = null;
  }
}
