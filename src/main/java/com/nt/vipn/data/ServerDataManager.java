/*
 * Fetches the server list, client certificates, country lookups for an IP and the backup API
 * hosts, and caches the results through SharedPrefUtils. Loading the server list is a blocking
 * HttpURLConnection call that works through a stack of candidate hosts. On any failure it recurses
 * to the next host, and when none remain it falls back to the cached servers. The backup hosts on
 * that stack are the ones syncBackupHost stored earlier. The other lookups share one Volley queue,
 * which each method stops, loads with a single request and restarts, and which each callback stops
 * again.
 */
package com.nt.vipn.data;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrebex.baseandroidlib.utils.SlackLogUtils;
import com.garrebex.baseandroidlib.utils.model.SlackLogModel;
import com.nt.vipn.Const;
import com.nt.vipn.model.Host;
import com.nt.vipn.model.Server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerDataManager {
    private Context mContext;
    /**
     * Candidate base URLs for the server-list request, shared across calls. The one-argument
     * getListServer refills it, and each failed attempt pops the next URL.
     */
    private Stack<String> hostnameStack = new Stack<>();

    private static ServerDataManager instance;

    /**
     * One Volley queue reused by every request method. Each method calls stop() before adding its
     * request and start() after, and each callback calls stop() once a response or error arrives.
     */
    private RequestQueue requestQueue;

    private ServerDataManager(Context mContext) {
        this.mContext = mContext;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
    }

    /**
     * Creates the single instance on first use. Only the context passed on that first call is
     * kept, and later context arguments are ignored.
     */
    public static ServerDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new ServerDataManager(context);

        }
        return instance;
    }

    /**
     * Rebuilds the host stack and starts the chain. Backups are added first and the primary URL
     * last, so pop() tries the primary first and then the backups in reverse stored order: backups
     * [A, B] give the stack [A, B, V1] and the attempts V1, B, A.
     */
    public void getListServer(final IGetListServerListener listener) {
        hostnameStack.clear();
        List<Host> listBackupHost = SharedPrefUtils.getListHost(mContext, Const.BACKUP_HOST);
        if (listBackupHost != null && !listBackupHost.isEmpty()) {
            for (Host item :
                    listBackupHost) {
                hostnameStack.add("http://" + item.getIp() + ":" + item.getPort() + "/api/");
            }
        }

        hostnameStack.add(ApiUrl.SERVER_LIST_HOST_V1);

        getListServer(listener, hostnameStack.pop());
    }

    // On failure the next host from the stack is tried; once the stack is empty the cached servers are returned.
    public void getListServer(final IGetListServerListener listener, final String hostName) {
        // Runs synchronously: connect and the read loop block the calling thread, and a failover
        // recurses on that same thread. The whole chain therefore finishes before the outermost
        // call returns.
        HttpURLConnection urlConnection = null;
        try {
            String apiPath = hostName + ApiUrl.SERVER_LIST_PARAM;
            // Sends the last saved list version. If the reply's data field is empty, the cached
            // list is used below instead.
            apiPath += "?version=" + SharedPrefUtils.getStringData(mContext, Const.SERVERLIST_VERSION);
            URL url = new URL(apiPath);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setUseCaches(false);
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setConnectTimeout(4000);
            urlConnection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            List<Server> listServer = new ArrayList<>();
            try {
                JSONObject jObject = new JSONObject(sb.toString());

                // getString throws JSONException when the data key is missing. That case goes to
                // the failover branch below, not to the cache branch.
                String data = jObject.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    JSONArray dataArray = new JSONArray(jObject.getString("data"));
                    // An empty array leaves the stored KEY_OLD_SERVERS untouched, so only the
                    // user-added servers are returned.
                    if (dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            // A new Gson parses each array entry, read as a JSON string, into a
                            // Server.
                            Server server = new Gson().fromJson(dataArray.getString(i), Server.class);
                            listServer.add(server);
                        }
                        SharedPrefUtils.saveListServer(mContext, Const.KEY_OLD_SERVERS, listServer);
                    }
                    // Read after the servers are saved, so if the version key is missing the new
                    // KEY_OLD_SERVERS is already stored when the JSONException is handled.
                    String version = jObject.getString("version");
                    if (!SharedPrefUtils.getStringData(mContext, Const.SERVERLIST_VERSION).equals(version)) {
                        SharedPrefUtils.saveStringData(mContext, Const.SERVERLIST_VERSION, version);
                    }

                } else {
                    listServer.addAll(SharedPrefUtils.getListServer(mContext, Const.KEY_OLD_SERVERS));
                }
                // User-added servers are appended after the fetched or cached ones.
                listServer.addAll(SharedPrefUtils.getMapServer(mContext, Const.KEY_ADDED_SERVERS).values());
                listener.onGetListServerSuccess(listServer);

            } catch (JSONException e) {
                // When hosts remain, the next one is tried before this error is reported. So the
                // listener can receive onGetListServerSuccess from the retry first, and only then
                // this host's error message.
                if (hostnameStack.isEmpty()) {
                    listServer.addAll(SharedPrefUtils.getListServer(mContext, Const.KEY_OLD_SERVERS));
                    listServer.addAll(SharedPrefUtils.getMapServer(mContext, Const.KEY_ADDED_SERVERS).values());
                    listener.onGetListServerSuccess(listServer);
                } else {
                    getListServer(listener, hostnameStack.pop());
                    listener.onServerReponseWithError(hostName + "   " + e.getMessage());
                }

            }


        } catch (Exception e) {
            if (hostnameStack.isEmpty()) {
                // Connection or I/O failure with no hosts left: returns the added servers followed
                // by the cached ones, the reverse of the order used after a JSON failure.
                List<Server> allServerList = new ArrayList<>(SharedPrefUtils.getMapServer(mContext, Const.KEY_ADDED_SERVERS).values());
                allServerList.addAll(SharedPrefUtils.getListServer(mContext, Const.KEY_OLD_SERVERS));
                listener.onGetListServerSuccess(allServerList);
            } else {
                getListServer(listener, hostnameStack.pop());
                listener.onServerReponseWithError(hostName + "   " + e.getMessage());
            }

        } finally {
            // Runs after every attempt, including after a nested retry has finished. A failure
            // here is reported as an error but does not change the result already delivered.
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    listener.onServerReponseWithError(e.getMessage());
                }

            }
        }
    }

    public void getClientCertificate(Server server, final IGetCertificateListener listener) {
        requestQueue.stop();
        // The certificate endpoint is on the server's own IP at fixed port 1185, over plain HTTP.
        String clientCertificateUrl = "http://" + server.getIpServer() + ":1185/ovpn/getCertificate";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, clientCertificateUrl,
                response -> {
                    requestQueue.stop();
                    // An empty body counts as a failure. Any non-empty body is passed on as the
                    // certificate, together with the server it came from.
                    if (TextUtils.isEmpty(response))
                        listener.onGetCertificateFailed("No certificate");
                    else listener.onGetCertificateSuccess(response, server);
                },
                error -> {
                    requestQueue.stop();
                    listener.onGetCertificateFailed("Something when wrong . Please check your internet connection and try again !");
                });
        requestQueue.add(stringRequest);
        requestQueue.start();
    }


    public void getCountryCodeByHostName(String ip, final IGetCountryCodeByHostName listener) {

        requestQueue.stop();

        // The lookup URL is LOOK_UP_HOST, the IP, LOOK_UP_ACCESS_KEY and the key string joined
        // with no URL encoding.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiUrl.LOOK_UP_HOST + ip + ApiUrl.LOOK_UP_ACCESS_KEY + "YOUR_ACCESS_KEY",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // All three fields must be present. If any is missing, getString
                            // throws and the exception message is reported through
                            // onGetCountryCodeFailed instead.
                            listener.onGetCountryCodeSuccess(jsonObject.getString("ip"), jsonObject.getString("country_code"), jsonObject.getString("country_name"));
                        } catch (JSONException e) {
                            listener.onGetCountryCodeFailed(e.getMessage());
                        }
                    }
                },
                error -> {
                    requestQueue.stop();
                    listener.onGetCountryCodeFailed("Something when wrong . Please check your internet connection and try again !");
                });
        requestQueue.add(stringRequest);
        requestQueue.start();
    }

    public void stopAll() {
        // The filter accepts every request, so all pending Volley requests on the shared queue are
        // cancelled, and Volley delivers no callbacks for cancelled requests.
        requestQueue.cancelAll(request -> true);
    }

    /**
     * Refreshes the backup hosts that getListServer pushes onto its stack.
     */
    public void syncBackupHost() {
        requestQueue.stop();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiUrl.SERVER_LIST_HOST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        try {
                            List<Host> listHostServer = new Gson().fromJson(response, new TypeToken<List<Host>>() {
                            }.getType());
                            // A null or empty list leaves the previously saved backup hosts in
                            // place.
                            if (listHostServer != null && !listHostServer.isEmpty()) {
                                SharedPrefUtils.saveListHost(mContext, Const.BACKUP_HOST, listHostServer);
                            }
                        } catch (Exception e) {
                            // Parse failures are sent through SlackLogUtils tagged BACKUP API with
                            // the current time in milliseconds. Network errors in the error
                            // listener below are not reported.
                            SlackLogModel slackLogModel = new SlackLogModel("BACKUP API", e.getMessage(), System.currentTimeMillis());
                            SlackLogUtils.getInstance(mContext).sendSlackNotification(slackLogModel);
                        }
                    }
                },
                error -> {
                    requestQueue.stop();

                });
        requestQueue.add(stringRequest);
        requestQueue.start();
    }


    /**
     * Called on whichever thread ran getListServer. onServerReponseWithError fires once per failed
     * host, after the retry it triggers has already run.
     */
    public interface IGetListServerListener {
        void onGetListServerSuccess(List<Server> list);

        void onServerReponseWithError(String message);
    }

    public interface IGetFastestServerListener {
        void onGetFastestServerSuccess(Server fastestServer);

        void onGetFastestServerFailed(String message);
    }

    public interface IGetCertificateListener {
        void onGetCertificateSuccess(String certificate, Server server);

        void onGetCertificateFailed(String message);
    }

    public interface IGetCountryCodeByHostName {
        void onGetCountryCodeSuccess(String ip, String countryCode, String countryName);

        void onGetCountryCodeFailed(String message);
    }


}
