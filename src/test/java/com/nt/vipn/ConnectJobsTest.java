/*
 * Drives connecting from the main screen under Robolectric. Each test picks a server with
 * selectServer and taps connect through launchAndConnect, then polls with waitFor until a result
 * appears: the report screen queued as the next activity, saved preferences, dialog text, the
 * status title, or a new entry in server.reports(). Failure tests record the report count first,
 * so they read only the report added at that index. Dialog checks read ShadowDialog's latest
 * dialog, so a dialog shown later hides an earlier one.
 */
package com.nt.vipn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nt.app.vipn.R;
import com.nt.vipn.component.connectionreport.ConnectionReportActivity;
import com.nt.vipn.component.main.MainActivity;
import com.nt.vipn.data.ServerDataManager;
import com.nt.vipn.data.SharedPrefUtils;
import com.nt.vipn.model.Server;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

/** Jobs 3 to 6: connect, fastest server, certificate and stop connecting, from the main screen. */
public class ConnectJobsTest extends AppTestBase {

    /**
     * Launches the main screen and taps connect once; the connection work goes on after the click
     * returns, so callers must poll for its effects.
     */
    private MainActivity launchAndConnect() {
        MainActivity activity = launchMain();
        click(activity.findViewById(R.id.mav_connect));
        return activity;
    }

