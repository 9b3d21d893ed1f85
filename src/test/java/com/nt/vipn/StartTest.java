package com.nt.vipn;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.nt.app.vipn.R;
import com.nt.vipn.component.main.MainActivity;
import com.nt.vipn.data.SharedPrefUtils;
import com.nt.vipn.model.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class StartTest extends AppTestBase {

    @Test
    public void startSyncsBackupHostsAndShowsTheMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !SharedPrefUtils.getListHost(app(), "BACKUP_HOST").isEmpty());
        List<Host> hosts = SharedPrefUtils.getListHost(app(), "BACKUP_HOST");
        assertEquals(server.url(), "http://" + hosts.get(0).getIp() + ":" + hosts.get(0).getPort());
        assertEquals("Select Server", ((TextView) activity.findViewById(R.id.tv_main_server_name)).getText().toString());
        assertEquals("Tap to connect", ((TextView) activity.findViewById(R.id.tv_fastest_server_title)).getText().toString());
    }
}
