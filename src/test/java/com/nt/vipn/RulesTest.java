/*
 * Checks rules of the app and its base library, grouped by the section comments: which apps the
 * VPN allows, how traffic rows are bucketed, the base dialogs, ad spacing, the log model's JSON
 * and the duration formats. App-list tests reuse AppsAndDrawerJobsTest's static helpers to install
 * launcher apps, open the screen and read the saved list. Traffic tests write rows straight into
 * INOUTTABLE using SQLite datetime modifiers, so each row's age relative to now is exact.
 */
package com.nt.vipn;

import static com.nt.vipn.AppsAndDrawerJobsTest.installLauncherApps;
import static com.nt.vipn.AppsAndDrawerJobsTest.label;
import static com.nt.vipn.AppsAndDrawerJobsTest.openAppsScreen;
import static com.nt.vipn.AppsAndDrawerJobsTest.rowNames;
import static com.nt.vipn.AppsAndDrawerJobsTest.savedAllowApps;
import static com.nt.vipn.AppsAndDrawerJobsTest.search;
import static com.nt.vipn.AppsAndDrawerJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.garrebex.baseandroidlib.base.dialog.BeautyDialog;
import com.garrebex.baseandroidlib.custom.dialog.LoadingDialog;
import com.garrebex.baseandroidlib.custom.view.ClockView;
import com.garrebex.baseandroidlib.utils.model.SlackLogModel;
import com.nt.app.vipn.R;
import com.nt.vipn.component.connectionreport.ConnectionReportViewModel;
import com.nt.vipn.component.listappusevpn.ListAppUseVPNActivity;
import com.nt.vipn.component.listappusevpn.ListAppUseVPNViewModel;
import com.nt.vipn.data.SharedPrefUtils;
import com.nt.vipn.model.App;

