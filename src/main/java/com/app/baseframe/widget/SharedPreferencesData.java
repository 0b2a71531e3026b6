/*
 * Thin wrapper over a private SharedPreferences file: plain strings are read and written by key,
 * and the stored user and user lists are kept as JSON text through fastjson.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syderen.drugshop.data.DataUtil;
import com.syderen.drugshop.data.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的数据（SharedPreferences）
 */
public class SharedPreferencesData {
    private static final String KEY_USERINFO = "userInfo";
    private final SharedPreferences preferences;

    private SharedPreferencesData(Context context) {
        // The application context avoids keeping an Activity alive through this wrapper.
        preferences = context.getApplicationContext()
                .getSharedPreferences(DataUtil.SHAREDPREFERENCESNAME_USER, Context.MODE_PRIVATE);
    }

    /**
     * 系统已缓存 SharedPreferences，这里每次包装当前应用的即可
     */
    public static SharedPreferencesData getInstance(Context context) {
        return new SharedPreferencesData(context);
    }

    /**
     * 读取保存的字符串，没有时返回""
     * @param key
     */
    public String getData(String key) {
        return preferences.getString(key, "");
    }

    public void saveData(String key, String value) {
        // apply writes to disk asynchronously, while later reads in this process already see the
        // new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 保存登录用户信息
     * @param userJson 用户信息json
     */
    public void saveUserInfo(String userJson) {
        saveData(KEY_USERINFO, userJson);
    }

    /**
     * 读取保存的登录用户，没有时返回null
     */
    public UserBean getUserInfo() {
        String userJson = getData(KEY_USERINFO);
        if (TextUtils.isEmpty(userJson)) {
            return null;
        }
        // The text is whatever saveUserInfo stored; fastjson maps it onto UserBean's fields.
        return JSON.parseObject(userJson, UserBean.class);
    }

    /**
     * 读取保存的用户列表（json数组），没有时返回空列表
     * @param key
     */
    public List<UserBean> getLoginUserList(String key) {
        String listJson = getData(key);
        List<UserBean> list = null;
        if (!TextUtils.isEmpty(listJson)) {
            list = JSON.parseArray(listJson, UserBean.class);
        }
        // Covers both an empty stored string and a parse that yields null, so callers can iterate
        // the result without checking.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 以json数组保存用户列表
     * @param key
     * @param userList
     */
    public void setLoginUserList(String key, List<UserBean> userList) {
        // The list is read back by getLoginUserList with the same key.
        saveData(key, JSON.toJSONString(userList));
    }
}
