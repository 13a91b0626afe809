/*
 * Tests BindP2PThread, which binds a local loopback port for each device serial through the proxy
 * at the aoma.host system property. The device's port is bound, dropped and rebound, and then
 * every port is closed by stopBind. A port counts as bound when a TCP connection to it on loopback
 * succeeds.
 */
package com.torronix.aomacommunity.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.dhcommonlib.p2pClient.BindP2PThread;
import com.torronix.aomacommunity.AppTestCase;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

/** The P2P client (com.example.dhcommonlib) binding a device's port through the proxy stand-in. */
public class LibsP2PClientTest extends AppTestCase {

    @Test
    public void p2pClientBindsAPortPerDeviceAndRebindsWhenTheyAreDropped() throws Exception {
        BindP2PThread p2p = BindP2PThread.getInstance();
        p2p.init(System.getProperty("aoma.host"), 0, "");
        p2p.updateDevList(Collections.singletonList("SN1"));
        p2p.startBind();
        // Binding runs after startBind returns, so the port is polled until it is positive. A
        // serial that is not in the list, such as SN2, gives -1.
        waitFor("the device's port", () -> p2p.getPort("SN1") > 0);
        int port = p2p.getPort("SN1");
        System.out.println("P2P: device SN1 bound to local port " + port);
        assertTrue(open(port));
        assertEquals(-1, p2p.getPort("SN2"));

        // ports dropped (as on a network change) are bound again when the device list is renewed
        p2p.deleteAllPort();
        assertEquals(-1, p2p.getPort("SN1"));
        // After deleteAllPort, the old port refuses connections and the lookup gives -1.
        assertFalse(open(port));
        // Renewing the device list is enough to trigger the rebind.
        p2p.updateDevList(Collections.singletonList("SN1"));
        waitFor("a new port", () -> p2p.getPort("SN1") > 0);
        int again = p2p.getPort("SN1");
        assertTrue(open(again));

        p2p.stopBind();
        // stopBind closes the ports asynchronously, so closing is polled before the lookup is
        // checked for -1.
        waitFor("the ports closed", () -> !open(again));
        assertEquals(-1, p2p.getPort("SN1"));
    }

    /**
     * Try-with-resources closes the socket at once. Any IOException, a refused connection for
     * instance, counts as closed.
     */
    private static boolean open(int port) {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
