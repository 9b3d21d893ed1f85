/*
 * Defines string constants naming connection states and steps, such as connecting, authentication,
 * route setup and exiting, plus request names such as GET_CONFIG. With no methods, implementers
 * only share these values.
 */
package de.blinkt.openvpn;

public interface IVpnStatus {
    /**
     * Each value spells its constant's name exactly.
     */
    public static final String CONNECTED = "CONNECTED";
    public static final String CONNECTING = "CONNECTING";

    public static final String RECONNECTING = "RECONNECTING";

    /**
     * DISCONNECTED and DISCONNECT are separate values, so a comparison against one never matches
     * the other.
     */
    public static final String DISCONNECTED = "DISCONNECTED";
    public static final String DISCONNECT = "DISCONNECT";

    public static final String GET_CERTIFICATE = "GET_CERTIFICATE";
    public static final String GET_CONFIG = "GET_CONFIG";
    public static final String TAP_CONNECT = "TAP_CONNECT";
    public static final String VPN_GENERATE_CONFIG = "VPN_GENERATE_CONFIG";
    public static final String GET_FASTEST_SERVER = "GET_FASTEST_SERVER";

    public static final String TCP_CONNECT ="TCP_CONNECT";
    public static final String RESOLVE ="RESOLVE";
    public static final String ASSIGN_IP ="ASSIGN_IP";
    public static final String ADD_ROUTES ="ADD_ROUTES";
    public static final String AUTH = "AUTH";
    public static final String AUTH_FAILED = "AUTH_FAILED";
    public static final String AUTH_PENDING = "AUTH_PENDING";
    public static final String WAIT = "WAIT";
    public static final String EXITING = "EXITING";

    public static final String NOPROCESS = "NOPROCESS";
}
