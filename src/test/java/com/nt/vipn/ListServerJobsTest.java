/*
 * Exercises the server list screen, reached the way the app reaches it. The main screen's server
 * card starts ListServerActivity for a result, and open builds that activity from the captured
 * intent. page selects a tab and finds its fragment by tag "f" + position, row scans the
 * RecyclerView's attached children for a name, and settle idles the looper and forces a layout so
 * rows are bound. User servers live in preferences under KEY_ADDED_SERVERS: addedServer seeds that
 * map directly, and onlyAddedServer requires exactly one entry.
 */
package com.nt.vipn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.nt.app.vipn.R;
import com.nt.vipn.component.listserver.activity.ListServerActivity;
import com.nt.vipn.component.main.MainActivity;
import com.nt.vipn.data.SharedPrefUtils;
import com.nt.vipn.model.Server;

import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2, 8, 9 and 10 of JOBS.md, each driven from the main screen as the app joins them. */
public class ListServerJobsTest extends AppTestBase {
    static final String HOME_CONFIG = "client\nremote 127.0.0.8 1194\n";

    @Test
    public void job2_chooseServerReturnsItAndMainSavesShowsAndConnects() {
        ShadowVpnService.setPrepareResult(null); // VPN permission already granted
        MainActivity main = launchMain();
        IntentForResult request = requestServerList(main);
        // The request code the main screen uses when it starts the list.
        assertEquals(1111, request.requestCode);
        ListServerActivity list = open(request);
        TabLayout tabs = list.findViewById(R.id.tl_country);
        assertEquals("Free Servers", tabs.getTabAt(0).getText().toString());
        assertEquals("My Servers", tabs.getTabAt(1).getText().toString());

        // Tab 0 lists free servers. Tapping a row finishes the list with RESULT_OK, and its result
        // intent is passed back to main through receiveResult, because the two activities were
        // built separately.
        click(row(page(list, 0), "United States - New York").findViewById(R.id.cv_server_item));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        Server saved = new Gson().fromJson(SharedPrefUtils.getStringData(app(), "key_server_data"), Server.class);
        assertEquals("127.0.0.2", saved.getIpServer());
        assertEquals("United States - New York", text(main, R.id.tv_main_server_name));
        waitFor(VpnStatus::isVPNActive);
    }

