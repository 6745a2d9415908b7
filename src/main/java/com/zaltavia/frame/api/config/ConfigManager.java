/*
 * Static app id and channel that getParams adds to each request JSON as app_id and channel.
 */
package com.zaltavia.frame.api.config;

/** This app's identity towards the backend. */
public class ConfigManager {
    /**
     * Public and non-final, so the getters return whatever was last assigned.
     */
    public static String appId = "1";
    public static String channel = "production";

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }
}
