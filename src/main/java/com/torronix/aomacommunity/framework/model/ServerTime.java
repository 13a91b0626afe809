package com.torronix.aomacommunity.framework.model;

/**
 * The server's time, signed into the SMS request (VerCode.Get_Server_Time).
 */
public class ServerTime {
    private String servertime;

    public String getServertime() {
        return servertime;
    }
}
