/*
 * Connects ConnectionReportActivity's annotated view fields to views found under a source view and
 * routes clicks on the disconnect card to onDisconnectClick. unbind reverses every assignment and
 * removes the click listener.
 */
package com.nt.vipn.component.connectionreport;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrebex.baseandroidlib.custom.view.ClockView;
import com.nt.app.vipn.R;

public class ConnectionReportActivity_ViewBinding implements Unbinder {
  private ConnectionReportActivity target;

  private View cvDisconnect;

  public ConnectionReportActivity_ViewBinding(ConnectionReportActivity target) {
    // With only an activity, lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ConnectionReportActivity_ViewBinding(final ConnectionReportActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view has another type; the quoted text names
    // the field in the error.
    target.tvDownloadTotal = Utils.findRequiredViewAsType(source, R.id.tv_download_total, "field 'tvDownloadTotal'", TextView.class);
    target.tvUploadTotal = Utils.findRequiredViewAsType(source, R.id.tv_upload_total, "field 'tvUploadTotal'", TextView.class);
    target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tv_server_name, "field 'tvServerName'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.clock_duration, "field 'tvDuration'", ClockView.class);
    target.ivFlag = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'ivFlag'", ImageView.class);
    target.llAds = Utils.findRequiredViewAsType(source, R.id.ll_ads, "field 'llAds'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cv_disconnect, "method 'onDisconnectClick'");
    cvDisconnect = view;
    // The debouncing listener collapses rapid repeated taps into one call, so the dialog is not
    // opened several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisconnectClick();
      }
    });
  }

  @Override
  public void unbind() {
    ConnectionReportActivity target = this.target;
    // Because target is cleared below, a second unbind is detected here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDownloadTotal = null;
    target.tvUploadTotal = null;
    target.tvServerName = null;
    target.tvDuration = null;
    target.ivFlag = null;
    target.llAds = null;

    // Removing the listener drops the view's reference to the activity through the anonymous
    // class.
    cvDisconnect.setOnClickListener(null);
    cvDisconnect = null;
  }
}
