/*
 * Runs ordering on behalf of a customer in one fragment container. The customer list is shown
 * first; product selection or that customer's cart are then added for the chosen customer. The
 * first step uses the same extra-plus-handler path as the other step-based activities. The later
 * steps are called directly, with the customer packed into a Bundle.
 */
package com.syderen.drugshop.repalceorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.baseframe.base.BaseActivity;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

/**
 * 代客下单页面：选择客户、为客户选商品、客户的购物车
 */
public class RepalceOrderActivity extends BaseActivity {
    /**
     * The "fragmentId" intent extra and the handler's message code; choosing products and the
     * customer's cart follow from a chosen customer (showSelectProductFragment, showReplaceCartFragment).
     */
    public static final int FRAGMENT_SELECTCUSTOMER=0;//选择客户

    /**
     * Stays at the customer list when the extra is missing. Any other value reaches the handler,
     * matches no case and shows nothing.
     */
    private int fragmentIndex=FRAGMENT_SELECTCUSTOMER;

    /**
     * 启动代客下单（客户列表）
     * @param activity
     */
    public static void actionStart(Activity activity){
        Intent intent=new Intent(activity,RepalceOrderActivity.class);
        intent.putExtra("fragmentId",FRAGMENT_SELECTCUSTOMER);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        app.addActivity(this);
        Intent intent=getIntent();
        Message message=new Message();
        if (intent.hasExtra("fragmentId")){
            fragmentIndex=intent.getIntExtra("fragmentId",FRAGMENT_SELECTCUSTOMER);
        }
        message.what=fragmentIndex;
        // The message is queued, so the customer list is added only after init has returned.
        handler.sendMessage(message);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FRAGMENT_SELECTCUSTOMER:
                    addToFragment(SelectCustomerFragment.class);
                    break;
            }
        }
    };

    /**
     * 为选中的客户选商品
     * @param customerUser 客户
     */
    public void showSelectProductFragment(UserBean customerUser){
        addToFragment(SelectProductFragment.class, customerBundle(customerUser));
    }

    /**
     * 客户的购物车
     * @param customerUser 客户
     */
    public void showReplaceCartFragment(UserBean customerUser){
        addToFragment(ReplaceShopcartFragment.class, customerBundle(customerUser));
    }

    /**
     * Both customer steps receive the customer under the "customerUser" key, so their fragments
     * must read that key. putSerializable requires UserBean to be Serializable.
     */
    private Bundle customerBundle(UserBean customerUser){
        Bundle bundle=new Bundle();
        bundle.putSerializable("customerUser",customerUser);
        return bundle;
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.repalceorder_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.repalceorderfragmentContainer;
    }
}
