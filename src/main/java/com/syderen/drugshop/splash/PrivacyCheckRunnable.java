/*
 * Runs once the splash delay ends: if privacy consent is stored it starts the login flow,
 * otherwise it shows the consent dialog, and in both cases it stops the splash timer.
 */
package com.syderen.drugshop.splash;

import android.text.TextUtils;

import com.app.baseframe.widget.SharedPreferencesData;

class PrivacyCheckRunnable implements Runnable {

    final SplashActivity activity;

    PrivacyCheckRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String privacyAgreement = SharedPreferencesData.getInstance(activity.mContext).getData(activity.privacyAgreementName);
        if (!TextUtils.isEmpty(privacyAgreement) && privacyAgreement.equals("true")) {
            activity.goLogin();
        } else {
            activity.showPrivateDialog();
        }
        activity.clossTimer();
    }
}
