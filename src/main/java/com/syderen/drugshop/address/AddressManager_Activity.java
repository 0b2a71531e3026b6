/*
 * Hosts the address screens: it reads the launch extras, then shows either the add-address form or
 * the address list in one fragment container. The fragments read the selection state (whether an
 * address is being picked, for which user, and the current address id) back through the public
 * getters. When the contacts picker returns with request code 1, it reads each picked phone number
 * and name and posts them to the fragments through EventBus.
 */
package com.syderen.drugshop.address;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import com.app.baseframe.base.BaseActivity;
import com.syderen.drugshop.data.AddressBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfSelectContact;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;

public class AddressManager_Activity extends BaseActivity {
    /**
     * These two values act as the "fragmentId" extra, the value of fragmentIndex and the handler's
     * message codes, so they must stay distinct.
     */
    public static final int FRAGMENT_ADDADDRESS=0;//show add address fragment
    public static final int FRAGMENT_ADDRESSLIST=1;//show address list fragment

    /**
     * Used when the launch intent carries no "fragmentId", so the add form is the default.
     */
    private int fragmentIndex=FRAGMENT_ADDADDRESS;

    private boolean isSelectAction;//是否选中的动作
    private UserBean buyUser;
    private int selectAddressId;//被选中的是哪个地址？

    /**
     * Maps a message code to a fragment; any other code shows nothing. The add form is opened
     * blank here, never in edit mode.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case FRAGMENT_ADDADDRESS: showAddAddressFragment(null);break;
                case FRAGMENT_ADDRESSLIST: showAddressListFragment();break;
            }
        }
    };

    /**
     * The extra keys written here must match the ones init reads.
     */
    public static void actionStart(Activity activity,int fragmentId,boolean isSelectAction,int selectAddressId,UserBean user){
        Intent intent=new Intent(activity,AddressManager_Activity.class);
        intent.putExtra("fragmentId",fragmentId);
        intent.putExtra("isSelectAction",isSelectAction);
        intent.putExtra("user",user);
        intent.putExtra("selectAddressId",selectAddressId);
        activity.startActivity(intent);
    }



    @Override
    protected int getContentViewResourseId() {
        return R.layout.addressmanage_layout;
    }

    @Override
    protected void init() {
        app.addActivity(this);
        Intent intent=getIntent();
        // Each extra is read only when present. A missing one leaves its field as declared: add
        // form, false, null and 0.
        if(intent.hasExtra("fragmentId"))
            fragmentIndex=intent.getIntExtra("fragmentId",FRAGMENT_ADDADDRESS);
        if(intent.hasExtra("isSelectAction"))
            isSelectAction=intent.getBooleanExtra("isSelectAction",true);
        if(intent.hasExtra("user"))
            buyUser=(UserBean)intent.getSerializableExtra("user");
        if(intent.hasExtra("selectAddressId"))
            selectAddressId=intent.getIntExtra("selectAddressId",0);
        // Queuing the choice as a message runs the fragment switch after init returns, not inside
        // it.
        handler.sendEmptyMessage(fragmentIndex);
    }

    public boolean isSelectAction() {
        return isSelectAction;
    }

    public UserBean addressUser(){
        return buyUser ;
    }

    public int getSelectAddressId() {
        return selectAddressId;
    }

    /**
     * A non-null bean is passed under "modifyAddressBean" so the form opens prefilled for editing;
     * null opens an empty form.
     */
    public void showAddAddressFragment(AddressBean bean){
        if(bean!=null){
            Bundle bundle=new Bundle();
            bundle.putSerializable("modifyAddressBean",bean);
            addToFragment(AddAddressFragment.class,bundle);
        }
        else
            addToFragment(AddAddressFragment.class);
    }
    public void showAddressListFragment(){
        addToFragment(AddressListFragment.class);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations closes the screen with no exit transition.
        overridePendingTransition(0,0);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.addressfragmentContainer;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if(resultCode  == Activity.RESULT_OK){
            switch(requestCode){
                case 1://处理返回的通讯录数据并通知Fragment
                    if(data != null) {
                        Uri uri = data.getData();
                        //Cursor获取联系人信息
                        if(uri != null) {
                            // The projection fixes the column order: the number is column 0 and
                            // the display name is column 1, as read below.
                            Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},null, null, null);
                            // One event is posted per returned row, so subscribers get one event
                            // for each row of the result.
                            while(cursor.moveToNext()) {
                                String phoneNumber = cursor.getString(0);
                                String contactName = cursor.getString(1);
                                EventOfSelectContact event=new EventOfSelectContact();
                                event.phoneNumber=phoneNumber;
                                event.contactName=contactName;
                                EventBus.getDefault().post(event);
                            }
                            cursor.close();
                        }
                    }
                    break;
            }
        }
    }
}
