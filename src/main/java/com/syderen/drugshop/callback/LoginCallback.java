/*
 * Reports a login attempt as one of three outcomes: a user with the raw data, a refusal, or an
 * error.
 */
package com.syderen.drugshop.callback;

import com.syderen.drugshop.data.UserBean;

/**
 * 登录结果回调
 */
public interface LoginCallback {

    void success(UserBean userBean, String data);

    void failed(String data);

    void error(String data);
}
