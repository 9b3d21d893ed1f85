package com.nt.vipn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;

import com.garrebex.baseandroidlib.utils.SlackLogUtils;
import com.nt.vipn.component.main.MainActivity;
import com.nt.vipn.data.ApiUrl;
import com.nt.vipn.data.ServerDataManager;
import com.nt.vipn.data.SharedPrefUtils;
import com.nt.vipn.model.Server;
import com.google.gson.Gson;

import butterknife.internal.DebouncingOnClickListener;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import garrebex.utils.InOutDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Does the host's part for every test: the stand-in server, the settings that point the app at
 * it, the bound VPN service, and a clean process state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;

    /** Runs in the sandbox before Robolectric creates BaseApplication, which syncs at start. */
    @BeforeClass
    public static void pointSettingsAtStandInServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(Paths.get("stubs/server/data"));
        }
        ApiUrl.SERVER_LIST_HOST_V1 = server.url() + "/api/";
        ApiUrl.SERVER_LIST_HOST = server.url() + "/HOSTS/main/HOST";
        ApiUrl.LOOK_UP_HOST = server.url() + "/lookup/";
        SlackLogUtils.WEBHOOK_URL = server.url() + "/webhook";
    }

    /** The user granted the VPN permission before, unless a test asks for the prompt. */
    @Before
    public void bindVpnServiceAndGrantPermission() {
        ShadowVpnService.setPrepareResult(null);
        OpenVPNService service = Robolectric.buildService(OpenVPNService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), OpenVPNService.class), service.onBind(null));
    }

    /** Singletons keep the Context of the application of the test that made them. */
    @After
    public void resetProcessState() throws Exception {
        OpenVPNService.stopTunnel();
        setStatic(ServerDataManager.class, "instance", null);
        setStatic(SlackLogUtils.class, "sInstance", null);
        setStatic(InOutDataManager.class, "instance", null);
        for (String name : new String[]{"stateListeners", "byteCountListeners"}) {
            Field field = VpnStatus.class.getDeclaredField(name);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
        setStatic(VpnStatus.class, "lastState", null);
        // Its re-enabling post is dropped with the looper's queue at the end of a test.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, its clock kept in step, until the condition holds, as the app's
     * threads, animations and timers post there.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Saves the selection as MainActivity does, so that it starts with this server. */
    protected static Server selectServer(String name, String ip, String country, String config) {
        Server server = new Server(country, name, ip, false);
        server.setCertificate(config);
        SharedPrefUtils.saveStringData(app(), "key_server_data", new Gson().toJson(server));
        return server;
    }

    /** The launcher screen, as the app starts it. */
    protected static MainActivity launchMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A layout pass, so that lists have their rows. */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A click as the user makes it; butterknife drops a second click until the looper ran. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
