/*
 * Stand-in for the Umeng link SDK (not served by any registry): the listener the app hands to
 * MobclickLink.
 */
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> params);

    void onInstall(HashMap<String, String> params, Uri uri);

    void onError(String error);
}
