/*
 * Connects to the shared test server through the main screen, then checks the report screen and
 * the records kept by the VPN service. connect returns the intent the main screen started, and the
 * first test builds ConnectionReportActivity from it itself. The second test needs only a running
 * connection and reads the entries in the garrebex SharedPrefUtils, the broadcasts sent to the app
 * and the points from InOutDataManager.
 */
package com.nt.vipn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nt.app.vipn.R;
import com.nt.vipn.component.connectionreport.ConnectionReportActivity;
import com.nt.vipn.component.main.MainActivity;

import garrebex.model.InOutModel;
import garrebex.utils.InOutDataManager;
import garrebex.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 7, the connection report, and job 18, the traffic records of the VPN service. */
public class ReportJobsTest extends AppTestBase {

    /** Connects from the main screen and returns the intent of the report screen it opens. */
    private Intent connect() {
        selectServer("United States - New York", "127.0.0.2", "US",
                "client\nremote 127.0.0.1 " + server.vpnPort() + "\n");
        MainActivity main = launchMain();
        click(main.findViewById(R.id.mav_connect));
        // Peeks while waiting so nothing is consumed, then takes the intent once it is queued.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(ConnectionReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void reportShowsTheConnectionAndDisconnectGoesBackToMain() {
        Intent intent = connect();
        assertEquals(ConnectionReportActivity.class.getName(), intent.getComponent().getClassName());
        ConnectionReportActivity activity = Robolectric.buildActivity(ConnectionReportActivity.class, intent).setup().get();
        assertEquals("United States - New York", text(activity, R.id.tv_server_name));
        // The flag drawable comes from the server's country code, US here.
        assertEquals(R.drawable.ic_us, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.iv_flag)).getDrawable()).getCreatedFromResId());

        // The totals follow the VPN's byte counts; the clock counts from the stored start time.
        waitFor(() -> text(activity, R.id.tv_download_total).matches("[1-9]\\d* B")
                && text(activity, R.id.tv_upload_total).matches("[1-9]\\d* B"));
        // A value from 1 to 9 seconds shows the clock has started and is counting from the stored
        // start time.
        waitFor(() -> text(activity, R.id.clock_duration).matches("00:00:0[1-9]"));

        // Disconnect first asks for confirmation; confirming finishes the report screen and starts
        // the main screen.
        click(activity.findViewById(R.id.cv_disconnect));
        assertEquals(app().getString(R.string.disconnect),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cv_positive));
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectedServiceRecordsTrafficAndStartTime() {
        long before = System.currentTimeMillis();
        connect();
        // At least two entries under key 0 means the service has recorded traffic more than once.
        waitFor(() -> SharedPrefUtils.getData(app(), 0) != null && SharedPrefUtils.getData(app(), 0).size() >= 2);
        // The start time stored under "duration" must not be earlier than the test's start.
        assertTrue(SharedPrefUtils.getData(app(), "duration") >= before);
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> i.getAction().equals("action_duration")));

        // Each entry is in_out_diffIn_diffOut; the stand-in server echoes the keep-alives.
        List<String> entries = SharedPrefUtils.getData(app(), 0);
        String[] last = entries.get(entries.size() - 1).split("_");
        // The first two fields are the in and out counts, and both must be above zero.
        assertTrue(Long.parseLong(last[0]) > 0 && Long.parseLong(last[1]) > 0);

        // Asking for a single point over the last minute must give one point with non-zero traffic
        // both ways.
        List<InOutModel> points = InOutDataManager.getInstance().readInOutData(app(), InOutDataManager.INOUTTIME.LASTMIN, 1);
        assertEquals(1, points.size());
        assertTrue(points.get(0).getInDataAsByte() > 0 && points.get(0).getOutDataAsByte() > 0);
    }
}