import garrebex.model.InOutModel;
import garrebex.utils.InOutDataManager;
import garrebex.utils.InOutDataManager.INOUTTIME;
import garrebex.utils.InOutDbHelper;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RulesTest extends AppTestBase {

    // ---- allowed apps: selection rules ----

    @Test
    public void checkExistApp_savedAppsUnselected_othersSelected_nullListSelectsAll() {
        // Each list passed to onShowListApp is collected, so the test can check what was shown.
        List<List<App>> shown = new ArrayList<>();
        ListAppUseVPNViewModel.ListAllowAppListener listener = new ListAppUseVPNViewModel.ListAllowAppListener() {
            public void onShowListApp(List<App> apps) { shown.add(apps); }
            public void onShowMessage(String title, String message) { }
            public void onShowLoading() { }
            public void onHideLoading() { }
        };
        ListAppUseVPNViewModel viewModel = new ListAppUseVPNViewModel(listener) { };
        List<App> apps = List.of(new App("a.b", "A", null, true), new App("c.d", "C", null, false));

        // The saved package names are the unselected ones: a.b starts selected and becomes
        // unselected, c.d starts unselected and becomes selected, so the flag comes from the saved
        // list, not the App's own value.
        viewModel.checkExistApp(List.of("a.b"), apps);
        assertFalse(apps.get(0).isSelected());
        assertTrue(apps.get(1).isSelected());
        assertEquals(apps, shown.get(0));

        // A null saved list selects every app.
        viewModel.checkExistApp(null, apps);
        assertTrue(apps.get(0).isSelected() && apps.get(1).isSelected());
    }

    @Test
    public void selectAll_togglesEveryAppAndItsLabel() {
        installLauncherApps("Alpha", "Beta", "Gamma");
        ListAppUseVPNActivity apps = openAppsScreen(3);
        assertEquals("UnSelect All", label(apps)); // nothing saved: all checked

        click(apps.findViewById(R.id.tv_select_all));
        // After select-all, the label flips and applying saves all three packages, so the saved
        // list holds the unchecked apps.
        assertEquals("Select All", label(apps));
        click(apps.findViewById(R.id.cv_apply));
        assertEquals("[\"pkg.alpha\",\"pkg.beta\",\"pkg.gamma\"]", savedAllowApps());

        click(apps.findViewById(R.id.tv_select_all));
        assertEquals("UnSelect All", label(apps));
        click(apps.findViewById(R.id.cv_apply));
        assertEquals("[]", savedAllowApps());
    }

    @Test
    public void rowTap_togglesItsAppAndLabelFollowsWhetherAllAreChecked() {
        installLauncherApps("Alpha", "Beta");
        ListAppUseVPNActivity apps = openAppsScreen(2);
        // Both taps uncheck their apps. The label stays "Select All" while any app is unchecked,
        // and re-checking Alpha leaves only pkg.beta saved.
        tapRow(apps, "Alpha");
        tapRow(apps, "Beta");
        assertEquals("Select All", label(apps));
        tapRow(apps, "Alpha"); // Beta still unchecked
        assertEquals("Select All", label(apps));
        click(apps.findViewById(R.id.cv_apply));
        assertEquals("[\"pkg.beta\"]", savedAllowApps());

        tapRow(apps, "Beta");
        assertEquals("UnSelect All", label(apps));
        click(apps.findViewById(R.id.cv_apply));
        assertEquals("[]", savedAllowApps());
    }

    @Test
    public void searchFilter_keepsSelectionOfHiddenApps() {
        installLauncherApps("Alpha", "Beta", "Gamma");
        ListAppUseVPNActivity apps = openAppsScreen(3);
        tapRow(apps, "Alpha");
        // The lowercase query "bet" matches "Beta", so filtering ignores case.
        search(apps, "bet");
        assertEquals(List.of("Beta"), rowNames(apps));
        search(apps, "");
        assertEquals(List.of("Alpha", "Beta", "Gamma"), rowNames(apps));
        click(apps.findViewById(R.id.cv_apply));
        // Alpha, unchecked before filtering, is still the only saved package after the filter is
        // cleared.
        assertEquals("[\"pkg.alpha\"]", savedAllowApps());
    }

    // ---- traffic records: readInOutData ----

    private static final String INSERT_AT =
            "INSERT INTO INOUTTABLE (INDATA, OUTDATA, timestamp) VALUES (?, ?, datetime('now', ?, ?))";

    @Test
    public void readInOutData_windows() {
        SQLiteDatabase db = new InOutDbHelper(app()).getWritableDatabase();
        // type, modifiers of a row just inside, modifiers of a row just outside (UTC, like the table)
        Object[][] windows = {
                {INOUTTIME.LASTMIN, "-50 seconds", "+0 seconds", "-70 seconds", "+0 seconds"},
                {INOUTTIME.LAST30MIN, "-29 minutes", "+0 seconds", "-31 minutes", "+0 seconds"},
                {INOUTTIME.LAST60MIN, "-59 minutes", "+0 seconds", "-61 minutes", "+0 seconds"},
                {INOUTTIME.LAST240MIN, "-239 minutes", "+0 seconds", "-241 minutes", "+0 seconds"},
                // TODAY: rows from today's UTC midnight on; one from before it is left out
                {INOUTTIME.TODAY, "+0 seconds", "+0 seconds", "start of day", "-1 seconds"},
                // PREVIOUSDAY: the last 24 hours
                {INOUTTIME.PREVIOUSDAY, "-23 hours", "+0 seconds", "-25 hours", "+0 seconds"},
                {INOUTTIME.LAST3DAY, "-71 hours", "+0 seconds", "-73 hours", "+0 seconds"},
                {INOUTTIME.LAST7DAY, "-167 hours", "+0 seconds", "-169 hours", "+0 seconds"},
                {INOUTTIME.LAST30DAY, "-719 hours", "+0 seconds", "-721 hours", "+0 seconds"},
        };
        for (Object[] w : windows) {
            db.execSQL("DELETE FROM INOUTTABLE");
            // Each window starts from an empty table, with a row inside it (1, 10) and one just
            // outside (100, 1000). The single point must carry only the inside row's values; for
            // LASTMIN that means the row from 50 seconds ago counts and the one from 70 seconds
            // ago does not.
            db.execSQL(INSERT_AT, new Object[]{1, 10, w[1], w[2]});
            db.execSQL(INSERT_AT, new Object[]{100, 1000, w[3], w[4]});
            List<InOutModel> points = InOutDataManager.getInstance().readInOutData(app(), (INOUTTIME) w[0], 1);
            assertEquals(w[0].toString(), 1, points.size());
            assertEquals(w[0].toString(), 1.0, points.get(0).getInDataAsByte(), 0);
            assertEquals(w[0].toString(), 10.0, points.get(0).getOutDataAsByte(), 0);
        }
    }

    @Test
    public void readInOutData_groupsRowsIntoPointsWithSumsAndLastTimestamp() {
        SQLiteDatabase db = new InOutDbHelper(app()).getWritableDatabase();
        for (int i = 1; i <= 6; i++) {
            // Row i is i - 7 minutes old, so rows 1 to 6 span from 6 minutes down to 1 minute ago,
            // with in = i and out = 10i.
            db.execSQL(INSERT_AT, new Object[]{i, 10 * i, (i - 7) + " minutes", "+0 seconds"});
        }
        long now = System.currentTimeMillis();
        // Asking for 3 points groups the 6 rows in pairs, oldest first, and sums them: (1+2,
        // 10+20) = (3, 30), then (7, 70), then (11, 110). Each point takes its later row's time,
        // so point 0 is 5 minutes old.
        List<InOutModel> points = InOutDataManager.getInstance().readInOutData(app(), INOUTTIME.LAST60MIN, 3);
        assertEquals(3, points.size());
        double[][] expected = {{3, 30}, {7, 70}, {11, 110}};
        for (int p = 0; p < 3; p++) {
            assertEquals(expected[p][0], points.get(p).getInDataAsByte(), 0);
            assertEquals(expected[p][1], points.get(p).getOutDataAsByte(), 0);
            // the time of the group's last row, (5 - 2p) minutes ago, in epoch milliseconds
            assertEquals(now - (5 - 2 * p) * 60_000, points.get(p).getTimeStamp(), 5_000);
        }
        // fewer rows than points: one point per row
        assertEquals(6, InOutDataManager.getInstance().readInOutData(app(), INOUTTIME.LAST60MIN, 10).size());
    }

    @Test
    public void savedTrafficEntriesOutliveARestart() throws Exception {
        // Emptying byteData between the two saves shows that getData returns both entries from
        // what was saved, not just what is still in memory. Each entry's four numbers are joined
        // with underscores.
        setStatic(garrebex.utils.SharedPrefUtils.class, "byteData", new ArrayList<>());
        garrebex.utils.SharedPrefUtils.saveData(app(), 1, 2, 3, 4);
        setStatic(garrebex.utils.SharedPrefUtils.class, "byteData", new ArrayList<>()); // a new process
        garrebex.utils.SharedPrefUtils.saveData(app(), 5, 6, 7, 8);
        assertEquals(List.of("1_2_3_4", "5_6_7_8"), garrebex.utils.SharedPrefUtils.getData(app(), 0));
    }

    // ---- base dialogs ----

    @Test
    public void headerCircleDialogCloseViewDismissesIt() {
        // Making the title the close view means a tap on it dismisses the dialog.
        BeautyDialog dialog = launchMain().getBeautyDialog();
        dialog.setCloseDialogViewId(R.id.tv_title);
        dialog.show();
        waitFor(() -> dialog.findViewById(R.id.tv_title) != null); // attached
        click(dialog.findViewById(R.id.tv_title));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogShowsTheDoneShareAndHidesItsPercentOnTrue() {
        // With no maximum set, progress 50 shows 0%; with a maximum of 200 it shows 25%, that is
        // 50 / 200.
        LoadingDialog dialog = new LoadingDialog(launchMain());
        TextView percent = dialog.findViewById(R.id.tv_percent);
        dialog.updateProgress(50);
        assertEquals("0%", percent.getText().toString()); // no maximum set
        dialog.setMaxProgress(200);
        dialog.updateProgress(50);
        assertEquals("25%", percent.getText().toString());
        dialog.hidePercentView(true);
        assertEquals(View.GONE, percent.getVisibility());
        assertTrue(dialog.isHidePercentView());
    }

    // ---- ads spacing ----

    @Test
    public void checkTimeAds_allowsOnlyAfterTwoMinutesSinceSavedTime() {
        // Nothing saved allows an ad; a time saved 119 s ago refuses, and 121 s ago allows, so the
        // limit falls between them.
        String key = AdsManager.getBannerReportId();
        assertTrue(AdsManager.checkTimeAds(app(), key)); // nothing saved yet
        SharedPrefUtils.saveLongData(app(), key, System.currentTimeMillis() - 119_000);
        assertFalse(AdsManager.checkTimeAds(app(), key));
        SharedPrefUtils.saveLongData(app(), key, System.currentTimeMillis() - 121_000);
        assertTrue(AdsManager.checkTimeAds(app(), key));
    }

    // ---- error reports: SlackLogModel JSON ----

    @Test
    public void slackLogModel_escapesQuotesBackslashesAndNewlinesIntoValidJson() throws Exception {
        // The tag and message hold quotes, backslashes, a newline, a carriage return and a tab.
        // The output must write these as escape sequences and parse as JSON. Block 1 holds the tag
        // and a dd-MM-yyyy HH:mm:ss date in the default time zone; block 2 holds the message in
        // asterisks.
        String tag = "TAG \"x\" \\ y";
        String message = "line1\nline2\r\t\"quoted\" C:\\dir\\";
        long time = 1_600_000_000_000L;
        String raw = new SlackLogModel(tag, message, time).toString();
        assertTrue(raw, raw.contains("line1\\nline2\\r\\t")); // no raw control characters in strings
        JSONObject json = new JSONObject(raw);

        assertEquals(4, json.getJSONArray("blocks").length());
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(time));
        assertEquals("\t:sos: `" + tag + " " + date + "`",
                json.getJSONArray("blocks").getJSONObject(1).getJSONObject("text").getString("text"));
        assertEquals("*" + message + "*", json.getJSONArray("blocks").getJSONObject(2)
                .getJSONArray("elements").getJSONObject(0).getString("text"));
    }

    // ---- report screen: duration formats ----

    @Test
    public void durationFormats_clockViewAndConvertLongToTime() {
        ClockView clock = new ClockView(app());
        // 3,723,000 ms is 1 h 2 m 3 s. The extra 300 ms keeps the elapsed time a little past that
        // mark, so the few milliseconds the test takes don't change the shown second.
        clock.setTimeStart(System.currentTimeMillis() - 3_723_000 - 300);
        assertEquals("01:02:03", clock.getText().toString());
        clock.setTimeStart(System.currentTimeMillis() - 90_061_000 - 300);
        // 90,061,000 ms is 25 h 1 m 1 s, and hours past 24 are shown as they are.
        assertEquals("25:01:01", clock.getText().toString()); // hours not wrapped

        // With a null listener the view model is used only for its formatter, which prints the
        // same spans as "hh h:mm m:ss s".
        ConnectionReportViewModel viewModel = new ConnectionReportViewModel(null) { };
        assertEquals("01 h:02 m:03 s", viewModel.convertLongToTime(3_723_000));
        assertEquals("25 h:01 m:01 s", viewModel.convertLongToTime(90_061_000));
    }
}