    @Test
    public void job8_addOwnServerStoresItWithItsCountryAndListsIt() throws Exception {
        ListServerActivity list = openServerList();
        RecyclerView mine = page(list, 1);
        assertEquals(0, mine.getAdapter().getItemCount());
        // The add button lives in the page's parent view, beside the RecyclerView.
        click(((View) mine.getParent()).findViewById(R.id.rl_add_server));

        // The config is picked as a file, its comment lines left out.
        File picked = File.createTempFile("home", ".ovpn");
        // The file starts with a comment line, but the config field must end up holding
        // HOME_CONFIG trimmed: no comment line and no trailing newline.
        Files.write(picked.toPath(), ("# at home\n" + HOME_CONFIG).getBytes(StandardCharsets.UTF_8));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.iv_folder));
        IntentForResult chooser = shadowOf(list).getNextStartedActivityForResult();
        // The picker started for a result is answered with a file URI pointing at the temp file.
        shadowOf(list).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(HOME_CONFIG.trim(), ((EditText) dialog.findViewById(R.id.edt_config)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Home");
        click(dialog.findViewById(R.id.cv_save));
        waitFor(() -> "Add client configuration success".equals(ShadowToast.getTextOfLatestToast()));

        Server stored = onlyAddedServer();
        assertEquals("Home", stored.getServerName());
        assertEquals("127.0.0.8", stored.getIpServer());
        // The country is looked up from the config's remote address, not typed by the user.
        assertEquals("US", stored.getLocation());
        assertTrue(stored.isAddedByUser());
        assertNotNull(row(mine, "Home"));
    }

    @Test
    public void job9_editOwnServerOpensFilledAndLooksUpTheNewConfig() {
        addedServer("Home", HOME_CONFIG, "127.0.0.8", "US");
        ListServerActivity list = openServerList();
        click(row(page(list, 1), "Home").findViewById(R.id.iv_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Home", ((EditText) dialog.findViewById(R.id.edt_name)).getText().toString());
        assertEquals(HOME_CONFIG, ((EditText) dialog.findViewById(R.id.edt_config)).getText().toString());

        fillAndSave("client\nremote 127.0.0.9 1194\n", "Office");
        waitFor(() -> "Update client configuration success".equals(ShadowToast.getTextOfLatestToast()));
        Server stored = onlyAddedServer();
        assertEquals("Office", stored.getServerName());
        assertEquals("127.0.0.9", stored.getIpServer());
        assertEquals("DE", stored.getLocation());
        assertNotNull(row(page(list, 1), "Office"));
    }

    @Test
    public void job10_removeOwnServerAfterConfirm() {
        addedServer("Home", HOME_CONFIG, "127.0.0.8", "US");
        ListServerActivity list = openServerList();
        RecyclerView mine = page(list, 1);
        // On a user's own row, the signal icon opens the remove confirmation.
        click(row(mine, "Home").findViewById(R.id.iv_signal));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.remove_client_configuration),
                ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        click(confirm.findViewById(R.id.cv_positive));

        // Confirming must clear both the stored map and the shown list.
        assertTrue(SharedPrefUtils.getMapServer(app(), "KEY_ADDED_SERVERS").isEmpty());
        assertEquals(0, mine.getAdapter().getItemCount());
        assertEquals("Remove client configuration success", ShadowToast.getTextOfLatestToast());
    }

    // ---- the app's own path to the list, shared with ServerRulesTest ----

    /** Main screen, tap the server card, open the list the app asked for. */
    static ListServerActivity openServerList() {
        return open(requestServerList(launchMain()));
    }

    /**
     * The one-element array lets the lambda hand its result out. getNextStartedActivityForResult
     * consumes the queued entry, so the first non-null value is the one returned.
     */
    static IntentForResult requestServerList(MainActivity main) {
        click(main.findViewById(R.id.rl_select_server));
        IntentForResult[] started = new IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    static ListServerActivity open(IntentForResult request) {
        // setup takes the activity through create, start and resume before settle lets queued work
        // run.
        ListServerActivity list = Robolectric.buildActivity(ListServerActivity.class, request.intent).setup().get();
        settle(list);
        return list;
    }

    /** The page's list; position 1 ("My Servers") is reached by its tab, as a user would. */
    static RecyclerView page(ListServerActivity list, int position) {
        TabLayout tabs = list.findViewById(R.id.tl_country);
        tabs.getTabAt(position).select();
        settle(list);
        Fragment fragment = list.getSupportFragmentManager().findFragmentByTag("f" + position);
        return fragment.requireView().findViewById(R.id.rv_server_list);
    }

    /**
     * Only attached children are searched, so a row that is not laid out is missed and an
     * AssertionError naming it is thrown.
     */
    static View row(RecyclerView rv, String name) {
        settle((Activity) rv.getContext());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.tv_server_name)).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Types into the latest AddServerDialog and taps save. */
    static void fillAndSave(String config, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_config)).setText(config);
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(name);
        click(dialog.findViewById(R.id.cv_save));
    }

    /**
     * Writes the server straight into the KEY_ADDED_SERVERS map without the add dialog, keeping
     * the config as its certificate.
     */
    static void addedServer(String name, String config, String ip, String country) {
        Server server = new Server(country, name, ip, true);
        server.setCertificate(config);
        SharedPrefUtils.putServerToMap(app(), "KEY_ADDED_SERVERS", server);
    }

    static Server onlyAddedServer() {
        // Copies the map's values and fails unless there is exactly one, so the edit test also
        // proves the update replaced the entry instead of adding a second.
        List<Server> added = new ArrayList<>(SharedPrefUtils.getMapServer(app(), "KEY_ADDED_SERVERS").values());
        assertEquals(1, added.size());
        return added.get(0);
    }

    /**
     * Idles 50 ms of looper time, lays out the decor view so RecyclerViews bind their rows, then
     * idles again for work posted by that layout; with a null activity only the first idle runs.
     */
    static void settle(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (activity != null) {
            layout(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
