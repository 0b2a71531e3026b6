/*
 * Lists the customers of the logged-in user's company so that one can be picked for ordering on
 * their behalf. initView sets up a vertical list whose adapter reads customerList, and a tap on a
 * row hands that UserBean to the host activity's showSelectProductFragment. initData asks the
 * server for customers by the user's company id and full name, replaces the contents of
 * customerList when the reply has state 1, and notifies the adapter. The loading dialog opened
 * before the request is closed in both the success and the error callback.
 */
package com.syderen.drugshop.repalceorder;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.adapter.ItemCustomerAdapter;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SelectCustomerFragment extends BaseFragment {


    EnjoyshopToolBar customer_toolBar;
    RecyclerView customerRecycleView;
    /**
     * The adapter holds this same list instance, so it is changed in place with clear and addAll.
     * Assigning a new list would leave the adapter showing the old one.
     */
    List<UserBean> customerList = new ArrayList<>();
    RepalceOrderActivity repalceOrderActivity;

    @Override
    public void initView(View v) {
        // The cast assumes the host is a RepalceOrderActivity. The reference is used only to move
        // on to product selection for the tapped customer.
        repalceOrderActivity = (RepalceOrderActivity) getActivity();
        customer_toolBar = v.findViewById(R.id.customer_toolBar);
        customerRecycleView = v.findViewById(R.id.customerRecycleView);
        customer_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        customerRecycleView.setLayoutManager(mLinearLayoutManager);
        ItemCustomerAdapter customerAdapter = new ItemCustomerAdapter(mContext,customerList);
        customerAdapter.setCustomerClickListener(new ItemCustomerAdapter.ICustomerClickListener() {
            @Override
            public void replaceBuyItemClick(UserBean customerUser) {
              repalceOrderActivity.showSelectProductFragment(customerUser);
            }
        });
        customerRecycleView.setAdapter(customerAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        UserBean userBean = app.getUserInfo();
        // Without stored user info no request is sent, and the list stays empty.
        if (userBean != null) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.getCustomerDataList(userBean.getCompanyid(), userBean.getFullname(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String data, int id) {
                    JsonResultData jsonResult = JSON.parseObject(data, JsonResultData.class);
                    // Only state 1 counts as success. On any other state the list is left as it
                    // was, but the dialog is still closed below.
                    if (jsonResult.getState() == 1) {
                        List<UserBean> userList = JSON.parseArray(jsonResult.getData(), UserBean.class);
                        // The list is cleared before adding, so a repeat load replaces entries
                        // instead of appending them. A null or empty result leaves an empty list.
                        customerList.clear();
                        if (userList != null && userList.size() > 0) {
                            customerList.addAll(userList);
                        }
                        customerRecycleView.getAdapter().notifyDataSetChanged();
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    Toast.makeText(mContext, "服务器更新中，请稍后再试", Toast.LENGTH_SHORT).show();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.selectcustomer_layout;
    }
}
