/*
 * Holds the lookup and server-list endpoint strings and the query fragments appended to them.
 */
package com.nt.vipn.data;

public class ApiUrl {
    public static String LOOK_UP_HOST = "http://api.ipstack.com/";
    public static String LOOK_UP_ACCESS_KEY = "?access_key=";
    public static String SERVER_LIST_HOST = "https://hosts.example/HOSTS/main/HOST";
    public static String SERVER_LIST_HOST_V1 = "http://203.0.113.10:12531/api/";

    public static String SERVER_LIST_PARAM = "getServerList";
}
