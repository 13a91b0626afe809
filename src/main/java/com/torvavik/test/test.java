/*
 * Builds a client, sets its host, then exits.
 */
package com.torvavik.test;

import com.torvavik.client.TorvavikClient;

import java.io.IOException;

public class test {

	public static void main(String args[]) throws IOException{
        TorvavikClient torvavikClient=new TorvavikClient();
        // Without the aoma.host property the default host on port 443 is used; otherwise the
        // property value gets port 8090.
        String host=System.getProperty("aoma.host") == null ? "open.lechange.com:443" : System.getProperty("aoma.host") + ":8090";
        torvavikClient.setHost(host);
	}

}
