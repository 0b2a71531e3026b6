/*
 * A single activity that hosts the user-management screens as fragments inside
 * userfragmentContainer. Callers start it through actionStart, which stores a screen id under
 * "fragmentId". init reads that id, defaulting to FRAGMENT_USERSET, and posts it to a handler that
 * maps ids to show methods. The public show methods are also called directly by hosted fragments,
 * for example UserInfoFragment opening the account screen, and each one goes through
 * addToFragment. Activity results are forwarded to whichever fragment is showing.
 */
package com.syderen.drugshop.userset;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.baseframe.base.BaseActivity;
import com.syderen.ylyt.drugshop.R;

/**
 * 用户信息管理
 */

public class UserManageActivity extends BaseActivity {

    /**
     * Values passed as the "fragmentId" extra; only some of them have a case in the handler.
     */
    public static final int FRAGMENT_USERSET = 0;//基本界面
    public static final int FRAGMENT_USERINFO = 1;//基本信息界面
    public static final int FRAGMENT_REQUESTION = 2;//反馈界面
    public static final int FRAGMENT_ABOUT = 3;//关于我们界面
    public static final int FRAGMENT_AGREEMENT = 4;//协议条款界面
    public static final int FRAGMENT_ACOUNT = 5;//账户信息详情界面
    public static final int FRAGMENT_FIXPASSWORD = 6;//修改密码界面
    public static final int FRAGMENT_FAVORITE = 7;//我的收藏界面
    public static final int FRAGMENT_BROWSE =8;//浏览记录
    public static final int FRAGMENT_CHANGELOGIN =9;//切换账号界面
    public static final int FRAGMENT_LOGOFF = 10;//注销账号
    public static final int FRAGMENT_JIFEN = 11;//积分商品

    /**
     * Stays FRAGMENT_USERSET when the starting intent carries no "fragmentId".
     */
    private int selectIndex = FRAGMENT_USERSET;

    @Override
    protected int getContentViewResourseId() {
        return R.layout.usermanage_layout;
    }

    @Override
    protected void init() {
        app.addActivity(this);
        if (getIntent().hasExtra("fragmentId")){
            selectIndex = getIntent().getIntExtra("fragmentId",FRAGMENT_USERSET);
        }
        // Posting defers the first fragment until after init returns. Only USERSET, USERINFO,
        // ACOUNT, FAVORITE, BROWSE and JIFEN are handled, so any other id opens nothing.
        handler.sendEmptyMessage(selectIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delivers results to the current fragment, so UserInfoFragment receives camera and album
        // returns and passes them to SelectImageUtils.
        getNowFragment().onActivityResult(requestCode,resultCode,data);
    }

    //接收其他界面的Intent并判断是跳转到哪个界面的启动方法
    public static void actionStart(Activity activity,int from){
        // For example, actionStart(a, FRAGMENT_FAVORITE) stores 7, and on startup the handler's
        // case 7 shows FavoriteCenterFragment.
        Intent intent= new Intent(activity,UserManageActivity.class);
        intent.putExtra("fragmentId",from);
        //打开响应的跳转界面
        activity.startActivity(intent);
    }

    /**
     * Ids without a case, such as FRAGMENT_REQUESTION or FRAGMENT_LOGOFF, fall through, and
     * nothing is added to the container.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case FRAGMENT_USERSET:
                    showUserSetFragment();
                    break;
                case FRAGMENT_USERINFO:
                    showUserInfoFragment();
                    break;
                case FRAGMENT_ACOUNT:
                    showAcountInfoFragment();
                    break;
                case FRAGMENT_FAVORITE:
                    showFavoriteFragment();
                    break;
                case FRAGMENT_BROWSE:
                    showBrowseFragment();
                    break;
                case FRAGMENT_JIFEN:
                    showJifenFragment();
                    break;
            }
        }
    };

    public void showUserSetFragment(){
        addToFragment(UserSetFragment.class);
    }
    public void showUserInfoFragment(){
        addToFragment(UserInfoFragment.class);
    }

    public void showAcountInfoFragment(){
        addToFragment(UserAcountFragment.class);
    }

    /**
     * Like the logoff and change-login screens below, this screen is reachable only by a direct
     * call, not through a startup id.
     */
    public void showFixPasswordFragment(){
        addToFragment(UserFixPasswordFragment.class);
    }

    public void showFavoriteFragment(){
        addToFragment(FavoriteCenterFragment.class);
    }

    public void showBrowseFragment(){
        addToFragment(BrowseLogFragment.class);
    }

    public void showJifenFragment(){
        addToFragment(JifenProductFragment.class);
    }

    public void showLogoffFragment(){
        addToFragment(UserLogOffFragment.class);
    }
    public void showChangeLogin(){
        addToFragment(ChangeUserFragment.class);
    }




    @Override
    protected int getFragmentLayoutId() {
        return R.id.userfragmentContainer;
    }
}
