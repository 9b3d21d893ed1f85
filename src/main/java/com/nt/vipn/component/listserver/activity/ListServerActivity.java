/*
 * Shows the servers passed in the launching Intent as two tabbed pages, free and user-added, and
 * hands the picked server back to the caller as the activity result. initViewModel stores the view
 * model in mListServerViewModel, which initData and onShowServerList then use, so it must run
 * before them. initData asks the view model to read the list, and the view model calls back
 * onShowServerList. That method installs a ViewStateAdapter, adds the two tabs and links tab
 * selection and page selection both ways. onServerSelected puts the server in a result Intent with
 * RESULT_OK and finishes the activity.
 */
package com.nt.vipn.component.listserver.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.garrebex.baseandroidlib.base.activity.ToolbarActivity;
import com.nt.app.vipn.R;
import com.nt.vipn.Const;
import com.nt.vipn.component.listserver.adapter.ViewStateAdapter;
import com.nt.vipn.model.Server;

import java.util.List;

public class ListServerActivity extends ToolbarActivity<ListServerViewModel> implements ListServerViewModel.ListServerListener {

    @BindView(R.id.vp)
    ViewPager2 vListServerFragment;
    @BindView(R.id.tl_country)
    TabLayout vTabLayout;
    private ListServerViewModel mListServerViewModel;


    @Override
    protected boolean getIsTransparentStatusBar() {
        return true;
    }

    @Override
    protected ListServerViewModel initViewModel() {
        // The assignment keeps the instance in mListServerViewModel and also returns it to the
        // base class.
        return mListServerViewModel = new ListServerViewModel(this);
    }

    @Override
    protected void initData() {
        // If the Intent carries no server list, the view model makes no callback and the pager is
        // left without an adapter.
        mListServerViewModel.loadData(getIntent());
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_list_server;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_list_server;
    }

    @Override
    protected int getToolbarBackButtonResourceId() {
        return R.drawable.ic_back;
    }

    @Override
    protected void initUI() {
        // The two @BindView fields stay null until this bind runs, so it has to come before any
        // use of them.
        ButterKnife.bind(this);
        super.initUI();

        // With saving disabled, the pager neither saves nor restores its own instance state, such
        // as the current page.
        vListServerFragment.setSaveEnabled(false);


    }

    /**
     * Loading and message callbacks are left empty, so this screen shows no progress or message UI
     * of its own.
     */
    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onShowMessage(String title, String message) {

    }

    @Override
    public void onShowServerList(List<Server> servers) {
        List<String> pageTitles = mListServerViewModel.getPageTitles(servers);
        // The adapter builds one page per entry of pageTitles, so the tabs added below must
        // follow the same order: index 0 free, index 1 user-added.
        vListServerFragment.setAdapter(new ViewStateAdapter(
                getSupportFragmentManager(), servers, pageTitles, getLifecycle()));
        TabLayout.Tab tab;
        tab = vTabLayout.newTab();
        tab.setText("Free Servers");
        tab.setIcon(getDrawable(R.drawable.ic_free));
        vTabLayout.addTab(tab);
        tab = vTabLayout.newTab();
        tab.setText("My Servers");
        tab.setIcon(getDrawable(R.drawable.recommendation));
        vTabLayout.addTab(tab);
        // The same colour is given for selected and unselected states, so tab text looks alike
        // whichever tab is active.
        vTabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        vTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions equal page indexes, so tab 1 opens the "My Servers" page.
                vListServerFragment.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        vListServerFragment.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a tab that is already selected only reaches the empty onTabReselected,
                // so this callback and onTabSelected do not trigger each other in a loop.
                vTabLayout.selectTab(vTabLayout.getTabAt(position));
            }
        });
    }

    /**
     * Returns the server under "key_selected_server".
     */
    public void onServerSelected(Server server) {
        Intent intent = new Intent();
        intent.putExtra(Const.KEY_SELECTED_SERVER, server);
        setResult(Activity.RESULT_OK, intent);
        // Finishing closes the screen so the result set above is delivered to the launching
        // activity.
        finish();
    }
}
