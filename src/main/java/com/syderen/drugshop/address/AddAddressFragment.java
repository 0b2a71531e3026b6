/*
 * Form fragment hosted by AddressManager_Activity that creates an address, or edits one when the
 * arguments carry a bean. initView fills the fields and wires the buttons. The contact pick is
 * started on the activity, and the chosen name and phone come back to selectContact as an
 * EventOfSelectContact over EventBus, so the fragment registers in initView and unregisters in
 * onDestroy. saveAddress validates the input, builds an AddressBean for the activity's
 * addressUser, and then calls either update or add.
 */
package com.syderen.drugshop.address;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.callback.SimpleCallback;
import com.syderen.drugshop.data.AddressBean;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.event.EventOfSelectContact;
import com.syderen.drugshop.popup.CityPickerPopup;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;

/**
 * 新增收货地址，参数 modifyAddressBean 不为空时修改这个地址：收货人、手机号（可从通讯录选）、
 * 所在地区（省市区）、详细地址都要填，可设为默认地址；保存后返回
 */
public class AddAddressFragment extends BaseFragment {
    EnjoyshopToolBar addAddress_toolBar;
    EditText addAddress_name, addAddress_phone, addAddress_detail;
    TextView addAddress_region;
    CheckBox addAddress_default;
    /**
     * Cast from getActivity, so this fragment must be hosted by AddressManager_Activity. The
     * activity supplies the address owner, receives the contact result and is dimmed behind the
     * popup.
     */
    AddressManager_Activity addressActivity;
    /**
     * Non-null only in edit mode; its id is copied onto the saved bean so the server updates the
     * address instead of adding one.
     */
    private AddressBean modifyAddress;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.addaddress_layout;
    }

    @Override
    public void initView(View view) {
        addressActivity = (AddressManager_Activity) getActivity();
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        addAddress_toolBar = view.findViewById(R.id.addAddress_toolBar);
        addAddress_name = view.findViewById(R.id.addAddress_name);
        addAddress_phone = view.findViewById(R.id.addAddress_phone);
        addAddress_region = view.findViewById(R.id.addAddress_region);
        addAddress_detail = view.findViewById(R.id.addAddress_detail);
        addAddress_default = view.findViewById(R.id.addAddress_default);
        Bundle bundle = getArguments();
        // Any non-null arguments bundle means edit mode and the fields are filled from the
        // modifyAddressBean entry, so a bundle is expected to carry that bean.
        if (bundle != null) {
            modifyAddress = (AddressBean) bundle.getSerializable("modifyAddressBean");
            addAddress_toolBar.setTitle("编辑收货地址");
            addAddress_name.setText(modifyAddress.getName());
            addAddress_phone.setText(modifyAddress.getPhone());
            addAddress_region.setText(modifyAddress.getRegion());
            addAddress_detail.setText(modifyAddress.getAddress());
            // Isdefault is kept as 1 or 0; any value other than 1 leaves the box unchecked.
            addAddress_default.setChecked(modifyAddress.getIsdefault() == 1);
        } else {
            addAddress_toolBar.setTitle("新增收货地址");
        }
        addAddress_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 通讯录的结果由 AddressManager_Activity 收到后以 EventOfSelectContact 发来
        view.findViewById(R.id.addAddress_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1);
            }
        });
        addAddress_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityPickerPopup cityPicker = new CityPickerPopup(mContext, new CityPickerPopup.onCitySelect() {
                    @Override
                    public void onSelect(String province, String city, String region) {
                        // Province, city and district are stored as one space-joined string, and
                        // saveAddress sends that text as region unchanged.
                        addAddress_region.setText(province + " " + city + " " + region);
                    }
                });
                // Offset upward by navigationBarHeight from the bottom, so the system navigation
                // bar does not cover the picker.
                cityPicker.showAtLocation(addAddress_region, Gravity.BOTTOM, 0, navigationBarHeight);
                cityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Resets the activity background to full opacity once the picker closes,
                        // undoing any dimming applied while it was shown.
                        CommonUtil.bgAlpha(addressActivity, 1f);
                    }
                });
            }
        });
        view.findViewById(R.id.addAddress_saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
    }

    private void saveAddress() {
        String name = addAddress_name.getText().toString().trim();
        String phone = addAddress_phone.getText().toString().trim();
        // Region is read untrimmed; it is filled only by the picker or from the edited bean.
        String region = addAddress_region.getText().toString();
        String detail = addAddress_detail.getText().toString().trim();
        String message = null;
        // Checks run in form order and only the first failure is shown. For example, an empty name
        // with a bad phone reports only the name.
        if (TextUtils.isEmpty(name)) {
            message = "请填写收货人姓名";
        } else if (!CommonUtil.isPhoneNumberValid(phone)) {
            message = "请填写正确的手机号码";
        } else if (TextUtils.isEmpty(region)) {
            message = "请选择所在地区";
        } else if (TextUtils.isEmpty(detail)) {
            message = "请填写详细地址";
        }
        if (message != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The owner is the activity's addressUser, which may differ from the logged-in user; the
        // success branch compares the two ids.
        final int uid = addressActivity.addressUser().getId();
        AddressBean address = new AddressBean();
        address.setUid(uid);
        address.setName(name);
        address.setPhone(phone);
        address.setRegion(region);
        address.setAddress(detail);
        address.setIsdefault(addAddress_default.isChecked() ? 1 : 0);
        HttpRequestManage.httpCallback callback = new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                // State 1 means the server accepted the save. Any other state shows the server's
                // errmsg and keeps the form open.
                if (resultData.getState() == 1) {
                    Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                    // 直接打开的新增页面保存后就关闭，应用保存的地址列表在这里更新
                    if (uid == app.getUserInfo().getId()) {
                        app.getUserAddressListInfo(new SimpleCallback());
                    }
                    onBackPressed();
                } else {
                    Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        };
        // Edit mode reuses the same bean and callback and only adds the existing id.
        if (modifyAddress != null) {
            address.setId(modifyAddress.getId());
            HttpDataRequest.updateAddress(address, callback);
        } else {
            HttpDataRequest.addAddress(address, callback);
        }
    }

    /**
     * 通讯录选了联系人：填入收货人和电话（去掉号码里的空格和横线）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectContact(EventOfSelectContact event) {
        // ThreadMode.MAIN delivers this on the main thread, so the EditTexts can be set directly.
        // For example, 138-0000 0000 becomes 13800000000.
        addAddress_name.setText(event.contactName);
        addAddress_phone.setText(event.phoneNumber.replace(" ", "").replace("-", ""));
    }

    @Override
    public void onDestroy() {
        // This matches the registration in initView; without it EventBus would keep holding this
        // fragment and deliver contact events to it after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
