/*
 * Finds the server that answers a reachability check fastest, using two worker threads that share
 * one queue. Each thread takes servers from the front of the list through the synchronized
 * getServerToPing, times an InetAddress reachability check with a 500 ms limit and records the
 * elapsed time. The last thread to find the queue empty scans the recorded times and reports the
 * minimum to the listener. Servers that never answer keep Integer.MAX_VALUE, so when no server is
 * reachable the first list entry is reported.
 */
package com.nt.vipn.data;

import android.util.Log;

import com.nt.vipn.model.Server;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastestServerManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static FastestServerManager instance;
    /**
     * Every server starts at Integer.MAX_VALUE, and only servers that answered in time are
     * overwritten.
     */
    private HashMap<Server, Integer> pingTimes = new HashMap<>();
    private Server minServer;
    /**
     * Number of workers started per search. The result is reported only once this many threads
     * have found the queue empty.
     */
    private int numberThread = 2;
    private int countThreadFinished = 0;
    private List<Server> serverList;
    private GetFastestServerListener getFastestServerListener;
    /**
     * Holds the most recently started worker. stopAll interrupts it and sets the field to null,
     * which also stops the result from being reported.
     */
    private Thread mCurrentThread;

    public static FastestServerManager getInstance() {
        if (instance == null) {
            instance = new FastestServerManager();
        }
        return instance;
    }

    public void stopAll() {
        if (mCurrentThread == null) {
            return;
        }
        mCurrentThread.interrupt();
        mCurrentThread = null;
    }

    /**
     * An empty list returns at once without calling the listener. Servers are removed from the
     * given list as they are pinged, so the caller's list ends up empty.
     */
    public void getFastestServer(List<Server> serverList, GetFastestServerListener getFastestServerListener) {
        if (serverList.size() == 0) {
            return;
        }
        countThreadFinished = 0;
        this.serverList = serverList;
        // This is the answer when no server records a time.
        minServer = serverList.get(0);
        this.getFastestServerListener = getFastestServerListener;
        pingTimes.clear();
        for (Server server : serverList) {
            pingTimes.put(server, Integer.MAX_VALUE);
        }
        for (int i = 0; i < numberThread; i++) {
            pingToServer();
        }
    }

    private void pingToServer() {
        mCurrentThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isFinished = false;
                while (!isFinished) {
                    Server server = getServerToPing();
                    if (server != null) {
                        try {
                            long startTime = System.currentTimeMillis();
                            // isReachable returns false when no reply arrives within 500 ms. Only
                            // reachable servers store their elapsed milliseconds; for example, a
                            // reply after 120 ms stores 120.
                            if (InetAddress.getByName(server.getIpServer()).isReachable(500)) {
                                pingTimes.put(server, (int) (System.currentTimeMillis() - startTime));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        isFinished = true;
                    }
                }
            }
        });
        mCurrentThread.start();
    }

    private synchronized int getRemainingServerCount() {
        return serverList.size();
    }

    /**
     * Synchronized so two workers never take the same server. It also counts each worker that
     * finds the list empty, and the one that brings the count to numberThread runs the selection.
     */
    private synchronized Server getServerToPing() {
        if (serverList.size() > 0) {
            Server server = serverList.get(0);
            serverList.remove(0);
            return server;
        }
        countThreadFinished++;
        if (countThreadFinished == numberThread) {
            int minTime = Integer.MAX_VALUE;
            for (Map.Entry<Server, Integer> entry : pingTimes.entrySet()) {
                // Strict less-than keeps the first minimum met during map iteration when times
                // tie. HashMap iteration order is not the list order.
                if (entry.getValue() < minTime) {
                    minTime = entry.getValue();
                    minServer = entry.getKey();
                }
            }
            // After stopAll this field is null, so a stopped search ends without a callback.
            if (mCurrentThread != null) {
                Log.d("nhatnhat", "oke: ");
                getFastestServerListener.onFastestServer(minServer);

            }
        }
        return null;
    }

    public interface GetFastestServerListener {
        void onFastestServer(Server server);
    }
}
