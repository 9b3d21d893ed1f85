/*
 * Runs the main screen's connect flow. It decides whether a tap should pick a server, find the
 * fastest one, fetch a certificate or connect, and it turns VPN state changes into calls on the
 * MainListener. The mIsRequesting flag is shared by all of these paths. Each request method
 * returns early while the flag is set, and onGetListServerSuccess, onGetCertificateFailed,
 * stopRequestAll and the disconnect states clear it. addSubscription must be called before state
 * updates arrive, and clearSubscription removes the VpnStatus listener again.
 */
package com.nt.vipn.component.main;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garrebex.baseandroidlib.base.BaseViewModel;
import com.nt.vipn.model.Server;

import de.blinkt.openvpn.IVpnStatus;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.List;

public class MainActivityViewModel extends BaseViewModel<MainActivityViewModel.MainListener> implements IVpnStatus {
    /**
     * True while a server-list, fastest-server, certificate or connect request is in flight. It
     * makes every request method ignore a second tap, and it makes a connect tap show the
     * disconnect dialog instead.
     */
    private boolean mIsRequesting = false;
    /**
     * Kept so clearSubscription can remove the same listener from VpnStatus. Null means not
     * subscribed, which keeps addSubscription from registering a second listener.
     */
    private VpnStatus.StateListener stateListener;
    /**
     * Server set by setCurrentServerSelected. The connect path reads it, and sendLog receives it
     * on TLS and auth failures.
     */
    private Server mServer;


    /**
     * Rewritten on every CONNECTING, AUTH or RECONNECTING update with whether that message equals
     * server_poll.
     */
    private boolean connectingFailedAndRetry = false;

    protected MainActivityViewModel(MainListener listener) {
        super(listener);
    }

    /**
     * Callbacks the view implements. The view model only decides which of them to call and in what
     * order; the requests, animations and dialogs themselves are delegated to the listener.
     */
    public interface MainListener extends
        BaseListener {
        void startConnectingAnimation();

        void startConnectedAnimation();

        void updateStatusText(int statusId);

        void cancelAnimation();

        void showDotsView();

        void removeWaitingHandler();

        void startWaitingHandler(Server server);

        void hideDotsView();

        void connectVPNServer(String cerText, Server server);

        void getListServer();

        void getFastestServer();

        void getCertification(Server server);

        void updateServerUI(Server server);

        void showListServerActivity(List<Server> serverList);

        void saveServerInformation(String clientLocalIP, String remoteIp);

        void showPermissionRequest(Intent intent);

        void onShowConnectFailed();

        void onShowDisconnectDialog();

        void sendLog(Server server, String status);

        void onShowErrorMessage(String message);
    }

    /**
     * Calling this again, or before addSubscription, does nothing because the field is already
     * null.
     */
    public void clearSubscription() {
        if (stateListener != null) {
            VpnStatus.removeStateListener(stateListener);
            this.stateListener = null;
        }
    }

    public boolean isRequesting() {
        return mIsRequesting;
    }

