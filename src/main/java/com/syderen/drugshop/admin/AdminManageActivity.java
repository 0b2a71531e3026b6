/*
 * Hosts the merchant contact and about screens in one container. init reads the fragmentId extra
 * and sends it as a handler message, and the handler adds the matching fragment. actionStart
 * always opens contact, and the about screen is reached from there through showAboutFragment.
 */
package com.syderen.drugshop.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.app.baseframe.base.BaseActivity;
import com.syderen.ylyt.drugshop.R;

/**
 * 商家页面：联系商家、关于商家
 */
public class AdminManageActivity extends BaseActivity {
    /**
     * These values serve both as the "fragmentId" intent extra and as the handler's message codes.
     */
    public static final int FRAGMENT_CONTACT = 0;//联系商家
    public static final int FRAGMENT_ABOUT = 1;//关于商家

    /**
     * Stays contact when the intent has no fragmentId extra.
     */
    private int fragmentIndex = FRAGMENT_CONTACT;

    /**
     * 启动联系商家页面
     * @param activity
     */
    public static void actionStart(Activity activity) {
        Intent intent = new Intent(activity, AdminManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_CONTACT);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        app.addActivity(this);
        Intent intent = getIntent();
        Message message = new Message();
        if (intent.hasExtra("fragmentId")) {
            fragmentIndex = intent.getIntExtra("fragmentId", FRAGMENT_CONTACT);
        }
        message.what = fragmentIndex;
        // Sending a message instead of adding directly defers the fragment transaction until init
        // has returned and the current main-thread work is done.
        handler.sendMessage(message);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes other than 0 and 1 match no case, so no fragment is added.
            switch (msg.what) {
                case FRAGMENT_CONTACT:
                    addToFragment(AdminContactFragment.class);
                    break;
                case FRAGMENT_ABOUT:
                    showAboutFragment();
                    break;
            }
        }
    };

    /**
     * 关于商家（联系商家页面的“关于我们”）
     */
    public void showAboutFragment() {
        addToFragment(AboutAdminFragment.class);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.adminmanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.adminfragmentContainer;
    }
}
