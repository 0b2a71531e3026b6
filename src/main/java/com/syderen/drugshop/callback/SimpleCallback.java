/*
 * Both methods do nothing here, so a plain instance, as AddAddressFragment passes, ignores the
 * result.
 */
package com.syderen.drugshop.callback;

/**
 * 通用回调，按需重写
 */
public class SimpleCallback {

    public void succcess(String result) {
    }

    public void failed(String erromsg) {
    }
}
