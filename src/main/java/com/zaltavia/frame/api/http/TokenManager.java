/*
 * Holds the signed-in user that getParams reads when it builds each body. The token is read from
 * the settings on every call, while useID and nickname are cached in static fields. load must
 * therefore run before these are read, or they stay 0 and empty.
 */
package com.zaltavia.frame.api.http;

import com.zaltavia.utils.sp.SPUtils;

/** The signed-in user: token, user id and nickname, kept in the app settings. */
public class TokenManager {
    private static final String KEY_TOKEN = "key_token";
    private static final String KEY_UID = "key_uid";
    private static final String KEY_NICKNAME = "key_nickname";

    public static int useID;
    public static String nickname = "";

    /** Reads the saved user; called at start. */
    public static void load() {
        useID = SPUtils.getInstance().get(KEY_UID, 0);
        nickname = SPUtils.getInstance().get(KEY_NICKNAME, "");
    }

    public static int getUseID() {
        return useID;
    }

    public static String getToken() {
        return SPUtils.getInstance().get(KEY_TOKEN, "");
    }

    public static void saveToken(String token) {
        SPUtils.getInstance().put(KEY_TOKEN, token);
    }

    /**
     * Updates the cache and the settings together, so both agree.
     */
    public static void saveUser(int uid, String name) {
        useID = uid;
        nickname = name;
        SPUtils.getInstance().put(KEY_UID, uid);
        SPUtils.getInstance().put(KEY_NICKNAME, name);
    }
}
