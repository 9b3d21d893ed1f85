/*
 * Shows every installed app in a searchable list with a check mark each, and saves the package
 * names of the unchecked apps as JSON under "key_allow_apps". initData builds the full app list on
 * a background thread, reads the saved JSON and hands both to the view model. The view model marks
 * each app and calls back onShowListApp, which refills the filter list and gives it to the adapter
 * on the UI thread. Search refills that same list object in place, so the adapter, which holds it
 * by reference, shows the result after notifyDataSetChanged. Selection state lives on App objects
 * shared by both lists, so filtering never loses it.
 */
package com.nt.vipn.component.listappusevpn;

import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrebex.baseandroidlib.base.activity.ToolbarActivity;
import com.nt.app.vipn.R;
import com.nt.vipn.Const;
import com.nt.vipn.component.listappusevpn.adapter.ListAppUseVPNAdapter;
import com.nt.vipn.data.ApkInfoExtractor;
import com.nt.vipn.data.SharedPrefUtils;
import com.nt.vipn.model.App;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The UI for ListAppUseVPNActivity
 */
public class ListAppUseVPNActivity extends ToolbarActivity<ListAppUseVPNViewModel>
        implements ListAppUseVPNViewModel.ListAllowAppListener, ListAppUseVPNAdapter.ListAllowAppsListener, SearchView.OnQueryTextListener {

    /**
     * Assigned by the generated binding class when ButterKnife.bind runs in initUI; the views are
     * null before that.
     */
    @BindView(R.id.rl_list_app)
    RecyclerView vListApp;
    @BindView(R.id.tv_select_all)
    TextView vTvSelectAll;
    @BindView(R.id.sv)
    SearchView vSearchView;


    //Data
    private List<App> mListAppsInPhone = new ArrayList<>();
    /**
     * The adapter keeps this exact object. onShowListApp and searchApplicationName clear and
     * refill it rather than replacing it, so the adapter always sees the current contents.
     */
    private List<App> mListAppsInPhoneFilter = new ArrayList<>();
    private ListAppUseVPNAdapter mListAppUseVPNAdapter;
    private ListAppUseVPNViewModel mListAppUseVPNViewModel;

    /**
     * Saves the package names of the apps that are not selected
     */
    @OnClick(R.id.cv_apply)
    void onApplyClick() {
        // The adapter returns only unselected apps, and only from the list it holds, which is the
        // filtered one. Gson writes them as a JSON string array, and initData parses that array
        // back under the same key.
        SharedPrefUtils.saveStringData(getApplicationContext(), Const.KEY_ALLOW_APPS_DATA, new Gson().toJson(mListAppUseVPNAdapter.getmAppListPackageName()));
        Toasty.success(ListAppUseVPNActivity.this, getString(R.string.data_saved), Toast.LENGTH_LONG).show();
    }


    /**
     * On set Select All or Deselect All
     */
    @OnClick(R.id.tv_select_all)
    void onSelectAll() {
        // setDataToggleAll returns true when it selected every app (at least one was unselected)
        // and false when it cleared them all. The label then offers the opposite action.
        boolean isSetAll = mListAppUseVPNAdapter.setDataToggleAll();
        vTvSelectAll.setText(isSetAll ? "UnSelect All" : "Select All");
    }


    @Override
    protected ListAppUseVPNViewModel initViewModel() {
        // Also kept in a field, because the background thread in initData calls checkExistApp on
        // it.
        mListAppUseVPNViewModel = new ListAppUseVPNViewModel(this);
        return mListAppUseVPNViewModel;
    }

    @Override
    protected void initUI() {
        // Binding comes first so the views used below are no longer null.
        ButterKnife.bind(this);
        super.initUI();
        // The adapter casts this activity to its ListAllowAppsListener, which the activity
        // implements.
        mListAppUseVPNAdapter = new ListAppUseVPNAdapter(ListAppUseVPNActivity.this);
        vListApp.setLayoutManager(new LinearLayoutManager(ListAppUseVPNActivity.this));
        vListApp.setAdapter(mListAppUseVPNAdapter);
        vSearchView.setOnQueryTextListener(this);
    }

    @Override
    protected void initData() {
        showLoading();
        // Listing packages and looking up names and icons runs off the main thread. Results reach
        // the UI only through onShowListApp.
        new Thread(() -> {
            final ApkInfoExtractor apkInfoExtractor = new ApkInfoExtractor(getApplicationContext());
            List<App> listApps = new ArrayList<>();
            for (String pName : apkInfoExtractor.getAllPackageName()) {
                listApps.add(new App(pName, apkInfoExtractor.GetAppName(pName), apkInfoExtractor.getAppIconByPackageName(pName), false));
            }
            // The anonymous subclass keeps the generic type, so Gson builds an ArrayList<String>
            // rather than raw objects.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            List<String> mListAppIgnore = new Gson().fromJson(SharedPrefUtils.getStringData(getApplicationContext(), Const.KEY_ALLOW_APPS_DATA), type);
            // If parsing yields null, checkContainField treats it as an empty list, so every app
            // starts selected.
            mListAppUseVPNViewModel.checkExistApp(mListAppIgnore, listApps);
        }).start();


    }

    @Override
    protected int getLayout() {
        return R.layout.activity_list_allow_apps;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_list_allow_apps;
    }

    @Override
    protected int getToolbarBackButtonResourceId() {
        return R.drawable.ic_back;
    }


    @Override
    protected boolean getIsTransparentStatusBar() {
        return true;
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onShowMessage(String code, String message) {

    }

    @Override
    public void onShowListApp(List<App> listApp) {
        // Called on the background thread from initData; the lists the search and the adapter
        // read are filled on the UI thread.
        runOnUiThread(() -> {
            mListAppsInPhone = listApp;
            mListAppsInPhoneFilter.clear();
            mListAppsInPhoneFilter.addAll(listApp);
            hideLoading();
            mListAppUseVPNAdapter.setData(mListAppsInPhoneFilter);
        });
    }

    @Override
    public void onSetSelectAllText(String statusSelect) {
        vTvSelectAll.setText(statusSelect);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchApplicationName(query);
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchApplicationName(newText);
        return false;
    }

    /**
     * Performs a case-insensitive substring match on the app name. For example, "chr" keeps
     * "Chrome", and an empty query keeps every app. The filter list is always rebuilt from the
     * full list, so a shorter query widens the result again.
     */
    private void searchApplicationName(String name) {
        mListAppsInPhoneFilter.clear();
        for (App app : mListAppsInPhone
        ) {
            String appName = app.getmAppName().toLowerCase();
            if (appName.contains(name.toLowerCase())) {
                mListAppsInPhoneFilter.add(app);
            }
        }
        mListAppUseVPNAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
