/*
 * Runs company certification as one activity whose fragment container shows one step at a time:
 * basic company details, licence upload, or the submitted page. A caller picks the starting step
 * through the "fragmentId" extra. init reads that extra and posts it to the handler, which maps
 * the code to the matching show method. The success step empties the fragment back stack so the
 * earlier steps cannot be revisited. Back from that step starts the login page in a fresh task
 * instead of popping a fragment.
 */
package com.syderen.drugshop.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.ylyt.drugshop.R;

/**
 * 企业认证：填写企业基本信息、上传证照、提交成功
 */
public class RegisterCertification_Activity extends BaseActivity {

    /**
     * "fragmentId" 的取值，也是handler的消息码
     */
    public static final int FRAGMENT_MESSAGE = 0;//企业基本信息
    public static final int FRAGMENT_LICENCE = 1;//上传证照
    public static final int FRAGMENT_SUCCESS = 2;//提交成功

    /**
     * Defaults to the basic-details step, so an intent without the extra opens at the first step.
     */
    private int fragmentIndex = FRAGMENT_MESSAGE;

    /**
     * 打开认证的某一步
     * @param activity
     * @param fragmentId FRAGMENT_MESSAGE、FRAGMENT_LICENCE 或 FRAGMENT_SUCCESS
     */
    public static void actionStart(Activity activity, int fragmentId) {
        Intent intent = new Intent(activity, RegisterCertification_Activity.class);
        intent.putExtra("fragmentId", fragmentId);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.registercertification_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.registerfragmentContainer;
    }

    @Override
    protected void init() {
        app.addActivity(this);
        EnjoyshopToolBar registerCertification_toolBar = findViewById(R.id.registerCertification_toolBar);
        registerCertification_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getIntExtra also falls back to FRAGMENT_MESSAGE. A value outside 0 to 2 still reaches
        // the handler, matches no case and leaves the container empty.
        if (getIntent().hasExtra("fragmentId")) {
            fragmentIndex = getIntent().getIntExtra("fragmentId", FRAGMENT_MESSAGE);
        }
        // The step is shown through a queued message, not a direct call, so the fragment is added
        // only after init has returned.
        handler.sendEmptyMessage(fragmentIndex);
    }

    /**
     * The no-argument constructor binds the handler to the looper of the thread that creates the
     * activity, which is where handleMessage runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FRAGMENT_MESSAGE:
                    showMessageFragment();
                    break;
                case FRAGMENT_LICENCE:
                    showLicenceImageFragment();
                    break;
                case FRAGMENT_SUCCESS:
                    showCommitSuccessFragment();
                    break;
            }
        }
    };

    /**
     * 企业基本信息
     */
    public void showMessageFragment() {
        addToFragment(RegisterMessageFragment.class);
    }

    /**
     * 上传证照
     */
    public void showLicenceImageFragment() {
        addToFragment(RegisterLicenceFragment.class);
    }

    /**
     * 提交成功：已提交的步骤不再能返回
     */
    public void showCommitSuccessFragment() {
        // Popping with a null name and INCLUSIVE removes every back-stack entry, so back from the
        // success page cannot land on the details or licence step.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        addToFragment(RegisterCommitSuccessFragment.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相机和相册由本页面启动，结果交给当前的Fragment（上传证照）
        getNowFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Compares the shown fragment's tag with the success fragment's class name. Every other
        // step falls through to the default back handling.
        if (getFragmentTag().equals(RegisterCommitSuccessFragment.class.getName())) {
            // 提交成功后回到登录页，等待审核
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK drops every activity in the task, so login becomes
            // the only screen and back from it leaves the app.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
