// Stand-in for the OpenVPN engine's status hub: states and byte counts go to listeners on
// the main thread.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nt.app.vipn.R;

import de.blinkt.openvpn.IVpnStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level,
                         Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final String TAG = "VpnStatus";
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static volatile String lastState;
    private static long lastIn;
    private static long lastOut;

    private VpnStatus() {
    }

    public static void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            // The engine's VpnStatus also hands a newly added listener the last state at once;
            // here it gets nothing until the next report.
            stateListeners.add(listener);
        }
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        if (!byteCountListeners.contains(listener)) {
            byteCountListeners.add(listener);
        }
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    /** True while the last reported state is CONNECTED. */
    public static boolean isVPNActive() {
        return IVpnStatus.CONNECTED.equals(lastState);
    }

    public static void logException(Exception e) {
        // Writes only to the Android log, whereas the engine's VpnStatus also keeps the exception
        // in its own log for its log listeners.
        Log.e(TAG, "VPN error", e);
    }

    /**
     * Reports a state; the last state is kept at once, and the listeners get it on the main thread.
     */
    public static void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        lastState = state;
        // The engine's VpnStatus calls its listeners on the reporting thread; here they are posted
        // to the main thread, so they run after this method returns.
        postToMain(() -> {
            for (StateListener listener : stateListeners) {
                listener.updateState(state, msg, resId, level, null);
            }
        });
    }

    /**
     * Reports byte totals; the differences to the previous totals are computed here, and the
     * listeners get all four values on the main thread.
     */
    public static synchronized void updateByteCount(long in, long out) {
        long diffIn = in - lastIn;
        long diffOut = out - lastOut;
        lastIn = in;
        lastOut = out;
        postToMain(() -> {
            for (ByteCountListener listener : byteCountListeners) {
                listener.updateByteCount(in, out, diffIn, diffOut);
            }
        });
    }

    /** Called when a new tunnel starts counting from zero. */
    static synchronized void resetByteCount() {
        lastIn = 0;
        lastOut = 0;
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The string resource naming a state of IVpnStatus; unknown states read as no process. */
    public static int getLocalizedState(String state) {
        switch (state) {
            case IVpnStatus.CONNECTED:
                return R.string.state_connected;
            case IVpnStatus.CONNECTING:
                return R.string.state_connecting;
            case IVpnStatus.RECONNECTING:
                return R.string.state_reconnecting;
            case IVpnStatus.DISCONNECTED:
                return R.string.state_disconnected;
            case IVpnStatus.DISCONNECT:
                return R.string.state_disconnect;
            case IVpnStatus.GET_CERTIFICATE:
                return R.string.state_get_certificate;
            case IVpnStatus.GET_CONFIG:
                return R.string.state_get_config;
            case IVpnStatus.TAP_CONNECT:
                return R.string.state_tap_connect;
            case IVpnStatus.VPN_GENERATE_CONFIG:
                return R.string.state_vpn_generate_config;
            case IVpnStatus.GET_FASTEST_SERVER:
                return R.string.state_get_fastest_server;
            case IVpnStatus.TCP_CONNECT:
                return R.string.state_tcp_connect;
            case IVpnStatus.RESOLVE:
                return R.string.state_resolve;
            case IVpnStatus.ASSIGN_IP:
                return R.string.state_assign_ip;
            case IVpnStatus.ADD_ROUTES:
                return R.string.state_add_routes;
            case IVpnStatus.AUTH:
                return R.string.state_auth;
            case IVpnStatus.AUTH_FAILED:
                return R.string.state_auth_failed;
            case IVpnStatus.AUTH_PENDING:
                return R.string.state_auth_pending;
            case IVpnStatus.WAIT:
                return R.string.state_wait;
            case IVpnStatus.EXITING:
                return R.string.state_exiting;
            default:
                return R.string.state_noprocess;
        }
    }
}
