/*
 * Tests the server-list rules through the app's own objects, with the host settings from
 * AppTestBase. fetchList calls ServerDataManager.getListServer directly and checks the version,
 * the cache, the added servers and the fallback to backup hosts. The other tests drive the add and
 * edit dialog of the server list with the helpers of ListServerJobsTest, then read the result back
 * from SharedPrefUtils, the toasts and the list rows. Changing the server data means changing
 * VERSION and the counts here.
 */
package com.nt.vipn;

import static com.nt.vipn.ListServerJobsTest.HOME_CONFIG;
import static com.nt.vipn.ListServerJobsTest.addedServer;
import static com.nt.vipn.ListServerJobsTest.fillAndSave;
import static com.nt.vipn.ListServerJobsTest.onlyAddedServer;
import static com.nt.vipn.ListServerJobsTest.openServerList;
import static com.nt.vipn.ListServerJobsTest.page;
import static com.nt.vipn.ListServerJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.nt.app.vipn.R;
import com.nt.vipn.data.ApiUrl;
import com.nt.vipn.data.ServerDataManager;
import com.nt.vipn.data.SharedPrefUtils;
import com.nt.vipn.model.Server;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;

/** The rules jobs 2, 8, 9 and 10 rest on. */
public class ServerRulesTest extends AppTestBase {
    /**
     * Expected in SERVERLIST_VERSION after a successful fetch; a cached version equal to it makes
     * getListServer answer from the cache.
     */
    private static final String VERSION = "2024.06.01-1";
    /**
     * The tests that use it expect a fetch from this host to fail.
     */
    private static final String DEAD_HOST = "http://127.0.0.1:1/api/";

    // ---- ServerDataManager.getListServer: version, cache, fallback ----

    @Test
    public void newListIsCachedWithItsVersionAndAddedServersAreAppended() {
        addedServer("Home", HOME_CONFIG, "127.0.0.8", "US");
        List<Server> list = fetchList();
        // Seven servers from the fetched list plus the one added server give 8, and the added one
        // comes last.
        assertEquals(8, list.size());
        assertEquals("Fastest Server", list.get(0).getServerName());
        assertEquals("Home", list.get(7).getServerName());
        // The cache holds only the fetched seven, without the added server.
        assertEquals(list.subList(0, 7), SharedPrefUtils.getListServer(app(), "KEY_OLD_SERVERS"));
        assertEquals(VERSION, SharedPrefUtils.getStringData(app(), "SERVERLIST_VERSION"));
    }

    @Test
    public void sameVersionGivesTheCachedList() {
        SharedPrefUtils.saveStringData(app(), "SERVERLIST_VERSION", VERSION);
        List<Server> cache = Collections.singletonList(new Server("JP", "Cached", "127.0.0.4", false));
        SharedPrefUtils.saveListServer(app(), "KEY_OLD_SERVERS", cache);
        assertEquals(cache, fetchList());
    }

    @Test
    public void everyHostFailingGivesCacheAndAdded() {
        Server cached = new Server("JP", "Cached", "127.0.0.4", false);
        SharedPrefUtils.saveListServer(app(), "KEY_OLD_SERVERS", Collections.singletonList(cached));
        addedServer("Home", HOME_CONFIG, "127.0.0.8", "US");
        // JSON in the {ip, port} shape of Host; its one backup points at the same port 1, so it
        // fails too.
        SharedPrefUtils.saveStringData(app(), "BACKUP_HOST", "[{\"ip\":\"127.0.0.1\",\"port\":1}]");
        String v1 = ApiUrl.SERVER_LIST_HOST_V1;
        try {
            ApiUrl.SERVER_LIST_HOST_V1 = DEAD_HOST;
            List<Server> list = fetchList();
            assertEquals(2, list.size());
            // Compared as sets, so the order of the cached and the added server is not checked.
            assertEquals(new HashSet<>(List.of(cached, onlyAddedServer())), new HashSet<>(list));
        } finally {
            ApiUrl.SERVER_LIST_HOST_V1 = v1;
        }
    }

    @Test
    public void failingFirstHostFallsBackToTheSyncedBackupHost() {
        // The backup list must be synced at start before the first host is broken, or there is
        // nothing to fall back to.
        waitFor(() -> !SharedPrefUtils.getListHost(app(), "BACKUP_HOST").isEmpty());
        String v1 = ApiUrl.SERVER_LIST_HOST_V1;
        try {
            ApiUrl.SERVER_LIST_HOST_V1 = DEAD_HOST;
            // Seven servers and the version as in the first test, so the backup host served the
            // full list.
            assertEquals(7, fetchList().size());
            assertEquals(VERSION, SharedPrefUtils.getStringData(app(), "SERVERLIST_VERSION"));
        } finally {
            ApiUrl.SERVER_LIST_HOST_V1 = v1;
        }
    }

