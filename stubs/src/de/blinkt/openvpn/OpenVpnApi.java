// Stand-in for the OpenVPN engine's start API: reads the remote from the config and starts
// the tunnel stand-in.
package de.blinkt.openvpn;

import android.content.Context;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.List;

public class OpenVpnApi {

    private OpenVpnApi() {
    }

    /**
     * Starts a tunnel to the first "remote host port" line of the config; packages, user and pass
     * are accepted and ignored.
     *
     * @throws IllegalArgumentException when the config has no such line
     */
    public static void startVpn(Context context, List<String> packages, String config, String name,
                                String user, String pass) {
        if (config != null) {
            for (String line : config.split("\\r?\\n")) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 3 && parts[0].equals("remote")) {
                    int port = parsePort(parts[2]);
                    if (port > 0) {
                        OpenVPNService.startTunnel(context, parts[1], port, name);
                        return;
                    }
                }
            }
        }
        throw new IllegalArgumentException("The configuration has no \"remote <host> <port>\" line");
    }

    private static int parsePort(String text) {
        try {
            int port = Integer.parseInt(text);
            return port > 0 && port <= 65535 ? port : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