    /**
     * Registers one VpnStatus state listener per subscription. Connecting-type states show the
     * connecting animation with the state's text. CONNECTED stores the IPs and shows the connected
     * animation. The disconnect states clear mIsRequesting and reset the text to the TAP_CONNECT
     * state, and AUTH_FAILED reports the failure.
     */
    public void addSubscription() {
        if (stateListener == null) {
            stateListener = new VpnStatus.StateListener() {
                @Override
                public void updateState(String state, String msg, int localizedResId, ConnectionStatus connectionStatus, Intent intent) {
                    Log.d("nhatnhat", msg + "/ " + state);
                    // States not listed match no case and make no call, so the UI keeps whatever
                    // it showed last.
                    switch (state) {
                        case TCP_CONNECT:
                        case WAIT:
                        case GET_CONFIG:
                        case ASSIGN_IP:
                        case ADD_ROUTES:
                        case AUTH_PENDING:
                        case RESOLVE:
                        case VPN_GENERATE_CONFIG:
                            getListener().startConnectingAnimation();
                            getListener().updateStatusText(VpnStatus.getLocalizedState(state));
                            getListener().showDotsView();
                            break;
                        case CONNECTED:
                            // CONNECTED messages are read as comma-separated fields, with field 1
                            // passed as the client IP and field 2 as the server IP; fewer than
                            // three fields throws ArrayIndexOutOfBoundsException.
                            String[] ip = msg.split(",");
                            getListener().saveServerInformation(ip[1], ip[2]);
                            getListener().startConnectedAnimation();
                            break;
                        case NOPROCESS:
                        case DISCONNECT:
                        case DISCONNECTED:
                            // Clearing the flag here lets the next tap start a new request after
                            // the tunnel goes down.
                            mIsRequesting = false;
                            getListener().cancelAnimation();
                            getListener().updateStatusText(VpnStatus.getLocalizedState(TAP_CONNECT));
                            getListener().hideDotsView();
                            break;
                        case CONNECTING:
                        case AUTH:
                        case RECONNECTING:
                            getListener().updateStatusText(VpnStatus.getLocalizedState(state));
                            getListener().showDotsView();
                            // This is an exact comparison, so a message that only contains
                            // server_poll sets the flag to false.
                            connectingFailedAndRetry = msg.equals("server_poll");
                            getListener().startConnectingAnimation();
                            // This is a substring check, so every such update whose message
                            // mentions tls_error sends one log for the selected server.
                            if (msg.contains("tls_error")) {
                                getListener().sendLog(mServer, "TLS-ERROR");
                            }
                            break;
                        // mIsRequesting stays set here; only a later disconnect state or
                        // stopRequestAll clears it.
                        case AUTH_FAILED:
                            getListener().updateStatusText(VpnStatus.getLocalizedState(state));
                            getListener().onShowConnectFailed();
                            getListener().sendLog(mServer, "AUTH-FAILED");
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
     * Same guard as onGetListServerClick. A connect tap uses it when no server is selected.
     */
    private void getListServer() {
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        getListener().onShowLoading();
        getListener().getListServer();
    }

    /**
     * The flag is set before progress is shown, so further taps are ignored until
     * onGetFastestServerSuccess or stopRequestAll clears it.
     */
    private void getFastestServer() {
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        getListener().updateStatusText(VpnStatus.getLocalizedState(GET_FASTEST_SERVER));
        getListener().showDotsView();
        getListener().startConnectingAnimation();
        getListener().getFastestServer();
    }

    public void getCertificate(Server server) {
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        getListener().updateStatusText(VpnStatus.getLocalizedState(GET_CERTIFICATE));
        getListener().showDotsView();
        getListener().startConnectingAnimation();
        getListener().getCertification(server);
    }

    /**
     * Picks the next step of a connect tap in a fixed order. A running request or connection asks
     * to disconnect, and a non-null permission intent is shown first. After that, a missing
     * server, an empty address and an empty certificate each start their own request; only a
     * server with both an address and a certificate connects. Example: a server with an address
     * but no certificate goes to getCertificate, and then through onGetCertificateSuccess to
     * connectVPNServer.
     */
    public void getCheckPermissionAndGetCertificate(Intent vpnIntent) {
        if (mIsRequesting) {
            getListener().onShowDisconnectDialog();
            return;
        }
        if (vpnIntent != null) {
            getListener().showPermissionRequest(vpnIntent);
            return;
        }
        if (mServer == null) {
            getListServer();
            return;
        }
        // The fastest-server entry has no address, and a server without a config needs its
        // certificate first.
        if (TextUtils.isEmpty(mServer.getIpServer())) {
            getFastestServer();
            return;
        }
        if (TextUtils.isEmpty(mServer.getCertificate())) {
            getCertificate(mServer);
            return;
        }
        // The flag stays set for the whole connection and is cleared by a disconnect state, so the
        // next tap shows the disconnect dialog.
        mIsRequesting = true;
        getListener().connectVPNServer(mServer.getCertificate(), mServer);
    }

    public void onGetListServerClick() {
        if (mIsRequesting) {
            return;
        }
        mIsRequesting = true;
        getListener().onShowLoading();
        getListener().getListServer();
    }

    /**
     * Leaves mIsRequesting untouched, so a server picked during a request is used on the next
     * connect tap.
     */
    public void setCurrentServerSelected(Server server) {
        this.mServer = server;
        getListener().updateServerUI(mServer);
    }

    public void setIsRequesting(boolean b) {
        mIsRequesting = b;
    }

    public void onGetListServerSuccess(List<Server> serverList) {
        mIsRequesting = false;
        getListener().onHideLoading();
        getListener().showListServerActivity(serverList);
    }

    /**
     * The message is not shown. An empty list is passed so the server list screen still opens.
     */
    public void onGetListServerFailed(String message) {
        mIsRequesting = false;
        getListener().onHideLoading();
        getListener().showListServerActivity(new ArrayList<>());
    }

    /**
     * Does not clear mIsRequesting, so the flag set for the certificate request carries on into
     * the connection.
     */
    public void onGetCertificateSuccess(String cerText, Server server) {
        getListener().connectVPNServer(cerText, server);
    }

    public void onGetCertificateFailed(String message) {
        mIsRequesting = false;
        getListener().cancelAnimation();
        getListener().hideDotsView();
        getListener().onShowErrorMessage(message);
        getListener().updateStatusText(VpnStatus.getLocalizedState(TAP_CONNECT));
    }

    /**
     * Only clears the flag; the server argument is not stored here.
     */
    public void onGetFastestServerSuccess(Server server) {
        mIsRequesting = false;
    }

    /**
     * Resets the flag and the UI to the tap-to-connect state without touching the VPN state
     * listener.
     */
    public void stopRequestAll() {
        mIsRequesting = false;
        getListener().cancelAnimation();
        getListener().hideDotsView();
        getListener().updateStatusText(VpnStatus.getLocalizedState(TAP_CONNECT));
    }

    public void onPolicyAgreeClick() {

    }
}
