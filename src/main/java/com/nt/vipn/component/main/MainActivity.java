/*
 * Drives the main VPN screen: it shows the chosen server, runs a connect flow and moves the user
 * on to the connection report screen once a tunnel is up. Clicks go to MainActivityViewModel,
 * which calls back through MainListener to ask for VPN permission, fetch servers or a certificate
 * through ServerDataManager, and finally call connectVPNServer to start OpenVPN. The bound
 * OpenVPNService binder is kept in mService so the tunnel can be stopped, and a 30 second Handler
 * timeout aborts an attempt that never succeeds. The chosen server is stored as JSON under
 * key_server_data and reloaded on start. Banner and interstitial ads are loaded only while no VPN
 * is active.
 */
package com.nt.vipn.component.main;

import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrebex.baseandroidlib.base.activity.DrawerActivity;
import com.garrebex.baseandroidlib.base.dialog.BaseDialog;
import com.garrebex.baseandroidlib.base.dialog.BeautyDialog;
import com.garrebex.baseandroidlib.custom.dialog.PolicyDialog;
import com.garrebex.baseandroidlib.custom.view.MultiStateAnimationView;
import com.garrebex.baseandroidlib.utils.ResourceUtils;
import com.garrebex.baseandroidlib.utils.SlackLogUtils;
import com.garrebex.baseandroidlib.utils.model.SlackLogModel;
import com.nt.app.vipn.R;
import com.nt.vipn.AdsManager;
import com.nt.vipn.Const;
import com.nt.vipn.component.connectionreport.ConnectionReportActivity;
import com.nt.vipn.component.listappusevpn.ListAppUseVPNActivity;
import com.nt.vipn.component.listserver.activity.ListServerActivity;
import com.nt.vipn.data.FastestServerManager;
import com.nt.vipn.data.ServerDataManager;
import com.nt.vipn.data.SharedPrefUtils;
import com.nt.vipn.model.Server;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.tajchert.waitingdots.DotsTextView;

/**
 * Serves as the view for MainActivityViewModel and receives ServerDataManager results and
 * BeautyDialog button clicks.
 */
