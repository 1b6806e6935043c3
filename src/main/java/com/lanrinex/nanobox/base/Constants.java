/*
 * Shared constants: the version string that SendCallSuccService reports as "version", plugin type
 * numbers 1 to 7, and a base plugin URL.
 */
package com.lanrinex.nanobox.base;

public interface Constants {
	public static final String NANOBOX_VERSION = "1.6";	
	public static final int PLUGIN_TYPE_USER=1;
	public static final int PLUGIN_TYPE_PAY=2;
	public static final int PLUGIN_TYPE_PUSH=3;
	public static final int PLUGIN_TYPE_SHARE=4;
	public static final int PLUGIN_TYPE_ANALYTICS=5;
	public static final int PLUGIN_TYPE_DOWNLOAD=6;
	public static final int PLUGIN_TYPE_SP=7;
	public static final String BASE_PLUGIN_URL="http://pay.example:8001/Plugin/";

}
