/*
 * Holds shared key strings; SharedPrefUtils stores the saved duration under DURATION.
 */
package garrebex;

public class Const {
    public static final String DURATION = "duration";
    public static final String CONNECTION_IPV4 = "connection_ipv4";
    public static final String ACTION_DURATION = "action_duration";
}
