/*
 * HTTP client for the JSON API. A request object builds its URI and body, requestOnce sends it
 * over a fresh Apache HttpClient and wraps the reply, and request(TorvavikRequest) parses the
 * reply, resending once if the reply id does not match. request(Object) is the typed entry point:
 * it maps a RequestData to its enclosing request class by reflection and returns that response's
 * data field. setHost must be called before any request, and failure details are kept per thread
 * for getErrorCode and getErrorDesc.
 */
package com.torvavik.client;

import java.lang.reflect.Field;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class TorvavikClient
{
	private String host;
	private BaseLogger logger = TorvavikClientEnvironment.getLogger();
	/**
	 * Shared stamp used as the request id; buildApi increments it through addCount for signed
	 * requests.
	 */
	private static int count = 0;
	/**
	 * Per-thread error state, so concurrent callers do not see each other's failures. It is
	 * cleared at the start of each typed request.
	 */
	private ThreadLocal<Integer> errorCode = new ThreadLocal<Integer>();
	private ThreadLocal<String> errorMsg = new ThreadLocal<String>();

	public TorvavikClient()
	{
		
	}
	
	public TorvavikClient(String clientMac, String clientVersion)
	{
		TorvavikClientEnvironment.setClient(clientMac, clientVersion);
	}
	
	public void setHost(String host)
	{
		this.host = host;
	}

	@SuppressWarnings("unchecked")
	public <T> T request(Object requestData, int overtime) throws Exception
	{
		errorCode.remove();
		errorMsg.remove();
		String requestName = requestData.getClass().getName();
		// Only nested RequestData classes are accepted. The enclosing class must be a
		// TorvavikRequest with a public no-arg constructor and a public data field.
		if (!requestName.endsWith("$RequestData"))
		{
			errorCode.set(-1);
			errorMsg.set("wrong input object");
			return null;
		}

		Class<?> apiClazz = null;
		TorvavikRequest request = null;
		try
		{
			// Strips the 12 characters of $RequestData; for example,
			// com.prilevo.TransferStream$RequestData becomes com.prilevo.TransferStream.
			apiClazz = Class.forName(requestName.substring(0, requestName.length() - 12));
			request = (TorvavikRequest) apiClazz.newInstance();
			Field fData = null;
			fData = request.getClass().getField("data");
			fData.set(request, requestData);
		}
		catch (Exception e)
		{
			throw e;
		}

		TorvavikResponse response = request(request, overtime);
		if (response != null)
		{
			if (response.getCode() == 200)
			{
				// Both 1000 and 0 are accepted as API success.
				if (response.getApiRetCode().equals(TorvavikResponse.API_SUCCESS) || response.getApiRetCode().equals("0"))
				{
					Field fData = null;
					try
					{
						fData = response.getClass().getField("data");
						return (T) fData.get(response);
					}
					catch (Exception e)
					{
						throw e;
					}
				}
				else
				{
					errorCode.set(Integer.parseInt(response.getApiRetCode()));
					errorMsg.set(response.getApiRetMsg());
				}
			}
			else
			{
				errorCode.set(response.getCode());
				errorMsg.set(response.getDesc());
			}
		}
		
		// Also reached when building fails. In that case no error code is set, so getErrorCode
		// reports 0.
		return null;
	}

	public int getErrorCode()
	{
		Integer code = errorCode.get();
		// Returns 0 when no failure was recorded on this thread.
		return code == null ? 0 : code;
	}
	
	public String getErrorDesc()
	{
		return errorMsg.get();
	}
	
	public <T extends TorvavikResponse> T request(TorvavikRequest request, int overtime) throws Exception
	{
		String stamp = null;
		TorvavikResponse response = requestOnce(request, overtime, stamp);
		if (response != null)
		{
			logger.i("HTTPResponse: " + response.getCode() + " " + response.getDesc());
			if (response.getCode() == 200)
			{
				// Allows one resend, so a request goes out at most twice when parse reports an id
				// mismatch.
				int wLength = 1;
				boolean parseResult = response.parse(request.getApiId());
				while (!parseResult && wLength != 0)
				{
					wLength--;
					response = requestOnce(request, overtime, stamp);
					parseResult = response.parse(request.getApiId());
				}
			}
		}
		return (T) response;
	}

	private TorvavikResponse requestOnce(TorvavikRequest request, int overtime, String stamp) throws Exception
	{
		// The current count becomes the apiId that parse later compares with the reply id.
		if (!request.build(count))
		{
			logger.e("request building fail.");
			return null;
		}
		logger.i("HTTPRequest : " + request.getUri());

		HttpUriRequest httpRequest = null;
		String url;
		// A host ending in :443 selects https; any other host string is sent over http.
		if(host.endsWith(":443"))
		{
			url = "https://" + host + request.getUri();
		}
		else
		{
			url = "http://" + host + request.getUri();
		}
		switch (request.getMethod())
		{
		case GET:
			httpRequest = new HttpGet(url);
			break;
		case POST:
			HttpPost post = new HttpPost(url);
			httpRequest = post;
			StringEntity params = new StringEntity(request.getBody(), "utf-8");
			post.setEntity(params);
			post.setHeader("Content-Type", request.getContentType());
			break;
		}
		// Sets both the connect and read timeouts to overtime; zero or a negative value keeps the
		// library defaults.
		if (overtime > 0)
		{
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, overtime);
			HttpConnectionParams.setSoTimeout(httpParams, overtime);
			((HttpRequestBase) httpRequest).setParams(httpParams);
		}
		request.setHeadvalue((HttpRequestBase) httpRequest);
		final SchemeRegistry supportedSchemes = new SchemeRegistry();  
		// Register the "http" protocol scheme, it is required  
		// by the default operator to look up socket factories.  
		final SocketFactory sf = PlainSocketFactory.getSocketFactory();  
		supportedSchemes.register(new Scheme("http", sf, 80)); 
		
		SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();  
		supportedSchemes.register(new Scheme("https", sslSocketFactory, 443)); 
		// Creates a new connection manager per call and shuts it down in the finally block, so no
		// connections are reused between requests.
		ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(  
                ((HttpRequestBase) httpRequest).getParams(), supportedSchemes);  

		// Create an HttpClient with the ThreadSafeClientConnManager.  
		// This connection manager must be used if more than one thread will  
		// be using the HttpClient.  
        HttpClient httpClient = new DefaultHttpClient(conMgr, ((HttpRequestBase) httpRequest).getParams());
		StatusLine httpStatus;
		String body = "";
		try
		{
			HttpResponse httpResponse = httpClient.execute((HttpRequestBase) httpRequest);
			httpStatus = httpResponse.getStatusLine();
			// Only a 200 reply has its body read. Other statuses keep an empty body and are
			// reported through code and desc.
			if (httpStatus.getStatusCode() == 200)
			{
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null)
				{
					body = EntityUtils.toString(entity, HTTP.UTF_8);
				}
			}
		}
		finally
		{
			conMgr.shutdown();
		}
		TorvavikResponse response = request.createResponse();
		
		response.setCode(httpStatus.getStatusCode());
		response.setDesc(httpStatus.getReasonPhrase());
		response.setBody(body);

		return response;
	}

	public static synchronized void addCount()
	{
		count++;
	}
}
