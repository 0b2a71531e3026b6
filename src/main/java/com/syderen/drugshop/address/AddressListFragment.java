/*
 * Address list screen for the activity's addressUser. initData fetches the addresses and refills
 * addressList in place; the adapter renders that same list. Every change request (set default,
 * delete) uses the callback from reload(), which runs initData again, so the rows match the server
 * after each change. Row taps only act in select mode, and adding or editing is handed to the
 * activity's add form.
 */
package com.syderen.drugshop.address;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.data.AddressBean;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 收货地址列表（AddressManager_Activity.addressUser() 的地址）：设为默认、编辑、删除、新增。
 * 选择地址时（isSelectAction）标出已选的地址（getSelectAddressId），点一个地址即选定：
 * 把这个 AddressBean 发到 EventBus 后关闭页面。
 * 列出的是登录用户自己的地址时，同时更新应用保存的地址列表（MainApplication.getUserAddress）
 */
public class AddressListFragment extends BaseFragment {
    EnjoyshopToolBar addressList_toolBar;
    RecyclerView addressList_Rv;
    View addressList_emptyLy;
    AddressManager_Activity addressActivity;
    /**
     * The adapter is built on this same instance, so initData clears and refills it instead of
     * assigning a new list.
     */
    private List<AddressBean> addressList = new ArrayList<>();
    private AddressAdapter addressAdapter;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.addresslist_layout;
    }

    @Override
    public void initView(View view) {
        addressActivity = (AddressManager_Activity) getActivity();
        addressList_toolBar = view.findViewById(R.id.addressList_toolBar);
        addressList_Rv = view.findViewById(R.id.addressList_Rv);
        addressList_emptyLy = view.findViewById(R.id.addressList_emptyLy);
        addressList_toolBar.setTitle(addressActivity.isSelectAction() ? "选择收货地址" : "收货地址");
        addressList_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addressAdapter = new AddressAdapter(mContext, addressList);
        addressList_Rv.setLayoutManager(new LinearLayoutManager(mContext));
        addressList_Rv.setAdapter(addressAdapter);
        view.findViewById(R.id.addressList_addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null opens the add form; the row's edit button passes its bean to open the same
                // form in edit mode.
                addressActivity.showAddAddressFragment(null);
            }
        });
    }

    @Override
    public void initData() {
        // Compared later with the logged-in user's id, so only a list of the user's own addresses
        // overwrites the app's copy.
        final int uid = addressActivity.addressUser().getId();
        HttpDataRequest.getAddressList(uid, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    List<AddressBean> list = JSON.parseArray(resultData.getData(), AddressBean.class);
                    if (uid == app.getUserInfo().getId()) {
                        app.setUserAddress(list);
                    }
                    // Clear-then-add keeps the adapter's reference valid, and the empty view shows
                    // only when the server returned no addresses.
                    addressList.clear();
                    addressList.addAll(list);
                    addressAdapter.notifyDataSetChanged();
                    addressList_emptyLy.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设默认、删除的回调：成功后重新读取列表，失败时显示服务器的原因
     */
    private HttpRequestManage.httpCallback reload() {
        return new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                // A failed state still reloads, so a default flag changed locally before the
                // request is put back to the server's value.
                if (resultData.getState() != 1) {
                    Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
                initData();
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * 一行地址：收货人、电话、地区和详细地址，默认地址的勾选，编辑、删除；选择地址时标出已选的
     */
    private class AddressAdapter extends BaseRecyclerViewAdapter<AddressBean> {

        AddressAdapter(Context context, List<AddressBean> datas) {
            super(context, datas);
        }

        @Override
        protected int getLayoutResourseId() {
            return R.layout.item_address;
        }

        @Override
        public void convert(BaseRecyclerViewHolder holder, final AddressBean data, int position) {
            ((TextView) holder.getView(R.id.address_name)).setText(data.getName());
            ((TextView) holder.getView(R.id.address_phone)).setText(data.getPhone());
            ((TextView) holder.getView(R.id.address_detail)).setText(data.getRegion() + " " + data.getAddress());
            // Compared by id with the activity's current selection, and only in select mode, so
            // the marker never shows on the plain management screen.
            boolean selected = addressActivity.isSelectAction() && data.getId() == addressActivity.getSelectAddressId();
            holder.getView(R.id.address_selected).setVisibility(selected ? View.VISIBLE : View.GONE);
            final CheckBox defaultBox = holder.getView(R.id.address_default);
            defaultBox.setChecked(data.getIsdefault() == 1);
            defaultBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 默认地址只能换成别的，不能取消
                    if (data.getIsdefault() == 1) {
                        defaultBox.setChecked(true);
                        return;
                    }
                    // The bean is marked default locally and sent whole as an update. The reload
                    // then redraws every row, including the previous default, from the server's
                    // data.
                    data.setIsdefault(1);
                    HttpDataRequest.updateAddress(data, reload());
                }
            });
            holder.getView(R.id.address_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addressActivity.showAddAddressFragment(data);
                }
            });
            holder.getView(R.id.address_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no confirmation step; the row disappears when the reload returns.
                    HttpDataRequest.deleteAddress(data.getId(), data.getUid(), reload());
                }
            });
        }

        @Override
        public void itemViewClickListener(AddressBean data, int position) {
            if (addressActivity.isSelectAction()) {
                // The AddressBean itself is the event, so subscribers receive it by its type. The
                // whole activity then closes, not just this fragment.
                EventBus.getDefault().post(data);
                addressActivity.finish();
            }
        }
    }
}
