// Stand-in for the OpenVPN engine's profile manager; it only remembers the connected profile name.
package de.blinkt.openvpn.core;

import android.content.Context;

public class ProfileManager {
    private static volatile String connectedProfile;

    private ProfileManager() {
    }

    static void setConnectedVpnProfile(String name) {
        connectedProfile = name;
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        connectedProfile = null;
    }
}
