/*
 * Shows the server list passed in the arguments and lets the user add, edit and remove their own
 * configurations. initViewModel creates the view model; onViewCreated binds the views and asks it
 * to load data, and it calls back onShowListServer to set up the adapter. Adds and edits take the
 * host from the config text, look up its country through ServerDataManager and store the server in
 * shared preferences under KEY_ADDED_SERVERS. The list is then rebuilt from that map. A removal
 * stores the chosen server in the view model, asks for confirmation through the host activity's
 * shared BeautyDialog and finishes in onPositiveClick.
 */
package com.nt.vipn.component.listserver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrebex.baseandroidlib.base.activity.BaseActivity;
import com.garrebex.baseandroidlib.base.dialog.BeautyDialog;
import com.garrebex.baseandroidlib.base.fragment.BaseFragment;
import com.garrebex.baseandroidlib.utils.UriUtils;
import com.nt.app.vipn.R;
import com.nt.vipn.Const;
import com.nt.vipn.component.base.AddServerDialog;
import com.nt.vipn.component.listserver.activity.ListServerActivity;
import com.nt.vipn.component.listserver.adapter.ServerListAdapters;
import com.nt.vipn.data.ServerDataManager;
import com.nt.vipn.data.SharedPrefUtils;
import com.nt.vipn.model.Server;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class ServerListFragment extends BaseFragment<ListServerViewModel>
        implements ListServerViewModel.ListServerListener, AddServerDialog.AddServerDialogListener, ServerListAdapters.IServerListListener, BeautyDialog.BeautyDialogListener {
    /**
     * Bound by ButterKnife in onViewCreated; onShowListServer decides whether it is visible.
     */
    @BindView(R.id.rl_add_server)
    View vAddServer;
    private RecyclerView vListServer;
    private ServerListAdapters serverListAdapters;
    private ListServerViewModel mListServerViewModel;
    private AddServerDialog mBeautyAddServerDialog;
    /**
     * Request code that links the chooser started in onFolderClick to its result in
     * onActivityResult.
     */
    private static final int PICK_OVPN_FILE = 2;
    /**
     * The same list object that came from the arguments bundle and was handed to the adapter;
     * updateServerListUI edits it in place.
     */
    private List<Server> mServerList;
    /**
     * Belongs to the host activity, not to this fragment. The listener is added in onCreate and
     * removed in onDestroy only while it still points here.
     */
    private BeautyDialog mBeautyDialog;

    @OnClick(R.id.rl_add_server)
    void onAddServerClick() {
        initAddServerDialog();
        mBeautyAddServerDialog.show(null);
    }

    /**
     * Creates the add/edit dialog once and reuses it for both adding and editing; onDestroy clears
     * it.
     */
    private void initAddServerDialog() {
        if (mBeautyAddServerDialog == null) {
            mBeautyAddServerDialog = new AddServerDialog(getContext());
            mBeautyAddServerDialog.addListener(this);
        }
    }

    @Override
    protected ListServerViewModel initViewModel() {
        mListServerViewModel = new ListServerViewModel(this);
        return mListServerViewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host to BaseActivity, so this fragment must live in a BaseActivity.
        mBeautyDialog = ((BaseActivity) getActivity()).getBeautyDialog();
        mBeautyDialog.addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_server_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // Must be found before loadData, because loadData calls onShowListServer right away and
        // that sets the adapter on this view.
        vListServer = view.findViewById(R.id.rv_server_list);

        // Needs the arguments to hold the server list under KEY_SERVERLIST_LIST_SERVER.
        mListServerViewModel.loadData(getArguments());
    }


    @Override
    public void onHideLoading() {

    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onShowListServer(List<Server> list) {
        this.mServerList = list;
        serverListAdapters = new ServerListAdapters(list, getActivity());
        serverListAdapters.addListener(this);
        vListServer.setAdapter(serverListAdapters);
        vListServer.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The add button is shown when the list is empty or its first entry was added by the user.
        // It is hidden when the first entry is a built-in server: [builtin, user] hides it, [user]
        // and [] show it.
        if (list.size() > 0) {
            if (list.get(0).isAddedByUser()) {
                vAddServer.setVisibility(View.VISIBLE);
            } else {
                vAddServer.setVisibility(View.GONE);
            }
        } else {
            vAddServer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles a file that was picked successfully; a cancelled chooser or a null intent
        // does nothing.
        if (requestCode == PICK_OVPN_FILE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // Reads the picked file through UriUtils with the pattern "#"; a read error
                    // leaves the dialog text unchanged and is shown.
                    String ovpnString = UriUtils.readTextFromUriRegex(getContext(), uri, "#");
                    mBeautyAddServerDialog.updateConfigEdittext(ovpnString);
                } catch (IOException e) {
                    Toasty.error(getContext(), e.getMessage(), Toast.LENGTH_SHORT, true).show();
                }
            }
        }
    }

    @Override
    public void onFolderClick() {
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        startActivityForResult(
                Intent.createChooser(chooseFile, "Choose a file"),
                PICK_OVPN_FILE);
    }

    @Override
    public void onServerEdit(Server server) {
        initAddServerDialog();
        mBeautyAddServerDialog.show(server);
    }

    @Override
    public void onSaveClick(final String config, final String name) {
        // An empty result means the text has no usable "remote " line, so no lookup is made and
        // only an error is shown.
        final String ip = mListServerViewModel.getIpFromConfig(config);
        if (!TextUtils.isEmpty(ip)) {
            showLoading();
            // On success the server is stored, the list rebuilt and the dialog closed. On failure
            // the dialog stays open with its text, so the user can correct it.
            ServerDataManager.getInstance(getContext()).getCountryCodeByHostName(ip, new ServerDataManager.IGetCountryCodeByHostName() {
                @Override
                public void onGetCountryCodeSuccess(String ip, String countryCode, String countryName) {
                    addNewClientConfiguration(ip, countryCode, config, name);
                    updateServerListUI();
                    hideLoading();
                    mBeautyAddServerDialog.dismiss();
                    Toasty.success(getContext(), "Add client configuration success", Toast.LENGTH_SHORT, true).show();
                }

                @Override
                public void onGetCountryCodeFailed(String message) {
                    Toasty.error(getContext(), message, Toast.LENGTH_SHORT, true).show();
                    hideLoading();
                }
            });
        } else {
            Toasty.error(getContext(), "Add client configuration failed , check your configuration", Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Only writes to the shared preference map and leaves mServerList alone, so callers follow it
     * with updateServerListUI.
     */
    private void addNewClientConfiguration(String ip, String countryCode, String config, String name) {
        Server server = new Server();
        server.setCertificate(config);
        server.setServerName(name);
        server.setIpServer(ip);
        server.setLocation(countryCode);
        server.setAddedByUser(true);

        SharedPrefUtils.putServerToMap(getContext(), Const.KEY_ADDED_SERVERS, server);
    }

    /**
     * Drops every user-added entry that has an IP, then appends all servers from the map. For
     * example, list [A builtin, B user] with map {B, C} becomes [A, B, C]. User-added entries with
     * an empty IP are kept, and the order of the appended entries follows the map's values().
     */
    private void updateServerListUI() {
        Iterator<Server> iterator = mServerList.iterator();
        while (iterator.hasNext()) {
            Server server = iterator.next();
            if (!TextUtils.isEmpty(server.getIpServer())) {
                if (server.isAddedByUser()) {
                    iterator.remove();
                }
            }
        }
        mServerList.addAll(SharedPrefUtils.getMapServer(getContext(), Const.KEY_ADDED_SERVERS).values());
        serverListAdapters.notifyDataSetChanged();
    }

    @Override
    public void onServerSelected(Server server) {
        ((ListServerActivity) getActivity()).onServerSelected(server);
    }

    @Override
    public void onServerRemove(Server server) {
        // Kept in the view model because the removal happens later, in onPositiveClick, after the
        // user confirms.
        mListServerViewModel.setCurrentServer(server);
        showConfirmDialog(getString(R.string.remove_server_message), getString(R.string.remove_client_configuration));
    }

    private void showConfirmDialog(String message, String title) {
        mBeautyDialog.setTitle(title);
        mBeautyDialog.setCircleColorId(android.R.color.white);
        mBeautyDialog.setSubCircleColorId(R.color.orange);
        mBeautyDialog.setIconId(R.drawable.ic_warning);
        mBeautyDialog.setMessage(message);
        mBeautyDialog.setPositiveBGId(R.drawable.bg_positive_orange);
        mBeautyDialog.setPositiveTitle(getString(R.string.confirm));
        mBeautyDialog.setNegativeBGId(R.drawable.bg_negative_white_color);
        mBeautyDialog.setNegativeTitle(getString(R.string.cancel));
        mBeautyDialog.setNegativeTitleColor(getResources().getColor(R.color.orange));
        mBeautyDialog.setCircleImageWidthAndHeight(getResources().getDimension(R.dimen.dp40));
        mBeautyDialog.setCircleWidthAndHeight(getResources().getDimension(R.dimen.dp90));
        mBeautyDialog.setSubCircleWidthAndHeight(getResources().getDimension(R.dimen.dp80));
        mBeautyDialog.show();
    }

    @Override
    public void onSaveWithEditClick(final String config, final String name, final Server serverOld) {
        // Compares the configs after trimming and lower-casing. If they match, only the name
        // changed, so the old IP and location are reused without a lookup and the old entry is
        // removed before the new one is added.
        if (serverOld.getCertificate().trim().toLowerCase().equals(config.trim().toLowerCase())) {
            SharedPrefUtils.removeServerFromMap(getContext(),
                    Const.KEY_ADDED_SERVERS, serverOld);
            addNewClientConfiguration(serverOld.getIpServer(), serverOld.getLocation(), config, name);
            mBeautyAddServerDialog.dismiss();
            updateServerListUI();
            Toasty.success(getContext(), "Update client configuration success", Toast.LENGTH_SHORT, true).show();
        } else {
            final String ip = mListServerViewModel.getIpFromConfig(config);
            if (!TextUtils.isEmpty(ip)) {
                showLoading();
                // The config changed, so the host is looked up again. On success the new entry is
                // added before the old one is removed, and a failed lookup leaves the stored entry
                // untouched.
                ServerDataManager.getInstance(getContext()).getCountryCodeByHostName(ip, new ServerDataManager.IGetCountryCodeByHostName() {
                    @Override
                    public void onGetCountryCodeSuccess(String ip, String countryCode, String countryName) {
                        addNewClientConfiguration(ip, countryCode, config, name);
                        SharedPrefUtils.removeServerFromMap(getContext(),
                                Const.KEY_ADDED_SERVERS, serverOld);
                        hideLoading();
                        mBeautyAddServerDialog.dismiss();
                        updateServerListUI();
                        Toasty.success(getContext(), "Update client configuration success", Toast.LENGTH_SHORT, true).show();
                    }

                    @Override
                    public void onGetCountryCodeFailed(String message) {
                        Toasty.error(getContext(), message, Toast.LENGTH_SHORT, true).show();
                        hideLoading();
                    }
                });
            } else {
                Toasty.error(getContext(), "Add client configuration failed , check your configuration", Toast.LENGTH_SHORT, true).show();
            }
        }
    }


    @Override
    public void onShowMessage(String title, String message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBeautyAddServerDialog != null) {
            mBeautyAddServerDialog.clearListener();
            mBeautyAddServerDialog = null;
        }
        // The adapter exists only after onShowListServer has run.
        serverListAdapters.clearListener();
        // The dialog is shared with the activity, so the listener is cleared only if this fragment
        // is still the one registered.
        if (mBeautyDialog.getListener() == this) {
            mBeautyDialog.clearListener();
        }

    }

    @Override
    public void onPositiveClick(String title) {
        // The shared dialog reports its title, which tells this fragment which confirmation was
        // accepted; only the remove confirmation is handled here.
        if (title.equals(getString(R.string.remove_client_configuration))) {
            SharedPrefUtils.removeServerFromMap(getContext(),
                    Const.KEY_ADDED_SERVERS,
                    mListServerViewModel.getCurrentServer());
            hideLoading();
            updateServerListUI();
            // Closes the add/edit dialog if it was created and is still showing.
            if (mBeautyAddServerDialog != null) {
                if (mBeautyAddServerDialog.isShowing()) {
                    mBeautyAddServerDialog.dismiss();
                }
            }
            ((BaseActivity) getActivity()).cancelBeautyDialog();
            Toasty.success(getContext(), "Remove client configuration success", Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Closes the shared dialog whatever confirmation was declined.
     */
    @Override
    public void onNegativeClick(String title) {
        ((BaseActivity) getActivity()).cancelBeautyDialog();
    }

    /**
     * The loading indicator belongs to the host activity; showLoading and hideLoading bracket the
     * country lookups.
     */
    private void hideLoading() {
        ((BaseActivity) getActivity()).hideLoading();
    }

    private void showLoading() {
        ((BaseActivity) getActivity()).showLoading();
    }
}
