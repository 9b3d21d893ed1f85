/*
 * Holds string keys and integer request codes as constants, so the code that stores an entry and
 * the code that reads it can share one spelling.
 */
package com.nt.vipn;

public class Const {
    public static final String KEY_ALLOW_APPS_DATA = "key_allow_apps";
    public static final String KEY_SERVER_DATA = "key_server_data";
    public static final String KEY_IP_SERVER_ASSIGN = "key_ip_server_assign";
    public static final String KEY_IP_CLIENT_ASSIGN = "key_ip_client_assign";
    public static final String SERVERLIST_DATA_KEY = "serverlist_data";
    public static final String KEY_SERVERLIST_LIST_SERVER = "key_serverlist_list_server";
    public static final String KEY_SELECTED_SERVER = "key_selected_server";
    public static final String KEY_OLD_SERVERS = "KEY_OLD_SERVERS";
    public static final String KEY_ADDED_SERVERS = "KEY_ADDED_SERVERS";

    public static final String BACKUP_HOST = "BACKUP_HOST";
    public final static String TIME_STAMP_MAIN = "TIME_STAMP_MAIN";
    public final static String TIME_STAMP_CONNECTION = "TIME_STAMP_CONNECTION";

    /**
     * The two request codes differ, so a result handler can tell which of the two requests a
     * returned result answers.
     */
    public final static int SERVERLIST_REQUESTCODE = 1111;
    public final static int MAINACTIVITY_VPNPERMISSTION_REQUESTCODE = 1112;

    public static final String SERVERLIST_VERSION = "SERVERLIST_VERSION";

}
