package com.garrebex.baseandroidlib.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garrebex.baseandroidlib.utils.model.SlackLogModel;

import java.nio.charset.StandardCharsets;

/**
 * Posts error reports to the Slack webhook at WEBHOOK_URL. Sending is fire and forget: the
 * response and any error are ignored.
 */
public class SlackLogUtils {
    /**
     * Address of the error-report webhook; the default is a placeholder to be replaced.
     */
    public static String WEBHOOK_URL = "https://hooks.slack.com/services/YOUR_WEBHOOK_PATH";
    private static SlackLogUtils sInstance;
    private final RequestQueue mRequestQueue;

    private SlackLogUtils(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * The queue keeps the application context, never the one passed in.
     */
    public static synchronized SlackLogUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SlackLogUtils(context);
        }
        return sInstance;
    }

    /**
     * POSTs model.toString(), which is the JSON message, to the address WEBHOOK_URL holds at the
     * time of the call.
     */
    public void sendSlackNotification(SlackLogModel model) {
        final String body = model.toString();
        StringRequest request = new StringRequest(Request.Method.POST, WEBHOOK_URL, null, null) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }
        };
        mRequestQueue.add(request);
    }
}
