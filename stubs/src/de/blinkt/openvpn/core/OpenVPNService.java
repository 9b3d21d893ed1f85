// Stand-in for the OpenVPN service: holds the one running tunnel stand-in and stops it
// through its binder.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import de.blinkt.openvpn.IVpnStatus;

import java.util.Locale;

/**
 * The tunnel lives in a static field rather than in a service instance, since the app binds to this
 * service but nothing starts it in tests.
 */
public class OpenVPNService extends Service {
    private static Tunnel tunnel;

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            stopTunnel();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Starts a tunnel to host:port, silently stopping the one before it. */
    public static synchronized void startTunnel(Context context, String host, int port, String name) {
        if (tunnel != null) {
            tunnel.stop();
        }
        VpnStatus.resetByteCount();
        ProfileManager.setConnectedVpnProfile(name);
        tunnel = new Tunnel(context, host, port);
        tunnel.start();
    }

    /** Stops the running tunnel, if any, and reports NOPROCESS. */
    public static synchronized void stopTunnel() {
        if (tunnel != null) {
            tunnel.stop();
            tunnel = null;
        }
        VpnStatus.updateStateString(IVpnStatus.NOPROCESS, "",
                VpnStatus.getLocalizedState(IVpnStatus.NOPROCESS), ConnectionStatus.LEVEL_NOT_CONNECTED);
    }

    /**
     * Bytes as text in steps of 1024: "512 B", "1.5 kB", "2.0 MB"; with speed "/s" is added.
     * The resources are not used.
     */
    public static String humanReadableByteCount(long bytes, boolean speed, Resources res) {
        String[] units = {"B", "kB", "MB", "GB", "TB", "PB", "EB"};
        double value = bytes;
        int unit = 0;
        while (Math.abs(value) >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = unit == 0
                ? bytes + " " + units[0]
                : String.format(Locale.US, "%.1f %s", value, units[unit]);
        return speed ? text + "/s" : text;
    }
}
