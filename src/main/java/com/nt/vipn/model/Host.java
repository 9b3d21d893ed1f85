package com.nt.vipn.model;

/**
 * A backup API host {ip, port}, filled by Gson.
 */
public class Host {
    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
