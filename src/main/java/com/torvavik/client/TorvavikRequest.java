/*
 * Base for API requests. A subclass's build calls buildApi to produce the URI, JSON body and
 * content type that TorvavikClient sends, and createResponse supplies the matching response type;
 * the HTTP method defaults to POST. With tag T, the body also gets an id equal to the stamp and a
 * system block signed over the sorted params, time, nonce and app secret. setHeadvalue adds the
 * client identity headers from TorvavikClientEnvironment.
 */
package com.torvavik.client;

import com.torvavik.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TorvavikRequest
{
	public enum Method
	{
		GET, POST
	}
	// HTTP请求方式
	private Method method = Method.POST;
	// HTTP请求URL地址
	private String uri = "";
	// HTTP请求报文
	private String body = "";
	// HTTP请求Content-Type类型
	private String contentType;

	// 设置HTTP请求方式
	public void setMethod(Method requestMethod)
	{
		method = requestMethod;
	}
	// 获取HTTP请求方式
	public Method getMethod()
	{
		return method;
	}
	// 设置HTTP请求URL地址
	public void setUri(String requestUri)
	{
		uri = requestUri;
	}
	// 获取HTTP请求URL地址
	public String getUri()
	{
		return uri;
	}
	// 设置HTTP请求报文
	public void setBody(String requestBody)
	{
		body = requestBody;
	}
	// 获取HTTP请求报文
	public String getBody()
	{
		return body;
	}
	public void setContentType(String requestContentType)
	{
		contentType = requestContentType;
	}
	public String getContentType()
	{
		return contentType;
	}
	
	/**
	 * Stamp of the last build, which TorvavikClient compares with the id in the reply.
	 */
	private int apiId;
	public int getApiId()
	{
		return apiId;
	}
	
	public boolean buildApi(String path, JSONObject jObject, int stamp, String timeStampTag)
	{
		if (jObject == null)
		{
			jObject = new JSONObject();
		}
		return buildApi(path, jObject.toString(), stamp, timeStampTag);
	}
	
	/**
	 * Returns false, leaving uri and body unchanged, when jObject is not valid JSON. Otherwise the
	 * body is the params object under "params", plus id and system for tag T.
	 */
	public boolean buildApi(String path, String jObject, int stamp, String timeStampTag)
	{
		JSONObject json = new JSONObject();
		this.apiId = stamp;
		try
		{
			json.put("params", new JSONObject(jObject));
			if (timeStampTag.equals("T"))
			{
				json.put("id",String.valueOf(stamp));
				// Advances the shared counter so the next signed request gets a new id.
				TorvavikClient.addCount();
				json.put("system", new JSONObject(getSystem(jObject)));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}

		setUri(TorvavikClientEnvironment.getPrefixUri() + path);
		setBody(json.toString());
		setContentType("application/json");
		return true;
	}

	// 添加系统参数
	public String getSystem(String paramsString)
	{
		// The sign input is the sorted key:value pairs followed by time, nonce and appSecret. For
		// example, params {"b":2,"a":"x"} give a:x,b:2,time:T,nonce:N,appSecret:S before
		// Utils.md5hex is applied.
		StringBuffer str = new StringBuffer();
		try
		{
			JSONObject jObject = new JSONObject(paramsString);// 转成JSON
			Iterator<?> iterator = jObject.keys();
			List<String> list = new ArrayList<String>(); // 参数名集合
			while (iterator.hasNext())
			{
				Object key = iterator.next();
				list.add(key.toString());
			}
			// 将参数序列化为 key:value, 形式的字符串
			Collections.sort(list); // 按照字符顺序排序
			Iterator<?> listIterator = list.iterator();
			while (listIterator.hasNext())
			{
				str.append("");
				Object key = listIterator.next();
				str.append(key);
				str.append(":");
				// Nested values are written as their JSON text.
				str.append(jObject.get(key.toString()).toString());
				str.append(",");
			}
		}
		catch (JSONException e)
		{
			// If the params cannot be parsed, the pairs are skipped and only time, nonce and
			// appSecret are signed.
			e.printStackTrace();
		}
		// http请求系统参数
		String time = Long.toString(System.currentTimeMillis() / 1000);
		String nonce = Utils.randomString(32);
		str.append("time").append(":").append(time);
		str.append(",").append("nonce").append(":").append(nonce);
		str.append(",").append("appSecret").append(":").append(TorvavikClientEnvironment.getAppSecret());
		JSONObject sysObject = new JSONObject();
		// 系统参数;
		try
		{
			sysObject.put("ver", TorvavikClientEnvironment.getSysVersion()); // 系统版本号
			sysObject.put("sign",Utils.md5hex(str.toString()));  
			sysObject.put("appId", TorvavikClientEnvironment.getAppId());	//系统分配id
			sysObject.put("time", time);					// 时间戳 --先取10位精确到秒的
			sysObject.put("nonce", nonce);			//伪随机字符串 -- 同时sign验签
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return sysObject.toString();
	}
	
	public abstract boolean build(int stamp);
	public abstract TorvavikResponse createResponse();
	public void setHeadvalue(HttpRequestBase httpRequestBase)
	{
		httpRequestBase.setHeader("x-lc-mac",TorvavikClientEnvironment.getClientMac());
		httpRequestBase.setHeader("x-lc-clientType", TorvavikClientEnvironment.getClientType());
		httpRequestBase.setHeader("x-lc-os", TorvavikClientEnvironment.getClientVersion());
		httpRequestBase.setHeader("x-lc-sdkVersion", TorvavikClientEnvironment.getSdkVersion());
		httpRequestBase.setHeader("x-lc-safeCode", TorvavikClientEnvironment.getClientSafeCode());
	}
}