public class MainActivity extends DrawerActivity<MainActivityViewModel> implements
        MainActivityViewModel.MainListener,
        ServerDataManager.IGetListServerListener,
        ServerDataManager.IGetCertificateListener,
        ServerDataManager.IGetFastestServerListener,
        BeautyDialog.BeautyDialogListener {
    /**
     * Request code for ListServerActivity; onActivityResult matches it with
     * Const.SERVERLIST_REQUESTCODE, so the two values must stay equal.
     */
    public static int SELECT_SERVER_REQUEST = 1111;
    @BindView(R.id.mav_connect)
    MultiStateAnimationView vMultiStateAnimationView;
    @BindView(R.id.tv_toolbar_title)
    TextView vToolbarTitle;
    @BindView(R.id.btn_toolbar_home)
    Button vBtnToolbarMenu;
    @BindView(R.id.tv_main_server_name)
    TextView vServerName;
    @BindView(R.id.iv_main_flag)
    ImageView vFlag;
    @BindView(R.id.tv_fastest_server_title)
    TextView vStatus;
    @BindView(R.id.dtv)
    DotsTextView vDots;
    @BindView(R.id.ll_ads)
    LinearLayout llAds;
    private BaseDialog informationDialog;
    private PolicyDialog policyDialog;
    private MainActivityViewModel mMainActivityViewModel;
    private ServiceConnection mConnection;
    /**
     * Binder to the running OpenVPNService, set and cleared by mConnection; while it is null,
     * disconnectVPN can only mark the profile as disconnected.
     */
    private IOpenVPNServiceInternal mService;
    private BeautyDialog mBeatyDialog;
    /**
     * Created during construction on the main thread, so the timeout runnable it posts runs on the
     * UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Connection timeout task, built once by startWaitingHandler and then reused for every later
     * post and removal.
     */
    private Runnable runnableWaitingForConnect;
    /**
     * The server of the latest startWaitingHandler call, which the timeout reports.
     */
    private Server mWaitingServer;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null when loading or showing fails, and then the end of the connected animation opens
     * the report screen directly.
     */
    InterstitialAd mInterstitialAd;
    /**
     * True between onResume and onStop; the connect-failed dialog is shown only while it is true.
     */
    boolean active = false;
    AdView adView;
    AdRequest adRequest;

    @OnClick({R.id.cant_connect, R.id.btn_connect})
    void onConnectClick() {
        // prepare returns null when VPN permission is already granted, otherwise an intent the
        // user must confirm; the view model chooses the path from that.
        Intent intent = VpnService.prepare(getApplicationContext());
        mMainActivityViewModel.getCheckPermissionAndGetCertificate(intent);
    }

    @OnClick(R.id.btn_toolbar_home)
    void onBtnHomeClick() {
        showDrawerMenu();
    }

    @OnClick(R.id.cv_select_location)
    void onSelectServerClick() {
        mMainActivityViewModel.onGetListServerClick();
    }

    @Override
    protected MainActivityViewModel initViewModel() {
        mMainActivityViewModel = new MainActivityViewModel(this);
        return mMainActivityViewModel;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this);
        adRequest = new AdRequest.Builder().build();
        adView = new AdView(MainActivity.this);
        adView.setAdUnitId(AdsManager.getBannerMainId());
        adView.setAdSize(AdSize.FULL_BANNER);

        // llAds must already be bound here, so ButterKnife.bind in initUI has to have run before
        // this point.
        llAds.addView(adView);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mMainActivityViewModel.addSubscription();
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        // mConnection comes from initData and must exist before this bind; BIND_AUTO_CREATE starts
        // the service if it is not running.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        // When a tunnel is already up, ads are skipped and the user goes straight to the report
        // screen, which also finishes this activity.
        if (VpnStatus.isVPNActive()) {
            openConnectionReportActivity();
        } else {
            // The banner loads only when AdsManager.checkTimeAds allows it, and the load time is
            // saved under the banner id so the next check measures from it.
            if (AdsManager.checkTimeAds(this, AdsManager.getBannerMainId())) {
                adView.loadAd(adRequest);
                SharedPrefUtils.saveLongData(this, AdsManager.getBannerMainId(), System.currentTimeMillis());

            }
            // The loaded interstitial is shown at the end of the connected animation; dismissing
            // it continues to the report screen.
            InterstitialAd.load(this, AdsManager.getInterstitial(), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            mInterstitialAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Dismissal is the only way a shown interstitial leads on to the
                            // report screen, so this call must stay.
                            openConnectionReportActivity();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }
                    });

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load leaves mInterstitialAd null, so the connected animation opens
                    // the report screen by itself.
                    mInterstitialAd = null;
                }
            });
        }

    }

    @Override
    protected void initUI() {
        // Binding comes first so the @BindView fields used below and in onCreate are set.
        ButterKnife.bind(this);
        super.initUI();
        // One shared BeautyDialog serves the share, rate, error, disconnect and failure prompts;
        // each show method overwrites its settings before showing, and this activity receives its
        // button clicks.
        mBeatyDialog = getBeautyDialog();
        mBeatyDialog.addListener(this);
        vBtnToolbarMenu.setBackgroundResource(R.drawable.ic_menu);
        vMultiStateAnimationView.moveReadyState();
    }

    @Override
    protected void initData() {
        // Tracks the OpenVPNService binder so disconnectVPN can call stopVPN;
        // onServiceDisconnected clears it when the service goes away.
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IOpenVPNServiceInternal.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // Gson returns null for a missing saved value, so on a first launch the view model
        // receives null as the current server.
        String serverData = SharedPrefUtils.getStringData(this, Const.KEY_SERVER_DATA);
        Server savedServer = new Gson().fromJson(serverData, Server.class);
        mMainActivityViewModel.setCurrentServerSelected(savedServer);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each drawer item opens its screen or dialog; unknown ids do nothing, and the drawer is
        // closed and false returned in every case.
        switch (item.getItemId()) {
            case R.id.apps:
                openSelectAppsAllowVpn();
                break;
            case R.id.information:
                showInformationDialog();
                break;
            case R.id.policy:
                showPolicyDialog();
                break;
            case R.id.share:
                showShareDialog();
                break;
            case R.id.rate:
                showRateDialog();
                break;
        }
        closeDrawer();
        return false;
    }




    /**
     * Fills the shared dialog for sharing; onPositiveClick recognises the share string and calls
     * shareApp.
     */
    private void showShareDialog() {
        mBeatyDialog.setTitle(getString(R.string.share));
        mBeatyDialog.setCircleColorId(android.R.color.white);
        mBeatyDialog.setSubCircleColorId(R.color.colorPrimary);
        mBeatyDialog.setIconId(R.drawable.ic_information_only);
        mBeatyDialog.setPositiveBGId(R.drawable.bg_positive_primary_color);
        mBeatyDialog.setPositiveTitle(getString(R.string.share));
        mBeatyDialog.setNegativeTitleColor(getResources().getColor(android.R.color.white));
        mBeatyDialog.setMessage(String.format(getString(R.string.share_message), getString(R.string.app_name)));
        mBeatyDialog.setCircleImageWidthAndHeight(getResources().getDimension(R.dimen.dp70));
        mBeatyDialog.setCircleWidthAndHeight(getResources().getDimension(R.dimen.dp90));
        mBeatyDialog.setSubCircleWidthAndHeight(getResources().getDimension(R.dimen.dp80));
        mBeatyDialog.show();
    }

    /**
     * Same layout as the share dialog; onPositiveClick recognises the rate string and calls
     * rateApp.
     */
    private void showRateDialog() {
        mBeatyDialog.setTitle(getString(R.string.rate));
        mBeatyDialog.setCircleColorId(android.R.color.white);
        mBeatyDialog.setSubCircleColorId(R.color.colorPrimary);
        mBeatyDialog.setIconId(R.drawable.ic_information_only);
        mBeatyDialog.setPositiveBGId(R.drawable.bg_positive_primary_color);
        mBeatyDialog.setPositiveTitle(getString(R.string.rate));
        mBeatyDialog.setNegativeTitleColor(getResources().getColor(android.R.color.white));
        mBeatyDialog.setMessage(String.format(getString(R.string.rate_message), getString(R.string.app_name)));
        mBeatyDialog.setCircleImageWidthAndHeight(getResources().getDimension(R.dimen.dp70));
        mBeatyDialog.setCircleWidthAndHeight(getResources().getDimension(R.dimen.dp90));
        mBeatyDialog.setSubCircleWidthAndHeight(getResources().getDimension(R.dimen.dp80));
        mBeatyDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled server pick or a refused permission leaves the
        // state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Const.SERVERLIST_REQUESTCODE:
                    saveServerDataAndRequest(data);
                    // falls through: connect after a server was selected
                case Const.MAINACTIVITY_VPNPERMISSTION_REQUESTCODE:
                    // After the permission screen (1112) returns, the connect flow is run again
                    // from the start.
                    onConnectClick();
                    break;
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.main_drawer;
    }

    @Override
    protected boolean getIsTransparentStatusBar() {
        return true;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_main;
    }

    @Override
    protected int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    protected int getNavigationViewId() {
        return R.id.navigation;
    }

    @Override
    protected int getToolbarBackButtonResourceId() {
        return 0;
    }


    @Override
    public void onShowLoading() {
        showLoading();
    }

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    public void onShowMessage(String title, String message) {
        // Hides the loading indicator first, then reuses the shared dialog as an error prompt with
        // a cancel button.
        hideLoading();
        mBeatyDialog.setTitle(title);
        mBeatyDialog.setCircleColorId(android.R.color.white);
        mBeatyDialog.setSubCircleColorId(R.color.white);
        mBeatyDialog.setIconId(R.drawable.ic_error);
        mBeatyDialog.setMessage(message);

        mBeatyDialog.setPositiveBGId(-1);

        mBeatyDialog.setNegativeTitle(getString(R.string.cancel));
        mBeatyDialog.setNegativeBGId(R.drawable.bg_negative_white_color);
        mBeatyDialog.setNegativeTitleColor(getResources().getColor(R.color.orange));
        mBeatyDialog.setCircleImageWidthAndHeight(getResources().getDimension(R.dimen.dp60));
        mBeatyDialog.setCircleWidthAndHeight(getResources().getDimension(R.dimen.dp90));
        mBeatyDialog.setSubCircleWidthAndHeight(getResources().getDimension(R.dimen.dp80));
        mBeatyDialog.show();
    }

    @Override
    public void showPermissionRequest(Intent intent) {
        // Request code 1112 routes the result back to onConnectClick through onActivityResult.
        startActivityForResult(intent, Const.MAINACTIVITY_VPNPERMISSTION_REQUESTCODE);

    }


    @Override
    public void getListServer() {
        // The list is fetched on a new background thread, so its callbacks such as
        // onGetListServerSuccess can arrive off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerDataManager.getInstance(getApplicationContext()).getListServer(MainActivity.this);

            }
        }).start();
    }

    @Override
    public void getFastestServer() {
        // Only the cached free servers that have an address can be pinged.
        List<Server> servers = new ArrayList<>();
        for (Server server : SharedPrefUtils.getListServer(this, Const.KEY_OLD_SERVERS)) {
            if (!TextUtils.isEmpty(server.getIpServer())) {
                servers.add(server);
            }
        }
        FastestServerManager.getInstance().getFastestServer(servers, this::onGetFastestServerSuccess);
    }

    @Override
    public void getCertification(Server server) {
        // The result comes back through onGetCertificateSuccess or onGetCertificateFailed, both
        // forwarded to the view model.
        ServerDataManager.getInstance(this).getClientCertificate(server, this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        // The connect animation is paused and resumed only while a request is in progress.
        if (mMainActivityViewModel.isRequesting()) {
            vMultiStateAnimationView.resumeAnimation();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mMainActivityViewModel.isRequesting()) {

            vMultiStateAnimationView.pauseAnimation();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInterstitialAd = null;
        // Pairs with bindService in onCreate.
        unbindService(mConnection);
        // Pairs with addSubscription in onCreate.
        mMainActivityViewModel.clearSubscription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
        // Dropping a pending timeout here means its disconnect and failure dialog never fire while
        // the activity is stopped.
        removeWaitingHandler();
    }


    @Override
    public void saveServerInformation(String clientLocalIP, String remoteIp) {
        // Stores the assigned client and server addresses under fixed preference keys.
        SharedPrefUtils.saveStringData(getApplicationContext(), Const.KEY_IP_CLIENT_ASSIGN, clientLocalIP);
        SharedPrefUtils.saveStringData(getApplicationContext(), Const.KEY_IP_SERVER_ASSIGN, remoteIp);
    }

    @Override
    public void startConnectingAnimation() {
        // Posted to the view so it runs on the UI thread even when called from a background
        // callback; the view is reset to its ready state before animating.
        vMultiStateAnimationView.post(() -> {
            vMultiStateAnimationView.moveReadyState();
            vMultiStateAnimationView.startAnimation();
        });
    }

    @Override
    public void updateServerUI(Server server) {
        // Three cases: no server shows the select prompt, a server with an empty IP is shown as
        // the fastest-server entry, and any other server shows its own name and flag.
        if (server == null) {
            vServerName.setText("Select Server");
            vFlag.setImageResource(R.drawable.ic_fastest_server);
            vFlag.setVisibility(View.VISIBLE);

        } else {
            if (!TextUtils.isEmpty(server.getIpServer())) {
                // The flag drawable is looked up by name, so location US becomes ic_us;
                // ic_fastest_server is passed as the fallback.
                vFlag.setImageDrawable(ResourceUtils.getDrawable(getApplicationContext(), "ic_" + server.getLocation().toLowerCase(), ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_fastest_server)));
                vFlag.setVisibility(View.VISIBLE);
                vServerName.setText(server.getServerName());
            } else {
                vServerName.setText("Fastest Server");
                vFlag.setImageResource(R.drawable.ic_fastest_server);
                vFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showListServerActivity(List<Server> servers) {
        Intent serverIntent = new Intent(getApplicationContext(), ListServerActivity.class);
        // The picked server comes back under key_selected_server and is read in
        // saveServerDataAndRequest.
        serverIntent.putExtra(Const.KEY_SERVERLIST_LIST_SERVER, (Serializable) servers);
        startActivityForResult(serverIntent, SELECT_SERVER_REQUEST);
    }

    @Override
    public void onShowErrorMessage(String message) {
        onShowMessage(getString(R.string.error), message);
    }


    @Override
    public void connectVPNServer(String config, Server selectedServer) {
        try {
            // Allowed apps are stored as a JSON array of package names; an empty or missing value
            // passes an empty list to startVpn.
            String allowApps = SharedPrefUtils.getStringData(getApplicationContext(), Const.KEY_ALLOW_APPS_DATA);
            List<String> allowPackages = new ArrayList<>();
            if (!TextUtils.isEmpty(allowApps)) {
                allowPackages = new Gson().fromJson(allowApps, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
            OpenVpnApi.startVpn(this, allowPackages, config, selectedServer.getServerName(), "", "");
            // The timeout starts after the start call; if no success arrives within 30 seconds, it
            // disconnects and shows the failure dialog.
            startWaitingHandler(selectedServer);
        } catch (Exception e) {
            String message = e.getMessage();
            showMessageDialog(getString(R.string.error), message, getString(R.string.oke), "", "");
        }

    }

    // Run when VPN connect SUCCESS.
    @Override
    public void startConnectedAnimation() {
        vMultiStateAnimationView.post(() -> {
            vMultiStateAnimationView.moveLoadingState();
            // The listener is added before startAnimation, so the end of this run is caught.
            vMultiStateAnimationView.addLoadingAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(MainActivity.this);
                    } else {
                        openConnectionReportActivity();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            vMultiStateAnimationView.startAnimation();
        });

    }

    @Override
    public void onShowDisconnectDialog() {
        // Prompt for stopping a connect in progress; its positive button leads to the stop branch
        // of onPositiveClick.
        mBeatyDialog.setTitle(getString(R.string.stop_connecting));
        mBeatyDialog.setCircleColorId(android.R.color.white);
        mBeatyDialog.setSubCircleColorId(R.color.orange);
        mBeatyDialog.setIconId(R.drawable.ic_warning);
        mBeatyDialog.setMessage(getString(R.string.stop_connecting_message));
        mBeatyDialog.setPositiveBGId(R.drawable.bg_positive_orange);
        mBeatyDialog.setPositiveTitle(getString(R.string.stop_connecting));
        mBeatyDialog.setNegativeBGId(R.drawable.bg_negative_white_color);
        mBeatyDialog.setNegativeTitle(getString(R.string.cancel));
        mBeatyDialog.setCircleImageWidthAndHeight(getResources().getDimension(R.dimen.dp40));
        mBeatyDialog.setCircleWidthAndHeight(getResources().getDimension(R.dimen.dp90));
        mBeatyDialog.setSubCircleWidthAndHeight(getResources().getDimension(R.dimen.dp80));
        mBeatyDialog.setNegativeTitleColor(getResources().getColor(R.color.orange));
        mBeatyDialog.show();
    }


    @Override
    public void updateStatusText(int statusTextRes) {
        // The status and dots updates are posted to their views so callers on any thread can use
        // them.
        vStatus.post(new Runnable() {
            @Override
            public void run() {
                vStatus.setText(getString(statusTextRes));
            }
        });

    }

    @Override
    public void hideDotsView() {
        vDots.post(new Runnable() {
            @Override
            public void run() {
                vDots.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void showDotsView() {
        vDots.post(new Runnable() {
            @Override
            public void run() {
                vDots.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onShowConnectFailed() {
        // Cancels a pending timeout first, since the timeout itself runs this same method.
        handler.removeCallbacks(runnableWaitingForConnect);
        mBeatyDialog.setTitle(getString(R.string.authen_failed));
        mBeatyDialog.setCircleColorId(android.R.color.white);
        mBeatyDialog.setSubCircleColorId(R.color.orange);
        mBeatyDialog.setIconId(R.drawable.ic_warning);
        mBeatyDialog.setMessage(getString(R.string.authen_failed_message));
        mBeatyDialog.setPositiveBGId(R.drawable.bg_positive_orange);
        mBeatyDialog.setPositiveTitle(getString(R.string.oke));
        mBeatyDialog.setCircleImageWidthAndHeight(getResources().getDimension(R.dimen.dp40));
        mBeatyDialog.setCircleWidthAndHeight(getResources().getDimension(R.dimen.dp90));
        mBeatyDialog.setSubCircleWidthAndHeight(getResources().getDimension(R.dimen.dp80));
        mBeatyDialog.setNegativeTitleColor(getResources().getColor(R.color.orange));
        // Shown on the UI thread, and skipped while the activity is not visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (active)
                    mBeatyDialog.show();
            }
        });
    }

    @Override
    public void sendLog(Server selectedServer, String status) {
        if (selectedServer.isAddedByUser())
            return;
        String content = selectedServer.getServerName() + " - " + selectedServer.getIpServer();
        SlackLogModel model = new SlackLogModel(status, content, System.currentTimeMillis());
        SlackLogUtils.getInstance(this).sendSlackNotification(model);
    }

    @Override
    public void startWaitingHandler(Server server) {
        // The runnable is built only on the first call; its log line names the latest call's
        // server.
        mWaitingServer = server;
        if (runnableWaitingForConnect == null)
            runnableWaitingForConnect = () -> {
                sendLog(mWaitingServer, "Connect timeout 30 second");
                disconnectVPN();
                onShowConnectFailed();
            };
        // 30000 ms is the 30 second limit named in the log text.
        handler.postDelayed(runnableWaitingForConnect, 30000);
    }

    @Override
    public void removeWaitingHandler() {
        handler.removeCallbacks(runnableWaitingForConnect);
    }

    private void disconnectVPN() {
        // The profile is marked disconnected before stopVPN; without a bound service only that
        // mark is made, and a RemoteException is logged to VpnStatus.
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        if (mService != null) {
            try {
                mService.stopVPN(false);
            } catch (RemoteException e) {
                VpnStatus.logException(e);
            }
        }

    }


    @Override
    public void cancelAnimation() {
        vMultiStateAnimationView.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling and then returning to the ready state leaves the button ready for a
                // new attempt.
                vMultiStateAnimationView.cancelAnimtion();
                vMultiStateAnimationView.moveReadyState();
            }
        });

    }


    @Override
    public void onGetListServerSuccess(List<Server> listServerData) {
        mMainActivityViewModel.onGetListServerSuccess(listServerData);

    }

    @Override
    public void onServerReponseWithError(String error) {
        // Errors containing "Failed to connect to" are dropped without logging; all others are
        // sent through SlackLogUtils tagged LIST-SERVER-ERROR.
        if (error.contains("Failed to connect to")) {
            return;
        }
        SlackLogModel logModel = new SlackLogModel("LIST-SERVER-ERROR", error, System.currentTimeMillis());
        SlackLogUtils.getInstance(this).sendSlackNotification(logModel);
    }


    @Override
    public void onGetCertificateSuccess(String configString, Server server) {
        mMainActivityViewModel.onGetCertificateSuccess(configString, server);

    }

    @Override
    public void onGetCertificateFailed(String message) {
        mMainActivityViewModel.onGetCertificateFailed(message);

    }


    @Override
    public void onGetFastestServerSuccess(Server server) {
        // On the UI thread, saves the server as the new selection under key_server_data, tells the
        // view model, then restarts the connect flow with it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPrefUtils.saveStringData(MainActivity.this, Const.KEY_SERVER_DATA, new Gson().toJson(server));
                mMainActivityViewModel.setCurrentServerSelected(server);
                mMainActivityViewModel.onGetFastestServerSuccess(server);
                onConnectClick();

            }
        });

    }

    @Override
    public void onGetFastestServerFailed(String message) {

        onShowMessage(getString(R.string.error), message);
        // Clearing the requesting flag stops onResume and onPause from driving the animation.
        mMainActivityViewModel.setIsRequesting(false);

    }


    private void showInformationDialog() {
        // Built once and reused on later opens.
        if (informationDialog == null) {
            informationDialog = new BaseDialog(this, R.style.DialogFullScreen);
            informationDialog.setContentView(R.layout.dialog_attributions);
            TextView versionName = informationDialog.findViewById(R.id.tv_app_version);
            versionName.setText("1.6.0");
            informationDialog.setCloseDialogViewId(R.id.cv_close);
        }
        informationDialog.show();
    }

    private void showPolicyDialog() {
        // Built once and reused; the agree click is forwarded to the view model.
        if (policyDialog == null) {
            policyDialog = new PolicyDialog(this, R.style.DialogFullScreen);
        }
        policyDialog.show(R.drawable.drawer_header, "Example Studio", getString(R.string.app_name), "22/05/2021", "contact@studio.example", new PolicyDialog.IPolicyDialogListener() {
            @Override
            public void onAgreeClick() {
                mMainActivityViewModel.onPolicyAgreeClick();
            }
        });
    }



    private void openSelectAppsAllowVpn() {
        Intent intent = new Intent(this, ListAppUseVPNActivity.class);
        startActivity(intent);
    }

    private void saveServerDataAndRequest(Intent data) {
        // A null result or a missing extra keeps the previous selection, and onActivityResult
        // still goes on to connect with it.
        if (data != null && data.getSerializableExtra(Const.KEY_SELECTED_SERVER) != null) {
            Server selectedServer = (Server) data.getSerializableExtra(Const.KEY_SELECTED_SERVER);
            SharedPrefUtils.saveStringData(this, Const.KEY_SERVER_DATA, new Gson().toJson(selectedServer));
            mMainActivityViewModel.setCurrentServerSelected(selectedServer);
        }
    }

    final void openConnectionReportActivity() {
        Intent intent = new Intent(getApplicationContext(), ConnectionReportActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so going back from the report screen does not return
        // here.
        finish();
    }

    @Override
    public void onPositiveClick(String title) {
        cancelBeautyDialog();
        // The received string is matched against the share, rate and stop-connecting strings, the
        // same ones set on the dialogs above; any other value only closes the dialog.
        if (title.equals(getString(R.string.share))) {
            shareApp();
        } else if (title.equals(getString(R.string.rate))) {
            rateApp();
        } else if (title.equals(getString(R.string.stop_connecting))) {
            // Stopping tears down everything started for the attempt: the tunnel, the
            // fastest-server and server-data work, and the view model's requests.
            disconnectVPN();
            FastestServerManager.getInstance().stopAll();
            ServerDataManager.getInstance(this).stopAll();
            mMainActivityViewModel.stopRequestAll();

        }
    }

    @Override
    public void onNegativeClick(String title) {
        cancelBeautyDialog();
    }

}
