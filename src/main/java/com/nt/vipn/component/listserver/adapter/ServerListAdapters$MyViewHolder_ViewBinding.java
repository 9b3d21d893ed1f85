/*
 * Connects a server row's views to ServerListAdapters.MyViewHolder. It fills the holder's text and
 * image fields by id and routes clicks on the signal icon, the edit icon and the whole card to
 * onRemoveClick, onEditClick and onCvServerItemClick. The views carrying listeners are kept in
 * fields so that unbind can detach them after nulling the holder's fields.
 */
package com.nt.vipn.component.listserver.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nt.app.vipn.R;

public class ServerListAdapters$MyViewHolder_ViewBinding implements Unbinder {
  private ServerListAdapters.MyViewHolder target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for the two fields below.
   */
  private View ivSignalView;

  private View ivEditView;

  private View cvServerItemView;

  public ServerListAdapters$MyViewHolder_ViewBinding(ServerListAdapters.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tv_server_name, "field 'tvServerName'", TextView.class);
    target.tvServerIP = Utils.findRequiredViewAsType(source, R.id.tv_server_ip, "field 'tvServerIP'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_signal, "field 'ivSignal' and method 'onRemoveClick'");
    target.ivSignal = Utils.castView(view, R.id.iv_signal, "field 'ivSignal'", ImageView.class);
    ivSignalView = view;
    // DebouncingOnClickListener ignores a click that follows right after the previous one, so a
    // quick double tap calls onRemoveClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onEditClick'");
    target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    ivEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    target.ivFlag = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'ivFlag'", ImageView.class);
    // The card is looked up only for its click, so no holder field receives it.
    view = Utils.findRequiredView(source, R.id.cv_server_item, "method 'onCvServerItemClick'");
    cvServerItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCvServerItemClick();
      }
    });
  }

  @Override
  public void unbind() {
    ServerListAdapters.MyViewHolder target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvServerName = null;
    target.tvServerIP = null;
    target.ivSignal = null;
    target.ivEdit = null;
    target.ivFlag = null;

    // Listeners are removed so the row views stop calling into the released holder.
    ivSignalView.setOnClickListener(null);
    ivSignalView = null;
    ivEditView.setOnClickListener(null);
    ivEditView = null;
    cvServerItemView.setOnClickListener(null);
    cvServerItemView = null;
  }
}
