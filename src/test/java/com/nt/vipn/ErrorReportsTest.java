/*
 * Checks that failures are posted to the shared test server's reports list. Tests either point
 * ApiUrl's mutable static host fields at bad endpoints or push a VPN state directly, then wait for
 * a report past the count taken beforehand. Each test restores the ApiUrl field it changed in a
 * finally block, so later tests get the original host.
 */
package com.nt.vipn;

import static org.junit.Assert.assertTrue;

import com.nt.app.vipn.R;
import com.nt.vipn.component.main.MainActivity;
import com.nt.vipn.data.ApiUrl;
import com.nt.vipn.data.ServerDataManager;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;

/** Job 16: what goes wrong is posted to the error-report webhook. */
public class ErrorReportsTest extends AppTestBase {

    /**
     * Blocks until a report exists at index before, then returns that first new one; callers take
     * before from reports().size() before triggering the error.
     */
    private static String waitForReport(int before) {
        waitFor(() -> server.reports().size() > before);
        return server.reports().get(before);
    }

    @Test
    public void badBackupHostDataIsReported() {
        String hosts = ApiUrl.SERVER_LIST_HOST;
        int before = server.reports().size();
        try {
            // The server list is an object, not the array of hosts.
            ApiUrl.SERVER_LIST_HOST = server.url() + "/api/getServerList";
            ServerDataManager.getInstance(app()).syncBackupHost();
            assertTrue(waitForReport(before).contains("BACKUP API"));
        } finally {
            ApiUrl.SERVER_LIST_HOST = hosts;
        }
    }

    @Test
    public void failingListHostIsReportedAndTheNextHostServes() {
        String first = ApiUrl.SERVER_LIST_HOST_V1;
        int before = server.reports().size();
        try {
            ApiUrl.SERVER_LIST_HOST_V1 = server.url() + "/missing/";
            MainActivity activity = launchMain();
            // Waits until backup hosts are saved, so that after the first list host fails the
            // request has another host to fall back to.
            waitFor(() -> !com.nt.vipn.data.SharedPrefUtils.getListHost(app(), "BACKUP_HOST").isEmpty());
            click(activity.findViewById(R.id.rl_select_server));
            assertTrue(waitForReport(before).contains("LIST-SERVER-ERROR"));
            // A started activity shows that the list screen still opened, served by the next host.
            waitFor(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        } finally {
            ApiUrl.SERVER_LIST_HOST_V1 = first;
        }
    }

    @Test
    public void tlsErrorIsReportedAgainstTheServer() {
        selectServer("Japan - Tokyo", "127.0.0.4", "JP", "");
        launchMain();
        int before = server.reports().size();
        // The "tls_error" message on a RECONNECTING state is what produces the report, which names
        // the selected server as "name - ip".
        VpnStatus.updateStateString("RECONNECTING", "tls_error", VpnStatus.getLocalizedState("RECONNECTING"),
                ConnectionStatus.LEVEL_CONNECTING);
        String report = waitForReport(before);
        assertTrue(report.contains("TLS-ERROR") && report.contains("Japan - Tokyo - 127.0.0.4"));
    }
}
