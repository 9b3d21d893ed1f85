/*
 * Feeds ViewPager2 one ServerListFragment per page title, and each fragment receives in its
 * arguments the servers that belong on that page. The page count equals the number of titles.
 */
package com.nt.vipn.component.listserver.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.nt.vipn.Const;
import com.nt.vipn.component.listserver.ServerListFragment;
import com.nt.vipn.model.Server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewStateAdapter extends FragmentStateAdapter {
    private List<Server> serverList;
    private List<String> pageTitles;


    public ViewStateAdapter(FragmentManager fragmentManager, List<Server> serverList, List<String> pageTitles, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.serverList = serverList;
        this.pageTitles = pageTitles;
    }

    @Override
    public Fragment createFragment(int position) {
        String pageTitle = pageTitles.get(position);
        List<Server> listServer = new ArrayList<>();
        // "My Servers" gets only user-added servers, and any other title gets the rest. E.g.
        // servers [A user, B built-in, C user] give page 0 ("Free Servers") [B] and page 1 [A, C].
        if (pageTitle.equals("My Servers")) {
            for (Server s : serverList) {
                if (s.isAddedByUser()) {
                    listServer.add(s);
                }
            }
        } else {
            for (int i = 0; i < serverList.size(); i++) {
                if (!serverList.get(i).isAddedByUser()) {
                    listServer.add(serverList.get(i));
                }
            }
        }
        ServerListFragment serverListFragment = new ServerListFragment();
        Bundle bundle = new Bundle();
        // A new ArrayList per page is stored under the same key the view model reads from the
        // Intent; the cast holds because ArrayList is Serializable.
        bundle.putSerializable(Const.KEY_SERVERLIST_LIST_SERVER, (Serializable) listServer);
        serverListFragment.setArguments(bundle);
        return serverListFragment;
    }

    @Override
    public int getItemCount() {
        return pageTitles.size();
    }
}
