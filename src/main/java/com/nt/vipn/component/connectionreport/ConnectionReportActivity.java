/*
 * Shows a report for the active VPN connection: the saved server's name and flag, an elapsed-time
 * clock seeded from a stored start value, and running download and upload totals. The view model
 * turns VpnStatus byte-count and state events into the listener callbacks below, which update the
 * views or return to MainActivity when the tunnel goes down. In onResume the activity subscribes
 * to those events and binds to OpenVPNService; in onPause it releases both. The disconnect card
 * opens a confirmation dialog, and only its positive answer stops the VPN, through the bound
 * service. A banner ad is loaded only when AdsManager's time check allows it.
 */
package com.nt.vipn.component.connectionreport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.garrebex.baseandroidlib.base.activity.ToolbarActivity;
import com.garrebex.baseandroidlib.base.dialog.BeautyDialog;
import com.garrebex.baseandroidlib.custom.view.ClockView;
import com.garrebex.baseandroidlib.utils.ResourceUtils;
import com.nt.app.vipn.R;
import com.nt.vipn.AdsManager;
import com.nt.vipn.component.main.MainActivity;
import com.nt.vipn.model.Server;

import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import garrebex.Const;
import garrebex.utils.SharedPrefUtils;

public class ConnectionReportActivity extends ToolbarActivity<ConnectionReportViewModel> implements
        ConnectionReportViewModel.ConnectionReportListener, BeautyDialog.BeautyDialogListener {

    @BindView(R.id.tv_download_total)
    TextView tvDownloadTotal;
    @BindView(R.id.tv_upload_total)
    TextView tvUploadTotal;
    @BindView(R.id.tv_server_name)
    TextView tvServerName;
    @BindView(R.id.clock_duration)
    ClockView tvDuration;
    @BindView(R.id.iv_flag)
    ImageView ivFlag;
    @BindView(R.id.ll_ads)
    LinearLayout llAds;
    /**
     * Set by the service connection only while bound; it is null before onServiceConnected and
     * after onServiceDisconnected, which is why stopConnectVPN checks it.
     */
    private IOpenVPNServiceInternal mService;
    private ServiceConnection mConnection;
    private BeautyDialog mBeautyDialog;
    private ConnectionReportViewModel mConnectionReportViewModel;
    private IntentFilter mDurationFilter;
    AdView adView;

    /**
     * The shared dialog is configured in full on each click before it is shown. The user's choice
     * returns through onPositiveClick or onNegativeClick, because initUI registered this activity
     * as the dialog listener.
     */
    @OnClick(R.id.cv_disconnect)
    void onDisconnectClick() {
        mBeautyDialog.setTitle(getString(R.string.disconnect));
        mBeautyDialog.setCircleColorId(android.R.color.white);
        mBeautyDialog.setSubCircleColorId(R.color.orange);
        mBeautyDialog.setIconId(R.drawable.ic_warning);
        mBeautyDialog.setMessage(getString(R.string.disconnect_message));
        mBeautyDialog.setPositiveBGId(R.drawable.bg_positive_orange);
        mBeautyDialog.setPositiveTitle(getString(R.string.disconnect));
        mBeautyDialog.setNegativeBGId(R.drawable.bg_negative_white_color);
        mBeautyDialog.setNegativeTitle(getString(R.string.cancel));
        mBeautyDialog.setNegativeTitleColor(getResources().getColor(R.color.orange));
        mBeautyDialog.setCircleImageWidthAndHeight(getResources().getDimension(R.dimen.dp40));
        mBeautyDialog.setCircleWidthAndHeight(getResources().getDimension(R.dimen.dp90));
        mBeautyDialog.setSubCircleWidthAndHeight(getResources().getDimension(R.dimen.dp80));
        mBeautyDialog.show();
    }

    /**
     * The profile is marked disconnected first. If the service is not bound yet, that is the only
     * change made. A failed remote call is logged to VpnStatus instead of being thrown.
     */
    private void stopConnectVPN() {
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
    protected ConnectionReportViewModel initViewModel() {
        mConnectionReportViewModel = new ConnectionReportViewModel(this);
        return mConnectionReportViewModel;
    }

    @Override
    protected void initUI() {
        // Views are bound first so that the fields used below are set before they are read.
        ButterKnife.bind(this);
        super.initUI();
        mBeautyDialog = getBeautyDialog();
        mBeautyDialog.addListener(this);
        // The clock starts from the value stored under Const.DURATION; onUpdateDuration reloads
        // the same key when the state becomes CONNECTED.
        tvDuration.setTimeStart(SharedPrefUtils.getData(this, Const.DURATION));
        // The current server is read back from the JSON string stored under KEY_SERVER_DATA.
        Server server = new Gson().fromJson(com.nt.vipn.data.SharedPrefUtils.getStringData(this, com.nt.vipn.Const.KEY_SERVER_DATA), Server.class);
        tvServerName.setText(server.getServerName());
        // The flag drawable is looked up by name, "ic_" plus the lowercased location, so location
        // "US" gives "ic_us". The fastest-server icon is passed as the fallback drawable.
        ivFlag.setImageDrawable(ResourceUtils.getDrawable(getApplicationContext(),
                "ic_" + server.getLocation().toLowerCase(),
                ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_fastest_server)));
    }

    @Override
    protected void initData() {
        mConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                mService = IOpenVPNServiceInternal.Stub.asInterface(service);
            }

            public void onServiceDisconnected(ComponentName className) {
                mService = null;
            }

        };
        // This filter is registered under the key "duration" on each resume.
        mDurationFilter = new IntentFilter();
        mDurationFilter.addAction(Const.ACTION_DURATION);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = new AdView(this);
        adView.setAdUnitId(AdsManager.getBannerReportId());
        adView.setAdSize(AdSize.FULL_BANNER);
        llAds.addView(adView);
        // When the time check passes, the ad is loaded and the current time is saved under the
        // banner id, the same key that checkTimeAds receives.
        if (AdsManager.checkTimeAds(this, AdsManager.getBannerReportId())) {
           adView.loadAd(adRequest);
            com.nt.vipn.data.SharedPrefUtils.saveLongData(this, AdsManager.getBannerReportId(), System.currentTimeMillis());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated resumes add no duplicate listeners, because addSubscription creates each
        // listener only when it is null.
        mConnectionReportViewModel.addSubscription();
        registerBroadcast("duration", mDurationFilter);
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        // BIND_AUTO_CREATE starts the service if needed; mService is filled in asynchronously by
        // onServiceConnected, not by this call.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onStop and onDestroy call clearSubscription again; after this call those later calls
        // find null listeners and do nothing.
        mConnectionReportViewModel.clearSubscription();
        unbindService(mConnection);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mConnectionReportViewModel.clearSubscription();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mConnectionReportViewModel.clearSubscription();
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    @Override
    protected int getToolbarBackButtonResourceId() {
        return 0;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_connection_report;
    }

    @Override
    protected boolean getIsTransparentStatusBar() {
        return true;
    }

    @Override
    public void onShowMessage(String title, String message) {

    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    /**
     * The cumulative totals in and out are displayed, and the per-interval diffs are ignored. Text
     * is set through runOnUiThread because views may only be changed on the main thread.
     */
    @Override
    public void onUpdateByteCount(long diffIn, long in, long diffOut, long out) {
        final String down = OpenVPNService.humanReadableByteCount(in, false, getResources());
        final String up = OpenVPNService.humanReadableByteCount(out, false, getResources());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDownloadTotal.setText(down);
                tvUploadTotal.setText(up);
            }
        });
    }

    /**
     * Reached for the DISCONNECTED, EXITING and NOPROCESS states; the report closes and the main
     * screen opens.
     */
    @Override
    public void onVPNDisconnected() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onUpdateDuration() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDuration.setTimeStart(SharedPrefUtils.getData(ConnectionReportActivity.this, Const.DURATION));
            }
        });
    }

    /**
     * The dialog is dismissed before the stop request, so it is not left showing while the
     * activity finishes on the resulting disconnect.
     */
    @Override
    public void onPositiveClick(String title) {
        cancelBeautyDialog();
        stopConnectVPN();
    }

    @Override
    public void onNegativeClick(String title) {
        cancelBeautyDialog();
    }
}
