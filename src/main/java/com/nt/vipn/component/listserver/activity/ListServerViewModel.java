/*
 * Reads the server list from the launching Intent and passes it to the listener's
 * onShowServerList. It also supplies the fixed page titles and a helper that pulls the remote host
 * from an OpenVPN-style text config.
 */
package com.nt.vipn.component.listserver.activity;

import android.content.Intent;

import com.garrebex.baseandroidlib.base.BaseViewModel;
import com.nt.vipn.Const;
import com.nt.vipn.model.Server;

import java.util.ArrayList;
import java.util.List;

public class ListServerViewModel extends BaseViewModel<ListServerViewModel.ListServerListener> {
    protected ListServerViewModel(ListServerListener listener) {
        super(listener);
    }

    public void loadData(Intent intent) {
        if (intent != null) {
            // A null Intent or a missing extra produces no callback at all.
            if (intent.getSerializableExtra(Const.KEY_SERVERLIST_LIST_SERVER) != null) {
                List<Server> serverList = (List<Server>) intent.getSerializableExtra(Const.KEY_SERVERLIST_LIST_SERVER);
                getListener().onShowServerList(serverList);
            }

        }
    }

    /**
     * Titles come back in page order. ViewStateAdapter picks the user-added filter by comparing a
     * title with "My Servers", so both texts must change together.
     */
    public List<String> getPageTitles(List<Server> serverList) {
        List<String> pageTitles = new ArrayList<>();
        pageTitles.add("Free Servers");
        pageTitles.add("My Servers");
        return pageTitles;
    }

    public String getIpFromConfig(String ovpn) {
        try{

        // Split OVPN file into lines
        String[] lines = ovpn.split("\\r?\\n");
        String ipServer = "";

        // Find the line that starts with "remote " and extract the IP
        for (String line : lines) {
            if (line.startsWith("remote ")) {
                String[] parts = line.split(" ");
                ipServer = parts[1];
                break;
            }
        }

        return ipServer;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Adds the list callback to the base listener; ListServerActivity implements it.
     */
    public interface ListServerListener extends BaseViewModel.BaseListener {
        void onShowServerList(List<Server> serverLists);
    }
}
