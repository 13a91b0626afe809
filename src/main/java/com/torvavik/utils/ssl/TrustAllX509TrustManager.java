/*
 * Builds trust managers whose trust store holds just the CA certificate read from the Root.crt
 * asset. The holder class defers this until getInstance is first called, so
 * TorvavikClientEnvironment must already have a context then.
 */
package com.torvavik.utils.ssl;

import android.content.res.AssetManager;

import com.torvavik.client.TorvavikClientEnvironment;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TrustAllX509TrustManager{

	
	public static TrustManager[] getInstance(){
		return SingletonHolder.trustManager;
	}

	private static class SingletonHolder{

		private static TrustManager[] trustManager;
		static{
			try {
				AssetManager assetManager = TorvavikClientEnvironment.getContext().getAssets();
				InputStream inCA = assetManager.open("Root.crt");
				Certificate ca;
				try {
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					ca = cf.generateCertificate(inCA);
				} finally {
					// Closes the asset stream even when certificate parsing fails.
					inCA.close();
				}
                KeyStore keystore = KeyStore.getInstance("PKCS12");
                // Loading with null creates an empty keystore, which must happen before
                // setCertificateEntry.
                keystore.load(null, null);
                keystore.setCertificateEntry("trust", ca);
                TrustManagerFactory customTmf =
                        TrustManagerFactory.getInstance("X509");
                customTmf.init(keystore);
                trustManager=customTmf.getTrustManagers();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	
}
