/*
 * Drives the launch screen: it shows a cached opening image, asks the server whether a newer app
 * version exists, and then routes the user to privacy consent, auto-login, the login screen, the
 * shop home or a registration-status screen. A background thread counts elapsed time in
 * threadTime, so the privacy check can be posted with a delay of 2000 ms minus that count. The
 * version check either opens the update dialog or posts PrivacyCheckRunnable. That runnable, the
 * consent dialog or the update dialog's cancel button calls goLogin, which fetches admin data, may
 * download and cache a new opening image, and calls autLogin when a user is saved. timerFlag is
 * shared with the timer thread and cleared by clossTimer.
 */
package com.syderen.drugshop.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.AsyncImageLoader;
import com.app.baseframe.tool.BitmapUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.updateapk.UpdateUtil;
import com.app.baseframe.widget.DownloadCircleDialog;
import com.app.baseframe.widget.SharedPreferencesData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.agreement.WebAgreementActivity;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.drugshop.data.AppVersion;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.drugshop.register.RegisterState_Activity;
import com.syderen.drugshop.view.PrivateDialog;
import com.syderen.ylyt.drugshop.R;

import java.io.File;

import okhttp3.Call;

/**
 * 启动页面（App入口）
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Application object, cast in onCreate; it receives the APK name and admin bean and performs
     * the user login for autLogin.
     */
    protected MainApplication app;
    /**
     * This activity itself, assigned in onCreate and used as the context for preferences, Glide,
     * resources and dialogs; it is null before that.
     */
    SplashActivity mContext;
    int timer = 0;
    private UpdateUtil updateUtil;
    /**
     * Loop condition of the thread started by startTimer; once clossTimer sets it false, the
     * thread ends after its current one-second sleep.
     */
    private boolean timerFlag = true;
    /**
     * Grows by 100 for every one-second sleep of the timer thread, so it is 300 after three
     * seconds, and it is subtracted from 2000 to get the delay before PrivacyCheckRunnable runs.
     */
    private long threadTime = 0;
    AsyncImageLoader asyncImageLoader;
    /**
     * Set to 15 in init; it is sent with the version and admin requests and forms part of the APK
     * download path.
     */
    int companyID;
    /**
     * Server version record, parsed only when the version request returns state 1; the update
     * dialog's cancel button reads its forcetype.
     */
    private AppVersion appVersion;
    /**
     * APK file name from the server; it is handed to the application and becomes the last segment
     * of the download URL.
     */
    private String packageName;
    /**
     * Saved user read in init; when non-null, every successful routing branch of goLogin tries
     * autLogin with its stored credentials instead of opening LoginActivity.
     */
    private UserBean userBean;
    /**
     * Created in showNoticeDialog and driven by onUpdateStatusChangeListener, so those callbacks
     * depend on the update dialog having been shown first.
     */
    DownloadCircleDialog dialogProgress;
    /**
     * Installed version code; it stays 0 if CommonUtil.getVersionCode throws, and then any server
     * version code above 0 counts as newer.
     */
    private int versionCode;
    ImageView firstBgImg;
    /**
     * Preference key for the consent flag; the privacy dialog writes "true" under it and
     * PrivacyCheckRunnable reads it.
     */
    String privacyAgreementName = "privacyAgreement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isTaskRoot = isTaskRoot();
        // A launcher MAIN intent that lands on a non-root activity means the app's task already
        // holds activities, so finishing here brings those back instead of running the splash flow
        // a second time.
        if (!isTaskRoot) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                // Returning skips all setup, which leaves updateUtil null; onDestroy checks for
                // that.
                return;
            }
        }
        app = (MainApplication) getApplication();
        setContentView(R.layout.splashactivity);
        mContext = SplashActivity.this;
        updateUtil = new UpdateUtil(this);
        // UpdateUtil is told to install the APK itself as soon as its download finishes.
        updateUtil.setInstallWhenDownloadFinish(true);
        SharedPreferencesData sp = SharedPreferencesData.getInstance(mContext);
        // Path of the opening image saved by an earlier goLogin; it is empty until a download has
        // succeeded.
        String filePath = sp.getData("imgFilePath");
        firstBgImg = findViewById(R.id.firstBgImg);
        // R.bool.userAdminScreen switches the server-supplied opening image on or off, both here
        // and in goLogin.
        if (mContext.getResources().getBoolean(R.bool.userAdminScreen)) {
            if (!TextUtils.isEmpty(filePath)) {
                Logger.e("展示已保存的图片，路径为：" + filePath);
                Glide.with(mContext).load(Uri.fromFile(new File(filePath))).into(firstBgImg);
            }
        }
        setStatusBar();
        init();
    }

    /**
     * Lays content out behind the status bar and navigation bar, makes both transparent, and asks
     * for dark status bar icons on API 23 and later, where the light-status-bar flag exists.
     */
    protected void setStatusBar() {
        Window window = getWindow();
        View view = window.getDecorView();
        int option = view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            option = option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added so that
        // the bar colors set below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        view.setSystemUiVisibility(option);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        window.setNavigationBarColor(0);
        // 0x00ffffff has zero alpha, so the navigation bar stays fully transparent, like the 0 set
        // just before.
        window.setNavigationBarColor(0x00ffffff);
    }

    private void init() {
        companyID = 15;
        userBean = SharedPreferencesData.getInstance(SplashActivity.this).getUserInfo();
        // The timer starts before the version request, so threadTime includes the time that
        // request takes.
        startTimer();
        //版本检查
        try {
            // Any exception is swallowed and versionCode stays at 0.
            this.versionCode = CommonUtil.getVersionCode(mContext);
        } catch (Exception e) {

        }
        HttpDataRequest.getAppVersionInfo(companyID, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                int state = resultData.getState();

                // Only state 1 carries a version record in data; any other state skips the update
                // check and goes to the privacy check.
                if (state == 1) {
                    String data = resultData.getData();
                    appVersion = JSON.parseObject(data, AppVersion.class);
                    packageName = appVersion.getPackagename();
                    app.setAppApkName(packageName);
                    // A newer server version opens the update dialog, and the privacy check is
                    // then left to that dialog's cancel button.
                    if (appVersion.getVersioncode() > versionCode) {
                        showNoticeDialog();
                    } else {
                        // Delay example: after four one-second ticks threadTime is 400, so the
                        // runnable waits 1600 ms; once threadTime exceeds 2000, the delay is
                        // clamped to 0.
                        new Handler().postDelayed(new PrivacyCheckRunnable(SplashActivity.this), 2000 - threadTime >= 0 ? 2000 - threadTime : 0);
                    }
                } else {
                    new Handler().postDelayed(new PrivacyCheckRunnable(SplashActivity.this), 2000 - threadTime >= 0 ? 2000 - threadTime : 0);
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                // A failed version request still leads to the privacy check, so the launch never
                // stops at the update server.
                new Handler().postDelayed(new PrivacyCheckRunnable(SplashActivity.this), 2000 - threadTime >= 0 ? 2000 - threadTime : 0);
            }
        });
    }

    // 后台计时，直到 clossTimer() 被调用
    private void startTimer() {
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends only when timerFlag turns false; an interrupt is printed and the
                // loop carries on, so clossTimer is the only way to stop it.
                while (timerFlag) {
                    try {
                        Thread.sleep(1000);
                        threadTime += 100;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        myThread.start();
    }

    /**
     * Called by PrivacyCheckRunnable and by the cancel button of an optional update; it neither
     * interrupts nor waits for the thread.
     */
    public void clossTimer() {
        timerFlag = false;
    }

    //隐私政策弹窗
    final void showPrivateDialog() {
        PrivateDialog dialog = PrivateDialog.getInstace();
        // Confirming stores consent and continues to goLogin, declining closes the app's
        // activities, and the two link callbacks open WebAgreementActivity with viewIndex 1 or 0.
        dialog.message("")
                .sure("").cancle("").setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener() {
                    @Override
                    public void cancleClick() {
                        // finishAffinity finishes this activity and those below it in the task
                        // that share its affinity, so no login happens without consent.
                        SplashActivity.this.finishAffinity();
                    }

                    @Override
                    public void sureClick() {
                        dialog.dismiss();
                        // Consent is saved before goLogin so that the next launch's
                        // PrivacyCheckRunnable skips this dialog.
                        SharedPreferencesData.getInstance(mContext).saveData(privacyAgreementName, "true");
                        goLogin();
                    }

                    @Override
                    public void userClick() {
                        Intent intent = new Intent(SplashActivity.this, WebAgreementActivity.class);
                        intent.putExtra("viewIndex", 1);
                        startActivity(intent);
                    }

                    @Override
                    public void termsClick() {
                        Intent intent = new Intent(SplashActivity.this, WebAgreementActivity.class);
                        intent.putExtra("viewIndex", 0);
                        startActivity(intent);
                    }
                }).create(this);
    }

    final void goLogin() {
        // The loading dialog is closed either at the end of the success handler or in error,
        // before any Glide download started there has finished.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getAdminInfo(companyID, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                int state = resultData.getState();
                if (state == 1) {
                    String data = resultData.getData();
                    TbAdminBean adminBean = JSON.parseObject(data, TbAdminBean.class);
                    // The admin bean is stored on the application before any routing, so the
                    // screens opened next can read it.
                    app.setAdminBean(adminBean);
                    if (mContext.getResources().getBoolean(R.bool.userAdminScreen)) {
                        String serverUrl = mContext.getResources().getString(R.string.serverurl);
                        String openScreen;
                        int openScreenType = adminBean.getOpenscreentype();
                        // An openscreentype of 1 selects the second picture; any other value
                        // selects the first.
                        if (openScreenType == 1) {
                            openScreen = adminBean.getOpenscreenpic2();
                        } else {
                            openScreen = adminBean.getOpenscreenpic1();
                        }
                        if (openScreenType == 1) {
                            Logger.e("需要用活动开屏图");
                        } else {
                            Logger.e("需要用默认开屏图");
                        }
                        if (!TextUtils.isEmpty(openScreen)) {
                            // The image URL is serverurl followed by avatar/admin/ and the picture
                            // name, so a name a.jpg gives serverurl + "avatar/admin/a.jpg".
                            String url = serverUrl + "avatar/admin/" + openScreen;
                            Logger.e("下载图片：" + url);
                            SharedPreferencesData sp = SharedPreferencesData.getInstance(mContext);
                            String saveOpenScreen = sp.getData("openScreen");
                            Logger.e("上次保存的图片名称：" + saveOpenScreen + "  数据库中的图片名称：" + openScreen);
                            // The image is downloaded only when the stored name is missing or
                            // differs, so an unchanged picture is not fetched again on each
                            // launch.
                            if (TextUtils.isEmpty(saveOpenScreen) || !saveOpenScreen.equals(openScreen)) {
                                // In this branch routing waits for Glide's callback, so the user
                                // moves on only after the download succeeds or fails.
                                Glide.with(mContext).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        // Both keys are read on later launches: the name here for
                                        // comparison, and the file path in onCreate for display.
                                        sp.saveData("openScreen", openScreen);
                                        //保存图片
                                        String filePath = BitmapUtil.savePicture(mContext, openScreen, resource, 400);
                                        sp.saveData("imgFilePath", filePath);

                                        if (userBean != null) {
                                            autLogin();
                                        } else {
                                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                            overridePendingTransition(0, 0);
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {

                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        if (userBean != null) {
                                            autLogin();
                                        } else {
                                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                            overridePendingTransition(0, 0);
                                        }
                                    }
                                });
                            } else {
                                Logger.e("图片已保存，无需下载=====");
                                if (userBean != null) {
                                    autLogin();
                                } else {
                                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(0, 0);
                                }
                            }

                        } else {
                            SharedPreferencesData sp = SharedPreferencesData.getInstance(mContext);
                            // Clearing the saved name makes the next non-empty picture name count
                            // as new, so it is downloaded.
                            sp.saveData("openScreen", "");
                            if (userBean != null) {
                                autLogin();
                            } else {
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(0, 0);
                            }
                        }
                    } else {
                        if (userBean != null) {
                            autLogin();
                        } else {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }

                } else {
                    // A state other than 1 always goes to LoginActivity, even when a user is
                    // saved.
                    Toast.makeText(mContext, "服务器数据升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                // A failed admin request also skips auto-login and falls back to LoginActivity.
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    //自动登录
    private void autLogin() {
        // Callers check userBean for null first; the stored password is passed through
        // CommonUtil.convertMD5 before MainApplication.userLogin is called with the saved
        // username.
        String password = userBean.getPassword();
        password = CommonUtil.convertMD5(password);
        app.userLogin(mContext, userBean.getUsername(), password, new LoginCallback() {
            @Override
            public void success(UserBean userBean, String data) {
                // This userBean is the one returned by the login and shadows the field; audittype
                // 1 opens ShopMainActivity, and any other value opens RegisterState_Activity.
                if (userBean.getAudittype() == 1) {
                    Intent intent = new Intent(SplashActivity.this, ShopMainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    Intent intent = new Intent(SplashActivity.this, RegisterState_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }

            @Override
            public void failed(String data) {
                // A rejected login and a network error both show a toast and fall back to
                // LoginActivity.
                Toast.makeText(SplashActivity.this, "error", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }

            @Override
            public void error(String data) {
                Toast.makeText(SplashActivity.this, "网络连接出错，请检查网络设置", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }

    //显示软件更新对话框
    private void showNoticeDialog() {
        // The progress dialog is created before the user chooses, so the listener can show it once
        // a download starts.
        dialogProgress = new DownloadCircleDialog(this);
        // 构造软件更新对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件更新");
        builder.setMessage("检测到新版本，是否更新？");
        // 只能选更新或取消，返回键不关闭对话框
        builder.setCancelable(false);
        // 更新
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String serverUrl = mContext.getResources().getString(R.string.serverurl);
                // With companyID 15 and package name X, the download URL is serverurl +
                // "certificate/apk/15/X".
                String versionUrl = serverUrl + "certificate/apk/" + companyID + "/" + packageName;
                String providerName = CommonUtil.getFileProviderName(mContext);
                // Choosing to update neither stops the timer nor calls goLogin; installation was
                // set in onCreate to start when the download finishes.
                updateUtil.setOnUpdateStatusChangeListener(onUpdateStatusChangeListener)
                        .hideDownloadProgressDialog()
                        .start(versionUrl, packageName, providerName);
            }
        });
        // 稍后更新
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (appVersion != null) {
                    // A forcetype of 0 marks an optional update, so declining continues to goLogin
                    // and stops the timer; any other value makes declining exit the app.
                    if (appVersion.getForcetype() == 0) {
                        goLogin();
                        //停止计时器
                        clossTimer();
                    } else {
                        exit();
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * Finishes the activity and ends the whole process; it is used when a forced update is
     * declined.
     */
    private void exit() {
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    //进度条监听
    UpdateUtil.OnUpdateStatusChangeListener onUpdateStatusChangeListener = new UpdateUtil.OnUpdateStatusChangeListener() {
        @Override
        public void onDownloadStart() {
            dialogProgress.show();
        }

        @Override
        public void onDownloading(final int progress) {
            // Progress values are posted to the UI thread before they touch the dialog; the other
            // callbacks call dialogProgress directly.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogProgress.setProgress(progress);
                    // The progress is shown as a percentage, so 42 gives the text 正在下载：42%.
                    dialogProgress.setMsg("正在下载：" + progress + "%");
                }
            });
        }

        @Override
        public void onDownloadCompleted() {
            // Completion, install start and cancel all just close the progress dialog.
            dialogProgress.dismiss();
        }

        @Override
        public void onInstallStart() {
            dialogProgress.dismiss();
        }

        @Override
        public void onDownloadCancel() {
            dialogProgress.dismiss();
        }
    };

    @Override
    protected void onDestroy() {
        // updateUtil is null when onCreate finished early for a non-root launcher start, so it is
        // checked before recycle.
        if (updateUtil != null) {
            updateUtil.recycle();
        }
        super.onDestroy();
    }

    private Handler dialoghandler = new Handler() {
        public void handleMessage(Message msg) {
            String smsgtxt = (String) msg.obj;
            // A what of 1 only sets dialogProgress's text from msg.obj, a what of 2 also dismisses
            // it, and other values are ignored.
            if (msg.what == 1) {
                dialogProgress.setMsg(smsgtxt);
            } else if (msg.what == 2) {
                dialogProgress.setMsg(smsgtxt);
                dialogProgress.dismiss();
            }
        }
    };
}