    private static List<Server> fetchList() {
        List<List<Server>> answers = new ArrayList<>();
        ServerDataManager.getInstance(app()).getListServer(new ServerDataManager.IGetListServerListener() {
            @Override
            public void onGetListServerSuccess(List<Server> list) {
                answers.add(list);
            }

            @Override
            public void onServerReponseWithError(String message) {
            }
        });
        // Exactly one answer must have arrived before getListServer returns; no answer or a second
        // one fails here, and an error callback leaves the list empty.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    // ---- getIpFromConfig of both view models ----

    @Test
    public void getIpFromConfigTakesTheHostOfTheRemoteLine() {
        // The null-argument anonymous subclass gives an instance to bind the method reference to;
        // both view models must pass the same cases.
        Function<String, String> activityModel =
                new com.nt.vipn.component.listserver.activity.ListServerViewModel(null) {}::getIpFromConfig;
        Function<String, String> fragmentModel =
                new com.nt.vipn.component.listserver.ListServerViewModel(null) {}::getIpFromConfig;
        for (Function<String, String> ipOf : List.of(activityModel, fragmentModel)) {
            assertEquals("127.0.0.8", ipOf.apply("# comment\nclient\nproto tcp\nremote 127.0.0.8 1194\nverb 3\n"));
            // With CRLF line ends the host comes back without the carriage return.
            assertEquals("vpn.example", ipOf.apply("client\r\nremote vpn.example 443\r\n"));
            assertEquals("", ipOf.apply("client\ndev tun\n"));
            // A remote line with no host gives an empty string, like a config with no remote line.
            assertEquals("", ipOf.apply("client\nremote\n"));
        }
    }

    // ---- adding ----

    @Test
    public void emptyFieldGetsItsErrorAndNothingIsSaved() {
        Dialog dialog = openAddDialog();
        EditText config = dialog.findViewById(R.id.edt_config);
        EditText name = dialog.findViewById(R.id.edt_name);
        // Blank config, valid name: only the config field gets its error.
        fillAndSave("  \n", "Home");
        assertEquals(app().getString(R.string.input_config_error), String.valueOf(config.getError()));
        assertNull(name.getError());
        // Second save with the config filled and a blank name sets the name error, and the dialog
        // stays open.
        fillAndSave(HOME_CONFIG, " ");
        assertEquals(app().getString(R.string.input_name_error), String.valueOf(name.getError()));
        assertTrue(dialog.isShowing());
        assertTrue(SharedPrefUtils.getMapServer(app(), "KEY_ADDED_SERVERS").isEmpty());
    }

    @Test
    public void noRemoteLineOrFailedLookupGivesErrorToastAndNothingIsSaved() {
        Dialog dialog = openAddDialog();
        fillAndSave("client\ndev tun\n", "Home");
        assertEquals("Add client configuration failed , check your configuration", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The toast is awaited because the lookup answers later, through the main looper.
        fillAndSave("client\nremote 10.1.2.3 1194\n", "Home"); // unknown to the lookup
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(dialog.isShowing());
        assertTrue(SharedPrefUtils.getMapServer(app(), "KEY_ADDED_SERVERS").isEmpty());
    }

    private static Dialog openAddDialog() {
        // Page 1 of the server list; its add button sits in the RecyclerView's parent.
        RecyclerView mine = page(openServerList(), 1);
        click(((View) mine.getParent()).findViewById(R.id.rl_add_server));
        return ShadowDialog.getLatestDialog();
    }

    // ---- editing ----

    @Test
    public void sameConfigWithNewNameRenamesWithoutLookup() {
        // stored country JP where a lookup of 127.0.0.8 would give US
        addedServer("Home", HOME_CONFIG, "127.0.0.8", "JP");
        RecyclerView mine = editFromMyServers("Home");
        fillAndSave(HOME_CONFIG, "Office");
        assertEquals("Update client configuration success", ShadowToast.getTextOfLatestToast());
        Server stored = onlyAddedServer();
        assertEquals("Office", stored.getServerName());
        // The stored country JP survives the rename, so no lookup ran for the unchanged config.
        assertEquals("JP", stored.getLocation());
        assertEquals("127.0.0.8", stored.getIpServer());
        assertNotNull(row(mine, "Office"));
    }

    @Test
    public void nameDifferingOnlyBySurroundingSpacesKeepsTheServer() {
        String trimmedConfig = HOME_CONFIG.trim(); // the edit saves the same server again
        addedServer("Home", trimmedConfig, "127.0.0.8", "US");
        RecyclerView mine = editFromMyServers("Home");
        // The surrounding spaces are dropped, so the name and the row stay "Home".
        fillAndSave(trimmedConfig, " Home ");
        assertEquals("Home", onlyAddedServer().getServerName());
        assertNotNull(row(mine, "Home"));
    }

    @Test
    public void unchangedEditSavesNothing() {
        addedServer("Home", HOME_CONFIG, "127.0.0.8", "US");
        // The raw stored string, so any rewrite of it, even with equal content, fails the check
        // below.
        String before = SharedPrefUtils.getStringData(app(), "KEY_ADDED_SERVERS");
        editFromMyServers("Home");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Save is clicked with the fields as the edit dialog filled them.
        click(dialog.findViewById(R.id.cv_save));
        assertFalse(dialog.isShowing());
        assertEquals(before, SharedPrefUtils.getStringData(app(), "KEY_ADDED_SERVERS"));
    }

    private static RecyclerView editFromMyServers(String name) {
        RecyclerView mine = page(openServerList(), 1);
        click(row(mine, name).findViewById(R.id.iv_edit));
        return mine;
    }
}
