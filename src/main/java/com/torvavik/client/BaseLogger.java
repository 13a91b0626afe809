/*
 * Default logger: it prints each message to standard output, prefixed by a level tag such as
 * [warn] and the local time formatted by sdf.
 */
package com.torvavik.client;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseLogger
{
	SimpleDateFormat sdf;
	/**
	 * Synchronized because all calls share one SimpleDateFormat, and that class is not
	 * thread-safe.
	 */
	private synchronized String localDate()
	{
		return sdf.format(new Date());
	}
	
	public BaseLogger()
	{
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	}
	
	public void e(String str)
	{
		System.out.println("[error] " + localDate() + " " + str);
	}
	
	public void w(String str)
	{
		System.out.println("[warn] " + localDate() + " " + str);
	}
	
	public void i(String str)
	{
		System.out.println("[info] " + localDate() + " " + str);
	}
	
	public void d(String str)
	{
		System.out.println("[debug] " + localDate() + " " + str);
	}

	public void v(String str)
	{
		System.out.println("[verbose] " + localDate() + " " + str);
	}
}
