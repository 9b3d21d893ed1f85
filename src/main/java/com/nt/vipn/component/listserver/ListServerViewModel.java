/*
 * Supplies the server list screen with its data: loadData takes the list out of the arguments
 * bundle and passes it straight to the listener. It also keeps the server picked for removal until
 * the user confirms, and extracts the host from a config text.
 */
package com.nt.vipn.component.listserver;

import android.os.Bundle;

import com.garrebex.baseandroidlib.base.BaseViewModel;
import com.nt.vipn.Const;
import com.nt.vipn.model.Server;

import java.util.List;

public class ListServerViewModel extends BaseViewModel<ListServerViewModel.ListServerListener> {

    private Server mCurrentServer;

    protected ListServerViewModel(ListServerListener listener) {
        super(listener);
    }

    public void loadData(Bundle arguments) {

        List<Server> list = (List<Server>) arguments.get(Const.KEY_SERVERLIST_LIST_SERVER);
        getListener().onShowListServer(list);

    }

    public void setCurrentServer(Server currentServer) {
        this.mCurrentServer = currentServer;
    }

    public Server getCurrentServer(){
        return mCurrentServer;
    }

    /**
     * Returns the second space-separated word of the first line starting with "remote "; for
     * "remote vpnhost 1194" that is "vpnhost". It returns an empty string if no line matches, if
     * the line is just "remote " (the split leaves one element, so index 1 throws and the
     * exception is caught) or if the certificate is null.
     */
    public String getIpFromConfig(String certificate) {
        try {
            String[] lines = certificate.split("\\r?\\n");
            for (String line : lines) {
                if (line.startsWith("remote ")) {
                    return line.split(" ")[1];
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public interface ListServerListener extends BaseViewModel.BaseListener {
        void onShowListServer(List<Server> list);
    }
}
