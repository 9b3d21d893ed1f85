package garrebex;

/**
 * Called on every traffic change, so implementations should return quickly.
 */
public interface OpenVpnServiceInOutDataListener {

    /**
     * Notifies the listener every time the In VPN Data or Out VPN Data was changed
     *
     * @param inData  formatted String
     * @param outData formatted String
     */
    void onInOutDataChange(String inData, String outData, String inSpeed, String outSpeed);
}
