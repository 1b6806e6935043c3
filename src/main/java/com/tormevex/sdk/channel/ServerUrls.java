/*
 * Holds static, mutable lists of server, protocol and CDN base addresses. Every SdkConfig
 * references these same list objects, so an edit made through any config shows in all of them.
 */
package com.tormevex.sdk.channel;

import java.util.ArrayList;
import java.util.Arrays;

public class ServerUrls {
	//	服务器地址
	public static final ArrayList<String> serverUrls = new ArrayList<>(
			Arrays.asList("http://192.168.0.9:8889/", "http://192.168.0.51:8080/"));
	//cp服务器地址
	public static final ArrayList<String> protocolHosts = new ArrayList<>(
			Arrays.asList("http://sdk-api.example:8002/",
					"",
					"")
	);
	public static final ArrayList<String> cdnHosts = new ArrayList<>(
			Arrays.asList("",
					"",
					"")
	);
}
