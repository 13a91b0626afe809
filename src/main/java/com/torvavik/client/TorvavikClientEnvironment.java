/*
 * Process-wide static configuration read when requests are built and sent: client headers, the URI
 * prefix, the app id and secret used for signing, proxy settings and the shared logger. init
 * should run before any request; otherwise the safe-code header is empty. After init it holds the
 * package name followed by the signing-certificate hash.
 */
package com.torvavik.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public abstract class TorvavikClientEnvironment {

	// 客户端版本信息
	private static String clientVersion = "";	// 操作系统类型及版本
	private static String clientType = "0";	// 客户端类型
	private static String clientMac = "";	// 客户端MAC
	private static String clientSafeCode = "";	// app签名验证
	private static String sdkVersion = "V1.0.0(Beta)";	// sdk版本

	// 代理
	private static String proxyHost;
	private static Integer proxyPort;
	private static String proxyUser;
	private static String proxyPassword;

	/**
	 * Prepended to every API path in buildApi; for example, transferStream becomes
	 * /openapi/transferStream.
	 */
	private static String prefixUri = "/openapi/";
	/**
	 * TorvavikClient and TorvavikResponse copy this into a field when constructed, so setLogger
	 * only affects objects created afterwards.
	 */
	private static BaseLogger logger = new BaseLogger();

	/**
	 * Sent as ver in the signed system block.
	 */
	private static String proVersion = "1.0";
	private static String appId = "";
	/**
	 * Appended last to the signature string in getSystem; it is not put into the request body as a
	 * field.
	 */
	private static String appSecret = "";
	private static Context context;

	public static void init(Context cont)
	{
		context = cont;
		clientSafeCode = context.getPackageName();
		try
		{
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(clientSafeCode,
							PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			// Only the first signature is hashed. If there is none, the exception is caught and
			// the safe code stays the bare package name.
			Signature sign = signs[0];
			
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			byte[] digiest = digest.digest(sign.toByteArray());
			// 将byte类型转换为16进制   
			char[] hexdigits = { '0', '1', '2', '3', '4', '5', '6', '7',
	                 '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	        StringBuilder sb = new StringBuilder(2 * digiest.length);
	        for (int i = 0; i < digiest.length; i++) {
	            // Each byte becomes two uppercase hex digits, high nibble first. Masking keeps
	            // negative bytes in range: -1 (0xFF) gives FF and 0x3C gives 3C, so a 20-byte
	            // SHA-1 digest yields 40 characters.
	            sb.append(hexdigits[(digiest[i] & 0xf0) >> 4]).append(hexdigits[digiest[i] & 0x0f]);
	        }
	       
			clientSafeCode += sb;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static Context getContext()
	{
		return context;
	}
	
	public static BaseLogger getLogger()
	{
		return logger;
	}

	public static void setLogger(BaseLogger setLogger)
	{
		logger = setLogger;
	}

	/**
	 * Also called by the two-argument TorvavikClient constructor; the version is sent as the
	 * x-lc-os header.
	 */
	public static void setClient(String ClientMac, String Version)
	{
		clientVersion = Version;
		clientMac = ClientMac;
	}

	public static void setSystem(String setid, String setsecret)
	{
		appId = setid;
		appSecret = setsecret;
	}

	public static void setProxy(String phost, Integer pport, String puser, String ppass)
	{
		proxyHost = phost;
		proxyPort = pport;
		proxyUser = puser;
		proxyPassword = ppass;
	}

	public static String getClientType()
	{
		return clientType;
	}
	
	public static String getClientMac() {
		return clientMac;
	}

	public static void setClientMac(String mac) {
		clientMac = mac;
	}

	public static String getPrefixUri() {
		return prefixUri;
	}

	public static String getClientVersion() {
		return clientVersion;
	}

	public static void setClientVersion(String clientversion) {
		clientVersion = clientversion;
	}

	public static void setPrefixUri(String _prefixUri) {
		prefixUri = _prefixUri;
	}

	public static String getproxyHost() {
		return proxyHost;
	}

	public static void setproxyHost(String _proxyHost) {
		proxyHost = _proxyHost;
	}

	public static Integer getProxyPort() {
		return proxyPort;
	}

	public static void setProxyPort(Integer _proxyPort) {
		proxyPort = _proxyPort;
	}

	public static String getProxyUser() {
		return proxyUser;
	}

	public static void setProxyUser(String _proxyUser) {
		proxyUser = _proxyUser;
	}

	public static String getProxyPassword() {
		return proxyPassword;
	}

	public static void setProxyPassword(String _proxyPassword) {
		proxyPassword = _proxyPassword;
	}
	
	public static String getClientSafeCode() {
		return clientSafeCode;
	}
	
	public static String getSdkVersion() {
		return sdkVersion;
	}
	
	public static String getSysVersion() {
		return proVersion;
	}
	
	public static String getAppId() {
		return appId;
	}
	
	public static String getAppSecret() {
		return appSecret;
	}
}
