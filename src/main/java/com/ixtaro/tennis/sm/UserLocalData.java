/*
 * Stores one UserBean as JSON text in preferences under the key user_json and reads it back.
 * putUser overwrites the stored value, and clearUser writes "{}" instead of removing the key.
 * getUser falls back to "{}" when nothing is stored and builds a new UserBean if parsing gives
 * null, so it never returns null.
 */
package com.ixtaro.tennis.sm;

import android.content.Context;

import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.PreferenceUtils;

public class UserLocalData {

    public final static String USER_JSON = "user_json";

    public final static String TOKEN = "token";


    /**
     * 保存用户资料
     */
    public static void putUser(Context context, UserBean user) {
        String user_json = JSONUtil.toJSON(user);
        PreferenceUtils.saveValue(context, USER_JSON, user_json);
    }

    /**
     * 获取用户资料
     *
     * @return UserBean
     */
    public static UserBean getUser(Context context) {
        String user_json = PreferenceUtils.getValueWithDefault(context, USER_JSON, "{}");

        UserBean userBean = JSONUtil.parseObject(user_json, UserBean.class);
        if (userBean == null) {
            userBean = new UserBean();
        }
        return userBean;
    }

    /**
     * 清除用户资料
     */
    public static void clearUser(Context context) {
        // Writing "{}" rather than deleting the key means getUser later parses the same text it
        // uses for a missing key.
        PreferenceUtils.saveValue(context, USER_JSON, "{}");
    }

}
