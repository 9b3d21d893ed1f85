/*
 * Persists app data in one private SharedPreferences file, storing strings and longs directly and
 * server and host collections as Gson JSON strings. For an absent key the readers return an empty
 * string, zero or a new empty collection. Server maps are keyed by the string form of each
 * server's hashCode. putServerToMap and removeServerFromMap maintain them by loading, changing and
 * rewriting the whole map.
 */
package com.nt.vipn.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nt.vipn.model.Host;
import com.nt.vipn.model.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharedPrefUtils {
    /**
     * Name of the single preferences file that every method reads and writes.
     */
    private static final String PREF_APP = "pref_app";

    public static void saveStringData(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_APP,
                Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after sees the new value.
        pref.edit().putString(key, value).apply();
    }

    public static String getStringData(Context context, String key) {
        String value = "";
        SharedPreferences pref = context.getSharedPreferences(PREF_APP,
                Context.MODE_PRIVATE);
        return pref.getString(key, value);
    }

    public static void saveLongData(Context context, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_APP,
                Context.MODE_PRIVATE);
        pref.edit().putLong(key, value).apply();
    }

    public static long getLongData(Context context, String key) {
        long value = 0;
        SharedPreferences pref = context.getSharedPreferences(PREF_APP,
                Context.MODE_PRIVATE);
        return pref.getLong(key, value);
    }

    public static void saveMapServer(Context context, String key, HashMap<String, Server> serverMap) {
        SharedPreferences pref = context.getSharedPreferences(PREF_APP,
                Context.MODE_PRIVATE);
        String json = new Gson().toJson(serverMap);
        pref.edit().putString(key, json).apply();
    }

    /**
     * Read-modify-write of the whole map. The key is String.valueOf(server.hashCode()), so a
     * server with hashCode -42 is stored under "-42" and replaces any entry with the same hash.
     */
    public static void putServerToMap(Context context, String key, Server server) {
        HashMap<String, Server> serverHashMap = getMapServer(context,key);
        serverHashMap.put(String.valueOf(server.hashCode()), server);
        saveMapServer(context,key,serverHashMap);
    }

    /**
     * Removal matches only by hashCode, so the server passed in must hash to the same value as the
     * stored one.
     */
    public static void removeServerFromMap(Context context, String key, Server server) {
        HashMap<String, Server> serverHashMap = getMapServer(context,key);
        serverHashMap.remove(String.valueOf(server.hashCode()));
        saveMapServer(context,key,serverHashMap);
    }

    public static HashMap<String, Server> getMapServer(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_APP,
                Context.MODE_PRIVATE);
        String value = pref.getString(key, "");
        // An absent key yields a new empty map, so callers can add to it or iterate over it
        // without a null check.
        if (TextUtils.isEmpty(value)) {
            return new HashMap<>();
        } else {
            return new Gson().fromJson(value, new TypeToken<HashMap<String, Server>>() {
            }.getType());
        }
    }

    public static void saveListServer(Context context, String key, List<Server> serverList) {
        SharedPreferences pref = context.getSharedPreferences(PREF_APP,
                Context.MODE_PRIVATE);
        String json = new Gson().toJson(serverList);
        pref.edit().putString(key, json).apply();
    }

    public static List<Server> getListServer(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_APP,
                Context.MODE_PRIVATE);
        String value = pref.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        } else {
            // The TypeToken gives Gson the generic List<Server> type, since erasure would
            // otherwise hide the element type.
            return new Gson().fromJson(value, new TypeToken<List<Server>>() {
            }.getType());
        }
    }


    public static void saveListHost(Context context, String key, List<Host> hostList) {
        SharedPreferences pref = context.getSharedPreferences(PREF_APP,
                Context.MODE_PRIVATE);
        String json = new Gson().toJson(hostList);
        pref.edit().putString(key, json).apply();
    }

    /**
     * Reads the backup hosts written by syncBackupHost; an absent key gives an empty list.
     */
    public static List<Host> getListHost(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_APP,
                Context.MODE_PRIVATE);
        String value = pref.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        } else {
            return new Gson().fromJson(value, new TypeToken<List<Host>>() {
            }.getType());
        }
    }


}
