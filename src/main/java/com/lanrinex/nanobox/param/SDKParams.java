package com.lanrinex.nanobox.param;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK配置类
 */
public class SDKParams {
	/** 游戏ID配置项 */
	public static final String APP_ID = "nano_app_id";
	/** 游戏签名密钥配置项 */
	public static final String APP_CLIENT_SECRET = "nano_app_client_secret";
	/** 包名 */
	public static final String PKG_MARK = "nano_pkg_mark";
	/** 平台标识 */
	public static final String PLATFORM_MARK = "nano_platform_mark";
	/** 渠道标识 */
	public static final String SDK_MARK = "nano_sdk_mark";
	/** 渠道SDK版本号 */
	public static final String CHANNEL_SDK_VERSION_CODE = "nano_channel_sdk_version_code";
	/** 是否需要显示闪屏 */
	public static final String SDK_NEED_SPLASH = "nano_sdk_need_splash";
	/** 渠道SDK服务器 */
    public static final String SERVER_URL = "nano_server_url";
    /** 授权接口地址 */
    public static final String AUTH_URL = "nano_auth_url";
    /** 交易查询接口地址 */
    public static final String TRADE_URL = "nano_trade_url";
    /** 行为数据采集数据接口地址 */
    public static final String ANALYTICS_URL = "nano_analytics_url";
    /** 是否需要进行数据采集 */
    public static final String ANALYTICS = "nano_analytics";

	private Map<String, String> configs = new HashMap<String, String>();

	public SDKParams() {
	}
	
	public SDKParams(Map<String, String> configs) {
		this();
		if (configs != null) {
			// The map is copied, so later changes to the caller's map do not reach these settings.
			// A null map leaves the empty map from the field initialiser.
			this.configs = new HashMap<String, String>(configs);
		}
	}

	/**
	 * 判断是否存在对应键的配置项
	 * @param key 配置项键
	 * @return 存在则返回true，反之返回false
	 */
	public boolean contains(String key) {
		return configs.containsKey(key);
	}

    /**
     * 获取Boolean类型的配置项内容
     * @param key 配置项键
     * @return 返回Boolean类型结果
     */
	public Boolean getBoolean(String key) {
		String value = getString(key);
		
		// A missing key gives null rather than false. Any present text other than "true", in any
		// letter case, parses as false.
		return value == null ? null : Boolean.parseBoolean(value);
	}

    /**
     * 获取Byte类型的配置项内容
     * @param key 配置项键
     * @return 返回Byte类型结果
     */
	public Byte getByte(String key) {
		String value = getString(key);
		
		// Text that is not a number or falls outside the type's range throws
		// NumberFormatException. For example, "200" fails here because a Byte holds only -128 to
		// 127.
		return value == null ? null : Byte.parseByte(value);
	}

    /**
     * 获取Double类型的配置项内容
     * @param key 配置项键
     * @return 返回Double类型结果
     */
	public Double getDouble(String key) {
		String value = getString(key);
		
		return value == null ? null : Double.parseDouble(value);
	}

    /**
     * 获取Float类型的配置项内容
     * @param key 配置项键
     * @return 返回Float类型结果
     */
	public Float getFloat(String key) {
		String value = getString(key);
		
		return value == null ? null : Float.parseFloat(value);
	}

    /**
     * 获取int类型的配置项内容
     * @param key 配置项键
     * @return 返回Integer类型结果
     */
	public Integer getInt(String key) {
		String value = getString(key);
		
		return value == null ? null : Integer.parseInt(value);
	}

    /**
     * 获取Long类型的配置项内容
     * @param key 配置项键
     * @return 返回Long类型结果
     */
	public Long getLong(String key) {
		String value = getString(key);
		
		return value == null ? null : Long.parseLong(value);
	}

    /**
     * 获取Short类型的配置项内容
     * @param key 配置项键
     * @return 返回Short类型结果
     */
	public Short getShort(String key) {
		String value = getString(key);
		
		return value == null ? null : Short.parseShort(value);
	}

    /**
     * 获取String类型的配置项内容
     * @param key 配置项键
     * @return 返回String类型结果
     */
	public String getString(String key) {
		// A key that is present but mapped to null also returns null, so callers cannot tell it
		// apart from a missing key.
		if (contains(key))
			return configs.get(key);

		return null;
	}
	
	@Override
	public String toString() {
	    StringBuilder builder = new StringBuilder();
	    
	    // Entries follow HashMap order, not insertion order, with one key=value per line and a
	    // trailing newline.
	    for(String key : configs.keySet()) {
	        builder.append(key);
	        builder.append("=");
	        builder.append(configs.get(key));
	        builder.append("\n");
	    }
	    
	    return builder.toString();
	}
}
