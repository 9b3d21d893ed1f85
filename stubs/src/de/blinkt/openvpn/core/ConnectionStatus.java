// Stand-in for the OpenVPN engine's connection levels (de.blinkt.openvpn.core.ConnectionStatus).
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTING,
    LEVEL_CONNECTED,
    LEVEL_NOT_CONNECTED,
    /** Not reported by the tunnel stand-in; for callers that play an AUTH_FAILED state. */
    LEVEL_AUTH_FAILED
}
