/*
 * Shows the logged-in user's profile (avatar, name, company type, and region plus address) from
 * the UserBean held by the app, and lets the user replace the avatar. Tapping the head row opens a
 * photo popup. Each choice requests runtime permissions through PermissionX, depending on API
 * level, and then hands off to SelectImageUtils for the camera or the album. The host activity
 * forwards onActivityResult here, and successful results go back into SelectImageUtils, which
 * reports through pictureResult or failed. pictureResult uploads the file, stores the returned
 * user, posts an EventOfUpdateHead on EventBus and signals the handler, which either sets the
 * bitmap or shows a failure toast.
 */
package com.syderen.drugshop.userset;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.SelectImageUtils;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfUpdateHead;
import com.syderen.drugshop.popup.SelectPhotoPopup;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人信息管理类
 */

public class UserInfoFragment extends BaseFragment implements SelectImageUtils.takePictureListener {

    EnjoyshopToolBar userinfo_toolBar;
    LinearLayout userHeadLy,userset_acountLy;
    ImageView userinfo_head;
    TextView userinfo_userName,userinfo_userType,userinfo_userAddress;
    /**
     * Owning activity, used for navigation, permission requests and starting the camera or album;
     * the cast in initView requires this fragment to be hosted by UserManageActivity.
     */
    UserManageActivity userActivity;
    /**
     * Snapshot read once in initView and displayed by initData; pictureResult reads
     * app.getUserInfo() afresh instead of this field.
     */
    UserBean userInfo;
    ContentResolver contentResolver;


    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.userinfo_layout;
    }

    @Override
    public void initView(View view) {
        {
            // Throws ClassCastException if any other activity hosts this fragment.
            userActivity = (UserManageActivity) getActivity();
            userinfo_toolBar = view.findViewById(R.id.userinfo_toolBar);
            userHeadLy = view.findViewById(R.id.userHeadLy);
            userset_acountLy = view.findViewById(R.id.userset_acountLy);
            userinfo_head = view.findViewById(R.id.userinfo_head);
            userinfo_userName = view.findViewById(R.id.userinfo_userName);
            userinfo_userType = view.findViewById(R.id.userinfo_userType);
            userinfo_userAddress = view.findViewById(R.id.userinfo_userAddress);
            contentResolver = userActivity.getContentResolver();
            // After a successful upload, app.setUserInfo replaces the app's user, but this field
            // keeps the object read here.
            userInfo = app.getUserInfo();
            // Registers this fragment as the takePictureListener, so pictureResult and failed
            // receive the outcome; this must exist before any popup click or forwarded activity
            // result.
            selectImageUtils = new SelectImageUtils(this);
            initClickListener();
        }
    }

    private void initClickListener() {
        userinfo_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        userHeadLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPhotoPopup();
            }
        });

        userset_acountLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation goes through the activity's show method, which swaps fragments in its
                // container.
                userActivity.showAcountInfoFragment();
            }
        });
    }

    /**
     * Both popup callbacks choose among three branches by SDK level: API 21 to 29 request CAMERA
     * and external-storage read/write; above 29, ACCESS_MEDIA_LOCATION is added; below 21 no
     * runtime request is made and the action starts directly. Denial shows a toast built from the
     * denied list, e.g. "[android.permission.CAMERA]" appended to the message.
     */
    private void showSelectPhotoPopup() {
        SelectPhotoPopup popup = new SelectPhotoPopup(mContext, new SelectPhotoPopup.onSelectClickListener() {
            @Override
            public void takePhotoClick() throws IOException {
                // explainReasonBeforeRequest lets PermissionX show its rationale before the system
                // dialog; the camera opens only when allGranted is true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {

                    PermissionX.init(userActivity)
                            .permissions(Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .explainReasonBeforeRequest()
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    //如果allGranted为true，说明所有申请的权限均已授权通过
                                    if (allGranted){
                                        selectImageUtils.toCamera(userActivity,"userhead",true);
                                    }else{
                                        //如果授权不通过的情况下做什么 提示用户去授权
                                        Toast.makeText(userActivity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    PermissionX.init(userActivity)
                            .permissions(Manifest.permission.CAMERA,
                                    Manifest.permission.ACCESS_MEDIA_LOCATION,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .explainReasonBeforeRequest()
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    //如果allGranted为true，说明所有申请的权限均已授权通过
                                    if (allGranted){
                                        selectImageUtils.toCamera(userActivity,"userhead",true);
                                    }else{
                                        //如果授权不通过的情况下做什么 提示用户去授权
                                        Toast.makeText(userActivity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }else{
                    // Below Lollipop permissions are granted at install time, so the camera opens
                    // with no runtime request.
                    selectImageUtils.toCamera(userActivity,"userhead",true);
                }
            }
            @Override
            public void selectPhotoClick() {
                // The album path asks for the same permission sets as the camera path, CAMERA
                // included, so refusing the camera also blocks album selection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {

                    PermissionX.init(userActivity)
                            .permissions( Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .explainReasonBeforeRequest()
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    //如果allGranted为true，说明所有申请的权限均已授权通过
                                    if (allGranted){
                                        selectImageUtils.toAlbum(userActivity,true);
                                    }else{
                                        //如果授权不通过的情况下做什么 提示用户去授权
                                        Toast.makeText(userActivity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                    PermissionX.init(userActivity)
                            .permissions(Manifest.permission.CAMERA,
                                    Manifest.permission.ACCESS_MEDIA_LOCATION,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .explainReasonBeforeRequest()
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    //如果allGranted为true，说明所有申请的权限均已授权通过
                                    if (allGranted){
                                        selectImageUtils.toAlbum(userActivity,true);
                                    }else{
                                        //如果授权不通过的情况下做什么 提示用户去授权
                                        Toast.makeText(userActivity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }else{
                    selectImageUtils.toAlbum(userActivity,true);
                }
            }
        });
        // Anchored to the window that holds userinfo_head at the bottom, with a y offset of
        // navigationBarHeight from the base class, so the popup sits above the navigation bar.
        popup.showAtLocation(userinfo_head, Gravity.BOTTOM,0,navigationBarHeight);
    }

    @Override
    public void initData() {
        super.initData();
        // With no stored user, every view keeps its layout default.
        if (userInfo != null){
            String avatar = userInfo.getAvatarname();
            if (avatar != null && !TextUtils.isEmpty(avatar)){
                // The avatar URL is the serverurl string, then "avatar/user/", then the file name;
                // for a name "a.png" it ends in "avatar/user/a.png". No separator is inserted
                // before "avatar", so the resource string has to end with one.
                String url = mContext.getResources().getString(R.string.serverurl);
                url += "avatar/user/";
                String avatarurl = url + avatar;
                // The Glide load is skipped when the activity is already destroyed; the cast
                // assumes mContext is an Activity.
                if (!CommonUtil.isDestroy((Activity) mContext))
                    Glide.with(mContext).load(avatarurl).into(userinfo_head);
            }
            userinfo_userName.setText(userInfo.getFullname());
            userinfo_userType.setText(userInfo.getOurcompanytype());
            // Region and address are joined with no separator, and Java string concatenation
            // prints a null part as "null".
            userinfo_userAddress.setText(userInfo.getRegion() + userInfo.getAddress());
        }
    }
    //操作照片用到的对象
    private SelectImageUtils selectImageUtils;
    private final int TAKE_PHOTO = 0x000000;
    private final int SELECT_PIC = 0x000001;
    private final int CROP_REQUEST_CODE = 0x000002;
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is forwarded, so a cancelled camera or album returns silently and neither
        // pictureResult nor failed runs.
        if (resultCode == Activity.RESULT_OK){
            // The request code passes through unchanged, and SelectImageUtils uses it to decide
            // which step of the capture or selection has finished.
            selectImageUtils.dealImageData(userActivity,requestCode,resultCode,data);
        }
    }

    @Override
    public void pictureResult(Bitmap bitmap, File file) {
        // 提交服务器，修改用户头像
        int id =  app.getUserInfo().getId();
        // Kept in a field because the handler's case 1 runs later and sets this same bitmap again.
        saveBitmap = bitmap;
        // The upload uses the current app user's id, and the outcome of each branch is signalled
        // to the handler with what = 1 or 2.
        HttpDataRequest.updateUserHead(id, file, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                // State 1 means success; the data field holds a JSON string that is parsed a
                // second time into the replacement UserBean.
                JsonResultData resultData = JSON.parseObject(response,JsonResultData.class);
                if (resultData.getState() == 1){
                    String data = resultData.getData();
                    UserBean newUser = JSON.parseObject(data,UserBean.class);
                    app.setUserInfo(newUser);
                    EventOfUpdateHead eventOfUpdateHead = new EventOfUpdateHead();
                    // Other screens that show the avatar can react to this event, since the app's
                    // user now carries the new avatar name.
                    EventBus.getDefault().post(eventOfUpdateHead);
                    // The default Handler is bound to the looper of the thread that built the
                    // fragment, so the view update runs there whatever thread delivers this
                    // callback.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }else {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }

            }

            @Override
            public void error(Call call, Exception e, int id) {
                // On a network error this toast with the exception message appears, and then
                // message 2 adds the generic failure toast.
                Toast.makeText(mContext, "e11==" + e.getMessage() ,Toast.LENGTH_LONG).show();
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        });
        // The new bitmap is shown immediately as a preview, before the upload answers; on failure
        // it stays on screen while only a toast reports the error.
        userinfo_head.setImageBitmap(bitmap);
    }

    private Bitmap saveBitmap;

    @Override
    public void failed() {
        // Called by SelectImageUtils when it cannot produce an image from the returned data.
        Toast.makeText(mContext, "图片获取异常", Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles only what = 1, which re-applies saveBitmap, and what = 2, which shows the failure
     * toast; any other value is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    try {
                        userinfo_head.setImageBitmap(saveBitmap);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Toast.makeText(mContext, "上传头像失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
