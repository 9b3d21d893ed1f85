/*
 * Binds MainActivity's views and click handlers with ButterKnife. The constructor looks up each
 * required view by id, casts it into the activity's field and attaches debounced click listeners,
 * and unbind undoes all of that. Both the connect animation view and the tap-to-connect card call
 * onConnectClick. unbind may run only once: a second call throws IllegalStateException because
 * target is already null.
 */
package com.nt.vipn.component.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrebex.baseandroidlib.custom.view.MultiStateAnimationView;
import com.nt.app.vipn.R;

import pl.tajchert.waitingdots.DotsTextView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MainActivity target;

  /**
   * Click-bound views are kept so unbind can detach their listeners.
   */
  private View mavConnectView;

  private View rlToolbarHomeView;

  private View cvTapToConnectView;

  private View rlSelectServerView;

  /**
   * Looks up views under the window's decor view, so the layout must already be set; each required
   * lookup throws when its id is missing.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error raised when the view is missing or has the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.mav_connect, "field 'vMultiStateAnimationView' and method 'onConnectClick'");
    target.vMultiStateAnimationView = Utils.castView(view, R.id.mav_connect, "field 'vMultiStateAnimationView'", MultiStateAnimationView.class);
    mavConnectView = view;
    // DebouncingOnClickListener ignores clicks until the previous one has been handled, so rapid
    // taps reach onConnectClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectClick();
      }
    });
    target.vBtnToolbarMenu = Utils.findRequiredViewAsType(source, R.id.btn_toolbar_home, "field 'vBtnToolbarMenu'", Button.class);
    target.vToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'vToolbarTitle'", TextView.class);
    target.vFlag = Utils.findRequiredViewAsType(source, R.id.iv_main_flag, "field 'vFlag'", ImageView.class);
    target.vServerName = Utils.findRequiredViewAsType(source, R.id.tv_main_server_name, "field 'vServerName'", TextView.class);
    target.vStatus = Utils.findRequiredViewAsType(source, R.id.tv_fastest_server_title, "field 'vStatus'", TextView.class);
    target.vDots = Utils.findRequiredViewAsType(source, R.id.dtv, "field 'vDots'", DotsTextView.class);
    target.llAds = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'llAds'", LinearLayout.class);
    // This view only gets a click handler and is not stored in an activity field.
    view = Utils.findRequiredView(source, R.id.rl_toolbar_home, "method 'onBtnHomeClick'");
    rlToolbarHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_tap_to_connect, "method 'onConnectClick'");
    cvTapToConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_select_server, "method 'onSelectServerClick'");
    rlSelectServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectServerClick();
      }
    });
  }

  /**
   * Clears the fields and listeners so the views no longer reference the activity.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vMultiStateAnimationView = null;
    target.vBtnToolbarMenu = null;
    target.vToolbarTitle = null;
    target.vFlag = null;
    target.vServerName = null;
    target.vStatus = null;
    target.vDots = null;
    target.llAds = null;

    mavConnectView.setOnClickListener(null);
    mavConnectView = null;
    rlToolbarHomeView.setOnClickListener(null);
    rlToolbarHomeView = null;
    cvTapToConnectView.setOnClickListener(null);
    cvTapToConnectView = null;
    rlSelectServerView.setOnClickListener(null);
    rlSelectServerView = null;
  }
}
