/*
 * Implements the Apache HttpClient X509HostnameVerifier by passing each of its four verify
 * overloads unchanged to one shared BrowserCompatHostnameVerifier, so every result and exception
 * comes from that verifier.
 */
package com.torvavik.utils.ssl;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class TrustAllX509HostnameVerifier implements X509HostnameVerifier{

	/**
	 * Static, so every instance of this class forwards to the same delegate object.
	 */
	private static final X509HostnameVerifier DELEGATE = new BrowserCompatHostnameVerifier();
	
	@Override
	public boolean verify(String paramString, SSLSession paramSSLSession) {
		// The only overload that reports its outcome as a boolean; the three void overloads signal
		// failure through their declared exceptions.
		return DELEGATE.verify(paramString, paramSSLSession);
	}

	@Override
	public void verify(String paramString, SSLSocket paramSSLSocket)
			throws IOException {
		DELEGATE.verify(paramString, paramSSLSocket);
	}

	@Override
	public void verify(String paramString, X509Certificate paramX509Certificate)
			throws SSLException {
		DELEGATE.verify(paramString, paramX509Certificate);
	}

	@Override
	public void verify(String paramString, String[] paramArrayOfString1,
			String[] paramArrayOfString2) throws SSLException {
		DELEGATE.verify(paramString, paramArrayOfString1, paramArrayOfString2);
	}

}
