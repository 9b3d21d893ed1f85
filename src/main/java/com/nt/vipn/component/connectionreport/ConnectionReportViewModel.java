/*
 * Subscribes to OpenVPN's global VpnStatus byte-count and state events and forwards them to the
 * listener supplied at construction. addSubscription registers each listener at most once, and
 * clearSubscription unregisters and nulls them, so the pair can be called repeatedly across resume
 * and pause.
 */
package com.nt.vipn.component.connectionreport;

import android.content.Intent;

import com.garrebex.baseandroidlib.base.BaseViewModel;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.concurrent.TimeUnit;

public class ConnectionReportViewModel extends BaseViewModel<ConnectionReportViewModel.ConnectionReportListener> {

    private VpnStatus.ByteCountListener byteCountListener;
    private VpnStatus.StateListener stateListener;
    /**
     * Set true when RECONNECTING arrives with log message "server_poll", and reset to false on
     * AUTH.
     */
    private boolean connectingFailedAndRetry = false;

    protected ConnectionReportViewModel(ConnectionReportListener listener) {
        super(listener);
    }

    public void clearSubscription() {
        if (byteCountListener != null) {
            VpnStatus.removeByteCountListener(byteCountListener);
            byteCountListener = null;
        }
        if (stateListener != null) {
            VpnStatus.removeStateListener(stateListener);
            stateListener = null;
        }

    }

    public void addSubscription() {
        if (byteCountListener == null) {
            // VpnStatus reports (in, out, diffIn, diffOut); the lambda reorders these to the
            // listener's (diffIn, in, diffOut, out).
            byteCountListener = (in, out, diffIn, diffOut) -> getListener().onUpdateByteCount(diffIn, in, diffOut, out);
            VpnStatus.addByteCountListener(byteCountListener);
        }
        if (stateListener == null) {
            stateListener = new VpnStatus.StateListener() {
                @Override
                public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {
                    // States are matched by exact string; any state not listed falls through with
                    // no effect.
                    switch (state) {
                        case "RESOLVE":
                            break;
                        case "CONNECTED":
                            getListener().onUpdateDuration();
                            break;
                        case "AUTH":
                            connectingFailedAndRetry = false;
                            break;
                        case "RECONNECTING":
                            if (logmessage.equals("server_poll")) {
                                connectingFailedAndRetry = true;
                            }
                            break;
                        // All three terminal states lead to the same callback.
                        case "DISCONNECTED":
                        case "EXITING":
                        case "NOPROCESS":
                            getListener().onVPNDisconnected();
                            break;
                        case "TCP_CONNECT":
                            break;
                        case "AUTH_PENDING":
                            break;
                    }
                }

                @Override
                public void setConnectedVPN(String uuid) {

                }
            };
            VpnStatus.addStateListener(stateListener);
        }
    }

    /**
     * Splits milliseconds into whole hours, leftover minutes and leftover seconds. For 3,725,000
     * ms: 1 hour, 62 − 60 = 2 minutes, 3725 − 3720 = 5 seconds, giving "01 h:02 m:05 s". Hours
     * above 99 print with more digits.
     */
    public String convertLongToTime(long time) {
        return String.format("%02d h:%02d m:%02d s",
                TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
                TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }

    public interface ConnectionReportListener extends BaseListener {

        /**
         * in and out are running totals; diffIn and diffOut are the change since the previous
         * report.
         */
        void onUpdateByteCount(long diffIn, long in, long diffOut, long out);

        void onVPNDisconnected();

        void onUpdateDuration();
    }
}
