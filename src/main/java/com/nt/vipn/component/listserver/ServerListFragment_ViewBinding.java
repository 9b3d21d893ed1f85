/*
 * Connects the fragment's add-server view to its field and click handler. The constructor finds
 * rl_add_server, stores it in vAddServer and sends debounced clicks to onAddServerClick. unbind
 * undoes all of this.
 */
package com.nt.vipn.component.listserver;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nt.app.vipn.R;

public class ServerListFragment_ViewBinding implements Unbinder {
  private ServerListFragment target;

  private View rlAddServerView;

  public ServerListFragment_ViewBinding(final ServerListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_add_server, "field 'vAddServer' and method 'onAddServerClick'");
    target.vAddServer = view;
    rlAddServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddServerClick();
      }
    });
  }

  @Override
  public void unbind() {
    ServerListFragment target = this.target;
    // target is set to null just below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vAddServer = null;

    rlAddServerView.setOnClickListener(null);
    rlAddServerView = null;
  }
}
