/*
 * Shows the state of one refund request for an order item inside OrderRefundManageActivity, and
 * lets the customer cancel the request or go on to enter return shipping details. initView must
 * run first: it binds the views, casts the host activity and hides the panel. initData then takes
 * the order item from the activity, fetches the refund from the server, and stores the refund, its
 * embedded order item and its exchange refunds. It then calls updateView, which chooses panel
 * visibility and texts from the status string. A successful cancel only changes the status locally
 * and calls updateView again.
 */
package com.syderen.drugshop.refund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.adapter.ItemOrderitemExchangeAdapter;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.RefundBean;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderRefundStateFragment extends BaseFragment {
    /**
     * Whole refund panel; hidden in initView and made visible only at the end of updateView, so
     * nothing shows until refund data has loaded.
     */
    RelativeLayout processLy;
    TextView refund_orderState;//退款状态
    TextView process_title;
    TextView process_titleDetail;
    LinearLayout sailer_addressLy;
    /**
     * Bound to the view with id process_orderNumLy; only the waitReturnGoods branch makes it
     * visible, together with the seller address.
     */
    LinearLayout process_expressLy;
    TextView process_addName;//收货人
    TextView process_phoneNum;//收货电话
    TextView process_address;//地址
    TextView writeExpress;//填写快递

    LinearLayout refundOrderitemLy;
    ImageView process_productImg;
    TextView process_productDes;
    PriceTextView refundState_itemPrice;//商品单价
    TextView refundState_itemNumber;//商品数量
    RecyclerView refundstate_exchangeListRv;//置换商品列表
    TextView process_reason;//退款原因
    TextView process_num;//退款数量
    PriceTextView refundstate_totalPrice;//退款总金额
    TextView process_time;//退款时间
    TextView process_orderid;//订单编号
    LinearLayout process_btnsLy;//按钮
    TextView refundState_cancel;//撤销申请


    /**
     * Cast from getActivity() in initView, so this fragment only works when hosted by
     * OrderRefundManageActivity; any other host throws ClassCastException.
     */
    OrderRefundManageActivity refundManageActivity;
    /**
     * First set from the host activity so its id can be used for the request, then replaced by the
     * order item embedded in the server's refund data.
     */
    OrderItemBean orderItemBean;
    /**
     * Null until the refund request succeeds; while it is null, updateView changes nothing.
     */
    RefundBean refundData;
    List<String> orderButtonNameList = new ArrayList<>();//各个状态下的按钮名字列表
    /**
     * Cleared and refilled from the refund's exchange refunds on each load, and sent along with
     * the cancel request.
     */
    List<RefundBean> exchangeRefundList = new ArrayList<>();//置换列表

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderrefundstate;
    }

    @Override
    public void initView(View view) {
        refundManageActivity = (OrderRefundManageActivity) getActivity();
        processLy=view.findViewById(R.id.processLy);
        refund_orderState=view.findViewById(R.id.refund_orderState);
        process_title=view.findViewById(R.id.process_title);
        process_titleDetail=view.findViewById(R.id.process_titleDetail);
        sailer_addressLy=view.findViewById(R.id.sailer_addressLy);
        process_expressLy=view.findViewById(R.id.process_orderNumLy);
        process_addName=view.findViewById(R.id.process_addName);
        process_phoneNum=view.findViewById(R.id.process_phoneNum);
        process_address=view.findViewById(R.id.process_address);
        writeExpress=view.findViewById(R.id.writeExpress);
        refundOrderitemLy=view.findViewById(R.id.refundOrderitemLy);
        process_productImg=view.findViewById(R.id.process_productImg);
        process_productDes=view.findViewById(R.id.process_productDes);
        refundState_itemPrice=view.findViewById(R.id.refundState_itemPrice);
        refundState_itemNumber=view.findViewById(R.id.refundState_itemNumber);
        refundstate_exchangeListRv=view.findViewById(R.id.refundstate_exchangeListRv);
        process_reason=view.findViewById(R.id.process_reason);
        refundstate_totalPrice=view.findViewById(R.id.refundstate_totalPrice);
        process_num=view.findViewById(R.id.process_num);
        process_time=view.findViewById(R.id.process_time);
        process_orderid=view.findViewById(R.id.process_orderid);
        process_btnsLy=view.findViewById(R.id.process_btnsLy);
        refundState_cancel=view.findViewById(R.id.refundState_cancel);
        // Kept hidden until updateView has filled it, so empty placeholder views never show.
        processLy.setVisibility(View.GONE);
        initClickListener();
    }


    /**
     * 更新界面
     */
    private void updateView(){
        if(refundData != null){
            int refundType=refundData.getType();
            // Each call first hides the button, express and address areas, so a redraw after a
            // status change does not leave the previous state's controls visible.
            process_btnsLy.setVisibility(View.GONE);//不需要进行任何操作
            process_expressLy.setVisibility(View.GONE);
            sailer_addressLy.setVisibility(View.GONE);
            // Default text; a status string matching none of the branches keeps it.
            String orderStateStr=mContext.getString(R.string.refund_state1);

            // Status must be non-null here, since equals is called on it. Each branch sets the
            // state text, the titles and which areas are visible.
            if(refundData.getStatus().equals("waitHandle")){
                orderStateStr=mContext.getString(R.string.refund_state1);
                process_title.setText(mContext.getString(R.string.refund_state1_detail_title));
                // Type 0 and any other type show different detail texts under the same title.
                if(refundType==0){
                    process_titleDetail.setText(mContext.getString(R.string.refund_state1_detail));
                }else{
                    process_titleDetail.setText(mContext.getString(R.string.refund_state1_1_detail));
                }
                process_btnsLy.setVisibility(View.VISIBLE);//需要客户撤销申请
            }else if(refundData.getStatus().equals("waitReturnGoods")){//待客户退货
                process_btnsLy.setVisibility(View.VISIBLE);

                orderStateStr=mContext.getString(R.string.refund_state2);
                process_title.setText(mContext.getString(R.string.refund_state2_detail_title));
                process_titleDetail.setText(mContext.getString(R.string.refund_state2_detail));
                process_addName.setText("收货人："+refundData.getReceiver());
                process_phoneNum.setText(refundData.getMobile());
                process_address.setText(refundData.getAddress());
                process_btnsLy.setVisibility(View.VISIBLE);//需要填写物流
                sailer_addressLy.setVisibility(View.VISIBLE);//显示退货地址
                process_expressLy.setVisibility(View.VISIBLE);

            }else if(refundData.getStatus().equals("waitRefund")){//待退款
                orderStateStr=mContext.getString(R.string.refund_state3);
                if(refundType==0){
                    process_title.setText(R.string.refund_state3_detail_title);
                    process_titleDetail.setText(R.string.refund_state3_detail);
                }else {
                    orderStateStr=mContext.getString(R.string.refund_state3_1);
                    process_title.setVisibility(View.GONE);
                    process_titleDetail.setVisibility(View.GONE);
                }
            }else if(refundData.getStatus().equals("refuse")){
                orderStateStr=mContext.getString(R.string.refund_state5);
                process_title.setVisibility(View.VISIBLE);
                process_title.setText(R.string.refund_state5);
                process_titleDetail.setVisibility(View.VISIBLE);
                process_titleDetail.setText(R.string.refund_state5_detail);
            }else if(refundData.getStatus().equals("finish")){//退货退款完成
                orderStateStr=mContext.getString(R.string.refund_state4);
                process_btnsLy.setVisibility(View.GONE);//显示不可操作
                process_title.setVisibility(View.GONE);
                process_titleDetail.setVisibility(View.GONE);
            }else if(refundData.getStatus().equals("cancel")){//已取消
                process_btnsLy.setVisibility(View.GONE);//显示不可操作
                process_title.setVisibility(View.GONE);
                process_titleDetail.setVisibility(View.GONE);

                process_btnsLy.setVisibility(View.GONE);//显示不可操作
                orderStateStr="退款申请已取消";
            }

            refund_orderState.setText(orderStateStr);

            // Uses the order item taken from the refund data; its product must be non-null at this
            // point, unlike in the click handler, which checks for null.
            ProductInfoBean productInfoBean=orderItemBean.getProduct();

            ProductInfoBean.glideProductImage(mContext,productInfoBean.getFirstProductImageName(),process_productImg);
            if(productInfoBean.getCompanyid()==15){
                //该公司不显示公司名称
                process_productDes.setText(productInfoBean.getSyntheticalName(mContext,false));
            }else{
                //其他显示公司名称
                process_productDes.setText(productInfoBean.getSyntheticalName(mContext,true));
            }
            refundState_itemPrice.setPriceText(orderItemBean.getOriginalprice());//商品单价，原价
            refundState_itemNumber.setText("x"+orderItemBean.getNumber());//商品数量
            process_reason.setText(refundData.getCause());//退款原因
            process_time.setText(refundData.getRefunddate());//申请时间
            // Joins id and oid as text with no separator, e.g. id 12 and oid 345 show as "12345".
            process_orderid.setText(""+refundData.getId()+refundData.getOid());

            // Totals start from the main refund and add every exchange refund. For example, a main
            // refund of 20.0 for 1 item plus exchanges of 5.5 for 2 and 3.0 for 1 gives 28.5 and
            // 4.
            float refundPrice=refundData.getRefundamount();
            int refundNumber=refundData.getNumber();
            //如果有换货，计算补差额之和
            if(refundData.getExRefundList() != null && refundData.getExRefundList().size()>0){
                for(RefundBean exRefund:refundData.getExRefundList()){
                    refundPrice=refundPrice+exRefund.getRefundamount();//补差额
                    refundNumber=refundNumber+exRefund.getNumber();
                }
                //显示换货
                LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                refundstate_exchangeListRv.setLayoutManager(layoutManager);
                // The rows come from the order item's exchange item list, while the totals above
                // come from the refund's exchange refunds. Only the latter decides whether the
                // list is shown.
                ItemOrderitemExchangeAdapter itemOrderitemExchangeAdapter=new ItemOrderitemExchangeAdapter(mContext,orderItemBean.getExchangeItemList());
                itemOrderitemExchangeAdapter.setShowType(mContext.getResources().getInteger(R.integer.orderListShowType));
                refundstate_exchangeListRv.setAdapter(itemOrderitemExchangeAdapter);
                refundstate_exchangeListRv.setVisibility(View.VISIBLE);
            }else{
                refundstate_exchangeListRv.setVisibility(View.GONE);
            }
            process_num.setText(refundNumber+"");
            refundstate_totalPrice.setPriceText(refundPrice);
            // Shown last, so the panel appears only once all fields are set.
            processLy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound once from initView. The handlers read the fields when clicked, so they use whatever
     * data was loaded last.
     */
    private void initClickListener(){
        writeExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current refund to the host activity, which shows the logistics
                // fragment for it.
                refundManageActivity.showRefundLogisticsFragment(refundData);
            }
        });
        refundOrderitemLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed because the item can be tapped before the refund data has
                // loaded.
                if(orderItemBean!=null){
                    ProductInfoBean productInfoBean=orderItemBean.getProduct();
                    if(productInfoBean != null){
                        ProductManageActivity.actionStartToProductDetail(refundManageActivity,app.getUserInfo(),0,productInfoBean);
                    }
                }
            }
        });
        refundState_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog=new AlertDialog.Builder(mContext).create();
                alertDialog.setMessage("您将撤销本次申请，如果问题未解决，您还可以再次发起。确定继续吗？");
                // The negative button has an empty handler; the dialog button still dismisses the
                // dialog.
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Sends the refund id together with the exchange refunds. A result state
                        // of 1 counts as success; any other state, or a network error, shows the
                        // failure toast and leaves the view unchanged.
                        HttpDataRequest.orderRefundCancel(refundData.getId(), exchangeRefundList, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String jsonData, int id) {
                                JsonResultData jsonResultData=JSON.parseObject(jsonData,JsonResultData.class);
                                if(jsonResultData.getState() == 1){
                                    Toast.makeText(mContext,"撤销申请成功",Toast.LENGTH_SHORT).show();
                                    // Updates the status locally instead of reloading. updateView
                                    // then takes the cancel branch and hides the buttons.
                                    refundData.setStatus("cancel");//已取消
                                    updateView();
                                }else{
                                    Toast.makeText(mContext,"撤销申请失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void error(Call call, Exception e, int id) {
                                Toast.makeText(mContext,"撤销申请失败",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                alertDialog.show();

            }
        });
    }


    @Override
    public void initData() {
        super.initData();

        // The host activity must already hold the order item, because its id is read right away
        // for the request.
        orderItemBean=refundManageActivity.getOrderItemBean();
        // The loading dialog is closed in both the success and the error callback.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);

        HttpDataRequest.getOrderitemRefundInfo(orderItemBean.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String jsonData, int id) {
                JsonResultData jsonResultData=JSON.parseObject(jsonData,JsonResultData.class);
                if(jsonResultData.getState() == 1){
                    // The data field is itself a JSON string, parsed a second time into
                    // RefundBean.
                    refundData= JSON.parseObject(jsonResultData.getData(),RefundBean.class);
                    orderItemBean=refundData.getOrderitem();
                    exchangeRefundList.clear();
                    if(refundData.getExRefundList() != null){
                        exchangeRefundList.addAll(refundData.getExRefundList());
                    }
                    updateView();
                }else{
                    Toast.makeText(mContext,jsonResultData.getErrmsg(),Toast.LENGTH_LONG).show();
                    // Closes the whole activity when the server reports an error, showing its
                    // message first, since there is no refund to display.
                    refundManageActivity.finish();
                }
                // Closed only after updateView or finish has run.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext,"网络连接出错，请检查网络配置",Toast.LENGTH_LONG).show();
                refundManageActivity.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the host activity entirely rather than returning to an earlier fragment.
        refundManageActivity.finish();
    }
}
