/*
 * Application object that holds the logged-in session shared by the app's screens: the user,
 * addresses, admin bean, device token and a list of open activities. onCreate stores the static
 * instance and context, prepares the HTTP client and crash handler, and starts push only after
 * stored privacy consent. userLogin chains its steps: send credentials with the device token,
 * store the user, update the saved login list, load addresses, report success, then fetch the
 * socket address and start and bind the websocket service. Until the service binds, the socket
 * getters return null.
 */
package com.syderen.drugshop;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.CrashHandler;
import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.drugshop.callback.SimpleCallback;
import com.syderen.drugshop.data.AddressBean;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.splash.SplashActivity;
import com.syderen.drugshop.umeng.PushHelper;
import com.syderen.drugshop.websocket.JWebSocketClient;
import com.syderen.drugshop.websocket.JWebSocketClientService;
import com.syderen.ylyt.drugshop.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MainApplication extends Application {
	static MainApplication instance;
	HttpRequestManage requestManage;
	private static Context context;
	private List<Activity> activityList = new ArrayList<Activity>();// 用于存放所有启动的activity的集合
	boolean isSupportCoupon=false;
	private int yqrUid=0;
	private int jifenChangeId=0;
	private UserBean userInfo;
	private List<AddressBean> userAddress;
	private String appApkName;
	private String appDeviceToken;
	private TbAdminBean adminBean;
	public boolean isSupportCoupon() {
		return isSupportCoupon;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance and context are static and set only here, so getInstance and reInitApp depend
		// on onCreate having run.
		instance = this;
		context = getApplicationContext();
		requestManage=new HttpRequestManage();
		// 初始化网络请求监听
		requestManage.initClient(context);
		isSupportCoupon=context.getResources().getBoolean(R.bool.supportJifen);
		// 异常处理、崩溃监控
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		
		initUmengSDK();
	}

	public static MainApplication getInstance() {
		return instance;
	}

	private void initUmengSDK() {
		UMConfigure.setLogEnabled(false);// 关闭友盟日志
		PushHelper.preInit(this);
		String privacyAgreement=SharedPreferencesData.getInstance(this).getData("privacyAgreement");
		// Full push initialisation happens only when the stored value is exactly "true", and then
		// runs on a new thread.
		if(!TextUtils.isEmpty(privacyAgreement)&&privacyAgreement.equals("true")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					PushHelper.init(MainApplication.this.getApplicationContext(), new SimpleCallback() {
						@Override
						public void succcess(String result) {
							super.succcess(result);
							// The token is kept so later logins can send it; until this succeeds
							// appDeviceToken stays null, and userLogin passes null.
							appDeviceToken=result;
							// Vendor push channels and share-platform keys are registered only
							// after a device token has been obtained.
							initPush();
						}

						@Override
						public void failed(String erromsg) {
							super.failed(erromsg);
							Logger.e("error=="+erromsg);
						}
					});
				}
			}).start();
			
		}else {
			Logger.e("还未同意隐私协议内容");
		}
	}
	public void initPush() {
		//微信缺省
		PlatformConfig.setWeixin(context.getResources().getString(R.string.wechat_APPID), context.getResources().getString(R.string.wechat_secret));
		PlatformConfig.setWXFileProvider(context.getPackageName()+".fileprovider");
		VivoRegister.register(context);//初始化vivo推送
		MiPushRegistar.register(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY", false);
		HuaWeiRegister.register(context);//初始化华为推送
		OppoRegister.register(context, "YOUR_OPPO_APP_KEY" , "YOUR_OPPO_APP_SECRET");
	}
	
	public String getAppApkName() {
		return appApkName;
	}

	public void setAppApkName(String appApkName) {
		this.appApkName = appApkName;
	}

	public String getAppDeviceToken() {
		return appDeviceToken;
	}

	public void setAppDeviceToken(String appDeviceToken) {
		this.appDeviceToken = appDeviceToken;
	}

	public int getYqrUid() {
		// A stored "shareUid" takes precedence over the field: "42" yields 42, and the field (0 by
		// default) is used only when nothing is stored. A stored non-numeric value makes parseInt
		// throw NumberFormatException.
		String shareUid=SharedPreferencesData.getInstance(this).getData("shareUid");
		if(!TextUtils.isEmpty(shareUid)){
			return Integer.parseInt(shareUid);
		}
		return yqrUid;
	}
	public void setYqrUid(int yqrUid) {
		this.yqrUid = yqrUid;
	}

	public int getJifenChangeId() {
		return jifenChangeId;
	}

	public void setJifenChangeId(int jifenChangeId) {
		this.jifenChangeId = jifenChangeId;
	}
	
	public void userLogin(final Context context, String username, String password, final LoginCallback callback) {
		LoadingDialogUtil.getInstance().showLoadingDialog(context,"登录中……", R.drawable.loading);
    	HttpDataRequest.userLoginCompany(15, username, password, appDeviceToken, new HttpRequestManage.httpCallback() {
			
			@Override
			public void success(String data, int tag) {
				JsonResultData resultData=JSON.parseObject(data,JsonResultData.class);
				// State 1 marks success; any other state goes straight to callback.failed with the
				// server's errmsg.
				if(resultData.getState()==1){
					UserBean usrinfo=JSON.parseObject(resultData.getData(), UserBean.class);
					setUserInfo(usrinfo);
					SharedPreferencesData.getInstance(context).saveUserInfo(resultData.getData());
					
					List<UserBean> loginUsers=SharedPreferencesData.getInstance(context).getLoginUserList("loginUsers");
					if(loginUsers.size()==0){
						loginUsers.add(usrinfo);
						SharedPreferencesData.getInstance(context).setLoginUserList("loginUsers", loginUsers);
					}else{ 
						// Entries with the new user's username are dropped and the user is
						// appended, so each username appears once and the latest login is last:
						// [a, b, c] after logging in b becomes [a, c, b].
						List<UserBean> tempUserList=new ArrayList<>();
						for(int i=0;i<loginUsers.size();i++){
							if(!loginUsers.get(i).getUsername().equals(usrinfo.getUsername())) {
								tempUserList.add(loginUsers.get(i));
							}
						}
						tempUserList.add(usrinfo);
						SharedPreferencesData.getInstance(context).setLoginUserList("loginUsers", tempUserList);
					}
					// Addresses are loaded before the caller hears of success;
					// getUserAddressListInfo reads userInfo, which setUserInfo above has just
					// filled.
					getUserAddressListInfo(new SimpleCallback(){
						@Override
						public void succcess(String result) {
							callback.success(usrinfo, null);
							if(usrinfo!=null){
								 initNotifycationServer();
							 }
						}

						@Override
						public void failed(String erromsg) {
							// 地址读取失败时登录照样成功
							succcess(erromsg);
						}
					});
				}else{
					callback.failed(resultData.getErrmsg());
				}
				// The loading dialog closes once the login response is handled, before the address
				// request finishes.
				LoadingDialogUtil.getInstance().closeLoadingDialog();
			}
			
			@Override
			public void error(Call arg0, Exception e, int arg2) {
				callback.error(e.getMessage());
				LoadingDialogUtil.getInstance().closeLoadingDialog();
			}
		});
    }
	
	public void getUserAddressListInfo(SimpleCallback callback){
    	// userInfo must be set before this is called, since its id selects the addresses.
    	HttpDataRequest.getAddressList(userInfo.getId(), new HttpRequestManage.httpCallback() {
			
			@Override
			public void success(String data, int tag) {
				 JsonResultData resultData=JSON.parseObject(data,JsonResultData.class);
				 if(resultData.getState()==1) {
					 List<AddressBean> list=JSON.parseArray(resultData.getData(), AddressBean.class);
					 // A null parse keeps the previous address list, and the callback still
					 // receives the raw response.
					 if(list!=null){
						 setUserAddress(list);
					 }
					 callback.succcess(data);
				 }else{
					 callback.failed(resultData.getErrmsg());
				 }
			}
			
			@Override
			public void error(Call arg0, Exception e, int arg2) {
				callback.failed(e.getMessage());
			}
		});
    }

	public UserBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserBean userInfo) {
		this.userInfo = userInfo;
	}

	public TbAdminBean getAdminBean() {
		return adminBean;
	}

	public void setAdminBean(TbAdminBean adminBean) {
		this.adminBean = adminBean;
	}

	public List<AddressBean> getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(List<AddressBean> userAddress) {
		this.userAddress = userAddress;
	}
	/**
	 * 往list中添加activity
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Finishes every registered activity and empties the list; an activity is closed here only if
	 * it was added with addActivity.
	 */
	public void exit(Context context) {// 关闭已打开页面
		for (Activity activity : activityList) {
			if (activity != null){
				activity.finish();
			}
		}
		activityList.clear();
	}
	//重新来过
	public static void reInitApp(){
		Intent mStartActivity = new Intent(context, SplashActivity.class);
		// NEW_TASK is needed because the start comes from the application context, and CLEAR_TASK,
		// which works only together with NEW_TASK, removes the existing task so the splash screen
		// starts alone.
		mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mStartActivity);
	}
	
	public JWebSocketClient getSocketClient() {
		return socketClient;
	}
	
	public JWebSocketClientService getjWebSClientService() {
		return jWebSClientService;
	}
	
	protected JWebSocketClientService jWebSClientService;
    protected JWebSocketClient socketClient;
    private JWebSocketClientService.JWebSocketClientBinder binder;
    
    private void initNotifycationServer(){
		//初始化通知推送
		 HttpDataRequest.getChatSocketUrl(new HttpRequestManage.httpCallback() {
			
			@Override
			public void success(String data, int tag) {
				JsonResultData resultData=JSON.parseObject(data,JsonResultData.class);
				if(resultData.getState()==1){
					String socketAdress =  JSON.toJSONString(resultData.getData()).replace("\"", "");
					String socketUrl="ws://"+socketAdress+"/"+instance.getResources().getString(R.string.projecturl)+"/websocket/null/0/";
					// The service is started before it is bound, so it keeps running after the
					// binding ends; bindService then delivers the binder to serviceConnection.
					startJWebSClientService(socketUrl);
					//绑定websocket服务
					bindService();
				}
			}
			
			// A failed socket-address request is ignored, and no websocket service is started.
			@Override
			public void error(Call arg0, Exception e, int arg2) {
				
			}
		});
    }
    
    /**
     * 绑定服务，activity 与 service 通讯的编码实现
     */
     private void bindService() {
            Intent bindIntent = new Intent(this, JWebSocketClientService.class);
            bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                    Log.e("MainActivity", "服务与活动成功断开");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            	Log.e("MainActivity", "服务与活动成功绑定");
                // The socket getters return null until this callback runs; socketClient holds the
                // reference the service's client field had at connection time.
                binder = (JWebSocketClientService.JWebSocketClientBinder) service;
                jWebSClientService = binder.getService();
                socketClient = jWebSClientService.client;
            }
    };
    /**
     * 开启服务
     */
    private void startJWebSClientService(String socketUrl) {
    	
            Intent intent = new Intent(this, JWebSocketClientService.class);
            // The URL reaches the service as the "socketUrl" extra.
            intent.putExtra("socketUrl", socketUrl);
            startService(intent);
    }
}