    /**
     * The fastest-server title view also serves as the connection status line, which tests compare
     * with "Tap to connect" or the reconnecting string.
     */
    private static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_fastest_server_title)).getText().toString();
    }

    /**
     * Peeks without consuming, so repeated polls inside waitFor keep seeing the same queued
     * intent; returns false while nothing has been started.
     */
    private static boolean reportOpened(MainActivity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(ConnectionReportActivity.class.getName());
    }

    /**
     * Reads only the most recently shown dialog, so a caller must check before another dialog
     * replaces it.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Binds port 0 so the system picks a free port, then closes the socket on return; the port
     * number stays, with the socket that held it closed.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void connectSavesTheAddressesAndOpensTheReport() {
        selectServer("Local", "127.0.0.2", "US", "client\nremote 127.0.0.1 " + server.vpnPort() + "\n");
        MainActivity activity = launchAndConnect();
        waitFor(() -> reportOpened(activity));
        assertEquals("127.0.0.1", SharedPrefUtils.getStringData(app(), "key_ip_client_assign"));
        assertEquals("127.0.0.1", SharedPrefUtils.getStringData(app(), "key_ip_server_assign"));
        // Opening the report screen also finishes the main screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vpnPermissionIsAskedAndItsResultConnects() {
        selectServer("Local", "127.0.0.2", "US", "client\nremote 127.0.0.1 " + server.vpnPort() + "\n");
        // A non-null prepare result makes the app start that intent for a result to ask for VPN
        // permission; clearing it before delivering RESULT_OK lets the follow-up prepare succeed
        // and the connection start.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        MainActivity activity = launchAndConnect();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.net.vpn.PREPARE", asked.getAction());
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        waitFor(VpnStatus::isVPNActive);
    }

    @Test
    public void configWithoutRemoteShowsTheEnginesMessage() {
        // The config has no "remote" line, so the error dialog's message is expected to mention
        // "remote".
        selectServer("No remote", "127.0.0.2", "US", "client\ndev tun\n");
        launchAndConnect();
        assertEquals(app().getString(R.string.error), dialogText(R.id.tv_title));
        assertTrue(dialogText(R.id.tv_message).contains("remote"));
    }

    @Test
    public void authFailedShowsTheFailureDialogAndReports() throws Exception {
        // Counted before connecting so the new report is found at exactly this index.
        int reports = server.reports().size();
        selectServer("Refused", "127.0.0.2", "US", "remote 127.0.0.1 " + closedPort() + "\n");
        launchAndConnect();
        // Pushes the auth-failed state straight into VpnStatus, since the refused port never
        // yields that state by itself.
        VpnStatus.updateStateString("AUTH_FAILED", "", VpnStatus.getLocalizedState("AUTH_FAILED"),
                ConnectionStatus.LEVEL_AUTH_FAILED);
        waitFor(() -> server.reports().size() > reports);
        assertTrue(server.reports().get(reports).contains("AUTH-FAILED"));
        assertEquals(app().getString(R.string.authen_failed), dialogText(R.id.tv_title));
    }

    @Test
    public void noConnectionIn30SecondsReportsStopsAndShowsTheFailure() throws Exception {
        int reports = server.reports().size();
        selectServer("Refused", "127.0.0.2", "US", "remote 127.0.0.1 " + closedPort() + "\n");
        MainActivity activity = launchAndConnect();
        // Advances the main looper clock 31 seconds, one past the 30-second limit named in the
        // expected report, so the timeout fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(() -> server.reports().size() > reports && status(activity).equals("Tap to connect"));
        assertTrue(server.reports().get(reports).contains("Connect timeout 30 second"));
        assertEquals(app().getString(R.string.authen_failed), dialogText(R.id.tv_title));
    }

    @Test
    public void fastestServerEntryConnectsWithTheFastestCachedServer() {
        // Both listener callbacks are empty; the test uses only the KEY_OLD_SERVERS list it reads
        // next.
        ServerDataManager.getInstance(app()).getListServer(new ServerDataManager.IGetListServerListener() {
            @Override
            public void onGetListServerSuccess(List<Server> list) {
            }

            @Override
            public void onServerReponseWithError(String message) {
            }
        });
        List<Server> cached = SharedPrefUtils.getListServer(app(), "KEY_OLD_SERVERS");
        // Selects an entry that has only the name "Fastest Server". The wait ends once
        // key_server_data no longer contains that name, and the saved server must then have an
        // address and appear in the cached list.
        selectServer("Fastest Server", "", "", "");
        MainActivity activity = launchAndConnect();
        waitFor(() -> !SharedPrefUtils.getStringData(app(), "key_server_data").contains("Fastest Server"));
        Server chosen = new Gson().fromJson(SharedPrefUtils.getStringData(app(), "key_server_data"), Server.class);
        assertFalse(chosen.getIpServer().isEmpty());
        // Membership here depends on how Server defines equals.
        assertTrue(cached.contains(chosen));
        waitFor(() -> reportOpened(activity));
    }

    @Test
    public void serverWithoutConfigFetchesItsCertificateFirst() {
        // The config is empty, so the report can open only after the app has fetched this server's
        // certificate.
        selectServer("Germany - Frankfurt", "127.0.0.3", "DE", "");
        MainActivity activity = launchAndConnect();
        waitFor(() -> reportOpened(activity));

        // A server whose config can't be had: the error dialog, and the status is reset.
        selectServer("Nowhere", "127.0.0.99", "DE", "");
        MainActivity second = launchAndConnect();
        // Also checks for null and isShowing, because the latest dialog may be missing or may not
        // be the error one yet.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText(R.id.tv_title).equals(app().getString(R.string.error)));
        assertEquals("Tap to connect", status(second));
    }

    @Test
    public void tapDuringConnectAsksThenStopsEverything() throws Exception {
        selectServer("Refused", "127.0.0.2", "US", "remote 127.0.0.1 " + closedPort() + "\n");
        MainActivity activity = launchAndConnect();
        // The refused port keeps the app in the reconnecting state, so the tap below reaches the
        // stop-connecting branch.
        waitFor(() -> status(activity).equals(app().getString(R.string.state_reconnecting)));
        click(activity.findViewById(R.id.cv_tap_to_connect));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.stop_connecting), dialogText(R.id.tv_title));
        // Confirming must close the dialog, reset the status to "Tap to connect" and leave the VPN
        // inactive.
        click(dialog.findViewById(R.id.cv_positive));
        waitFor(() -> status(activity).equals("Tap to connect"));
        assertFalse(dialog.isShowing());
        assertFalse(VpnStatus.isVPNActive());
    }
}
