package com.nt.vipn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.garrebex.baseandroidlib.utils.SlackLogUtils;
import com.nt.vipn.data.ApiUrl;
import com.nt.vipn.data.ServerDataManager;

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

import java.lang.reflect.Field;
import java.nio.file.Paths;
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

    @Before
    public void bindVpnService() {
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
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as the app's threads post there. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
