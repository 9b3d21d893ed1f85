// Stand-in for the OpenVPN tunnel process: a TCP connection to the config's remote, kept
// alive with small messages that the server echoes.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import de.blinkt.openvpn.IVpnStatus;

import garrebex.Const;
import garrebex.utils.InOutDataManager;
import garrebex.utils.SharedPrefUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Runs on its own thread and reports its states through VpnStatus. Every report is made under this
 * object's lock and only while not stopped, so nothing is reported after stop() returns. The
 * garrebex helpers (meant for one thread) and the broadcast run on the main thread, posted just
 * before the report that goes with them.
 */
class Tunnel implements Runnable {
    private static final byte[] KEEP_ALIVE = "ping\n".getBytes(StandardCharsets.US_ASCII);
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 500;
    private static final long KEEP_ALIVE_MS = 500;
    private static final long RETRY_MS = 1000;

    private final Context context;
    private final String host;
    private final int port;
    private final Thread thread;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean stopped;
    private Socket socket;
    private long bytesIn;
    private long bytesOut;

    Tunnel(Context context, String host, int port) {
        this.context = context.getApplicationContext();
        this.host = host;
        this.port = port;
        thread = new Thread(this, "vpn-tunnel-" + host + ":" + port);
        thread.setDaemon(true);
    }

    void start() {
        thread.start();
    }

    /** Closes the connection and ends the thread; reports nothing itself. */
    void stop() {
        Socket current;
        synchronized (this) {
            stopped = true;
            current = socket;
            socket = null;
        }
        closeQuietly(current);
        thread.interrupt();
    }

    @Override
    public void run() {
        report(IVpnStatus.VPN_GENERATE_CONFIG, "", ConnectionStatus.LEVEL_CONNECTING);
        while (true) {
            try {
                connectAndKeepAlive();
            } catch (IOException e) {
                // Unresolved, refused or lost: retried below unless stopped.
            } catch (InterruptedException e) {
                return;
            }
            closeSocket();
            if (!report(IVpnStatus.RECONNECTING, "server_poll", ConnectionStatus.LEVEL_CONNECTING)) {
                return;
            }
            try {
                Thread.sleep(RETRY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Returns normally only when stopped. */
    private void connectAndKeepAlive() throws IOException, InterruptedException {
        if (!report(IVpnStatus.RESOLVE, host, ConnectionStatus.LEVEL_CONNECTING)) {
            return;
        }
        InetAddress address = InetAddress.getByName(host);
        String target = address.getHostAddress() + ":" + port;
        if (!report(IVpnStatus.TCP_CONNECT, target, ConnectionStatus.LEVEL_CONNECTING)) {
            return;
        }
        Socket s = new Socket();
        synchronized (this) {
            if (stopped) {
                closeQuietly(s);
                return;
            }
            socket = s;
        }
        s.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
        s.setSoTimeout(READ_TIMEOUT_MS);
        String[] steps = {IVpnStatus.AUTH, IVpnStatus.GET_CONFIG, IVpnStatus.ASSIGN_IP, IVpnStatus.ADD_ROUTES};
        for (String step : steps) {
            if (!report(step, "", ConnectionStatus.LEVEL_CONNECTING)) {
                return;
            }
        }
        String clientIp = s.getLocalAddress().getHostAddress();
        String serverIp = s.getInetAddress().getHostAddress();
        if (!reportConnected("SUCCESS," + clientIp + "," + serverIp + "," + port)) {
            return;
        }

        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        byte[] buffer = new byte[256];
        while (true) {
            out.write(KEEP_ALIVE);
            out.flush();
            int received;
            try {
                received = in.read(buffer);
                if (received < 0) {
                    throw new EOFException("server closed the connection");
                }
            } catch (SocketTimeoutException e) {
                received = 0;
            }
            if (!recordBytes(received, KEEP_ALIVE.length)) {
                return;
            }
            Thread.sleep(KEEP_ALIVE_MS);
        }
    }

    private synchronized boolean report(String state, String msg, ConnectionStatus level) {
        if (stopped) {
            return false;
        }
        VpnStatus.updateStateString(state, msg, VpnStatus.getLocalizedState(state), level);
        return true;
    }

    /** Stores the start time and announces it, as the service does, then reports CONNECTED. */
    private synchronized boolean reportConnected(String msg) {
        if (stopped) {
            return false;
        }
        long now = System.currentTimeMillis();
        mainHandler.post(() -> {
            SharedPrefUtils.saveData(context, now);
            Intent intent = new Intent(Const.ACTION_DURATION);
            intent.putExtra(Const.DURATION, now);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        });
        return report(IVpnStatus.CONNECTED, msg, ConnectionStatus.LEVEL_CONNECTED);
    }

    /** Adds one keep-alive round to the totals, records it as the service does, then reports it. */
    private synchronized boolean recordBytes(long diffIn, long diffOut) {
        if (stopped) {
            return false;
        }
        bytesIn += diffIn;
        bytesOut += diffOut;
        long in = bytesIn;
        long out = bytesOut;
        mainHandler.post(() -> {
            try {
                InOutDataManager.getInstance().insertData(context, diffIn, diffOut);
                SharedPrefUtils.saveData(context, in, out, diffIn, diffOut);
            } catch (RuntimeException e) {
                VpnStatus.logException(e);
            }
        });
        VpnStatus.updateByteCount(in, out);
        return true;
    }

    private void closeSocket() {
        Socket current;
        synchronized (this) {
            current = socket;
            socket = null;
        }
        closeQuietly(current);
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // Nothing more to do with a socket that will not close.
            }
        }
    }
}
