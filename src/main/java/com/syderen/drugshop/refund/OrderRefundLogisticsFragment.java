/*
 * Collects the return shipment details for a refund, namely a tracking number and a courier
 * company chosen from a popup or typed in, and posts them to the server. initView binds the views
 * and listeners. initData pulls the order item from the host OrderRefundManageActivity and the
 * RefundBean passed under the "refund" key by showRefundLogisticsFragment, then fills the product
 * summary. On a successful submit it reopens the activity on the refund state page and closes the
 * current one.
 */
package com.syderen.drugshop.refund;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.RefundBean;
import com.syderen.drugshop.popup.RefundExpressPopup;
import com.syderen.ylyt.drugshop.R;

import okhttp3.Call;

/**
 *   填写退货信息Fragment
 */
public class OrderRefundLogisticsFragment extends BaseFragment {

    OrderRefundManageActivity refundManageActivity;

    /**
     * Kept so the courier popup can size itself from this page's measured height on each click.
     */
    View trackView;
    ImageView track_productImg;
    TextView track_productDes;
    PriceTextView refundLogistics_itemPrice;
    TextView refundLogistics_itemNumber;
    EditText track_num; //单号
    /**
     * Holds the chosen courier name, and its text is what submit reads as the company.
     */
    TextView track_office; //快递公司
    EditText track_userPhone; //用户的手机号
    LinearLayout writeOfficeLy;
    EditText write_officeName; //自定义快递公司名称
    TextView track_commitBtn; //提交按钮

    OrderItemBean orderItemBean;
    /**
     * Supplies the refund id sent with the logistics info, and is set only when the arguments
     * carry a "refund" entry.
     */
    RefundBean refundData;

    public OrderRefundLogisticsFragment() {
        // Required empty public constructor
    }

    @Override
    public void initView(View view) {
        refundManageActivity = (OrderRefundManageActivity) getActivity();
        trackView = view;
        track_productImg = (ImageView) view.findViewById(R.id.track_productImg);
        track_productDes = (TextView) view.findViewById(R.id.track_productDes);
        refundLogistics_itemPrice = (PriceTextView) view.findViewById(R.id.refundLogistics_itemPrice);
        refundLogistics_itemNumber = (TextView) view.findViewById(R.id.refundLogistics_itemNumber);
        track_num = (EditText) view.findViewById(R.id.track_num);
        track_office = (TextView) view.findViewById(R.id.track_office);
        track_userPhone = (EditText) view.findViewById(R.id.track_userPhone);
        writeOfficeLy = (LinearLayout) view.findViewById(R.id.writeOfficeLy);
        write_officeName = (EditText) view.findViewById(R.id.write_officeName);
        track_commitBtn = (TextView) view.findViewById(R.id.track_commitBtn);

        initClickListener();
    }

    /**
     * Reads orderItemBean, so it runs from initData after that field is filled, not from initView.
     */
    private void updateView(){
        ProductInfoBean proInfo = orderItemBean.getProduct();
        ProductInfoBean.glideProductImage(mContext,proInfo.getFirstProductImageName(),track_productImg);
        if(proInfo.getCompanyid() == 15){

            track_productDes.setText(proInfo.getSyntheticalName(mContext,false));
        }else {

            track_productDes.setText(proInfo.getSyntheticalName(mContext,true));
        }
        refundLogistics_itemPrice.setPriceText(orderItemBean.getOriginalprice());
        refundLogistics_itemNumber.setText("x"+orderItemBean.getNumber());
    }

    private void initClickListener(){
        track_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup height is the page's measured height less 20 px, so a 1800 px page
                // gives a 1780 px popup. It is read on click, once layout has measured the view.
                int popwindowHigh = trackView.getMeasuredHeight()-20;
                RefundExpressPopup popup = new RefundExpressPopup(refundManageActivity,popwindowHigh);
                popup.setSelectListener(new RefundExpressPopup.onTrackSelect() {
                    @Override
                    public void onSelect(String name) {
                        track_office.setText(name);
                        // Picking 其他 reveals the text field for a custom courier name, which
                        // submit then sends instead of the label.
                        if(name.equals("其他")){
                            writeOfficeLy.setVisibility(View.VISIBLE);
                        }
                    }
                });
                popup.showAtLocation(track_office, Gravity.BOTTOM, 0, navigationBarHeight);
            }
        });
        track_commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trackNum = track_num.getText().toString();
                String officeName = track_office.getText().toString();
                // Only the 其他 label is swapped for the typed name, so a custom name typed earlier
                // is ignored once a listed courier is chosen.
                if(officeName.equals("其他")){

                    officeName = write_officeName.getText().toString();
                }
                // The tracking number is checked before the courier, so with both empty only the
                // tracking-number toast appears and no request is sent.
                if(TextUtils.isEmpty(trackNum)){

                    Toast.makeText(mContext,"请填写物流单号",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(officeName)){

                    Toast.makeText(mContext,"请填写物流公司名称",Toast.LENGTH_SHORT).show();
                }else {

                    HttpDataRequest.orderRefundLogisticsInfo(refundData.getId(), officeName, trackNum, new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String result, int requestId) {

                            JsonResultData resultData = JSON.parseObject(result,JsonResultData.class);
                            // State 1 means success. Any other state, or a network error, leaves
                            // the user on this form with nothing shown.
                            if(resultData.getState() == 1) {
                                // Starts a fresh activity straight on the state page and finishes
                                // this one, so Back from there does not return to the logistics
                                // form.
                                OrderRefundManageActivity.actionStart(refundManageActivity,
                                        OrderRefundManageActivity.FRAGMENT_REFUNDSTATE,
                                        refundManageActivity.getOrderInfoBean(),
                                        orderItemBean);
                                refundManageActivity.finish();
                            }
                        }

                        @Override
                        public void error(Call call, Exception e, int requestId) {

                        }
                    });
                }

            }
        });
    }

    @Override
    public void initData() {

        orderItemBean = refundManageActivity.getOrderItemBean();

        Bundle bundle = getArguments();
        if(bundle != null){

            refundData = (RefundBean) bundle.getSerializable("refund");
        }
        updateView();
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.refundlogistics;
    }


}
