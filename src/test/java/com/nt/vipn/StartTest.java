package com.nt.vipn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.nt.app.vipn.R;
import com.nt.vipn.component.connectionreport.ConnectionReportActivity;
import com.nt.vipn.component.main.MainActivity;
import com.nt.vipn.data.SharedPrefUtils;
import com.nt.vipn.model.Host;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** Job 1, the start, and job 17, the ads of the main screen. */
public class StartTest extends AppTestBase {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startSyncsBackupHostsAndShowsTheMainScreen() {
        MainActivity activity = launchMain();
        waitFor(() -> !SharedPrefUtils.getListHost(app(), "BACKUP_HOST").isEmpty());
        List<Host> hosts = SharedPrefUtils.getListHost(app(), "BACKUP_HOST");
        assertEquals(server.url(), "http://" + hosts.get(0).getIp() + ":" + hosts.get(0).getPort());
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.drawer_layout));
        assertNotNull(activity.findViewById(R.id.mav_connect));
        assertEquals("Select Server", text(activity, R.id.tv_main_server_name));
        assertEquals("Tap to connect", text(activity, R.id.tv_fastest_server_title));
    }

    @Test
    public void startShowsTheSavedServerWithItsFlag() {
        selectServer("Japan - Tokyo", "127.0.0.4", "JP", "");
        MainActivity activity = launchMain();
        assertEquals("Japan - Tokyo", text(activity, R.id.tv_main_server_name));
        ImageView flag = activity.findViewById(R.id.iv_main_flag);
        assertEquals(R.drawable.ic_jp, shadowOf(flag.getDrawable()).getCreatedFromResId());

        selectServer("Fastest Server", "", "", "");
        assertEquals("Fastest Server", text(launchMain(), R.id.tv_main_server_name));
    }

    @Test
    public void startWithTheVpnUpGoesToTheReport() {
        selectServer("Japan - Tokyo", "127.0.0.4", "JP", "");
        OpenVpnApi.startVpn(app(), Collections.emptyList(), "remote 127.0.0.1 " + server.vpnPort(), "Japan - Tokyo", "", "");
        waitFor(VpnStatus::isVPNActive);
        MainActivity activity = launchMain();
        assertEquals(ConnectionReportActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerLoadsAtMostEveryTwoMinutes() {
        MainActivity activity = launchMain();
        assertTrue(((LinearLayout) activity.findViewById(R.id.ll_ads)).getChildAt(0) instanceof AdView);
        long loaded = SharedPrefUtils.getLongData(app(), AdsManager.getBannerMainId());
        assertTrue(loaded > 0);
        SharedPrefUtils.saveLongData(app(), AdsManager.getBannerMainId(), loaded - 60_000);
        launchMain();
        assertEquals(loaded - 60_000, SharedPrefUtils.getLongData(app(), AdsManager.getBannerMainId()));
        SharedPrefUtils.saveLongData(app(), AdsManager.getBannerMainId(), loaded - 121_000);
        launchMain();
        assertTrue(SharedPrefUtils.getLongData(app(), AdsManager.getBannerMainId()) >= loaded);
    }
}
