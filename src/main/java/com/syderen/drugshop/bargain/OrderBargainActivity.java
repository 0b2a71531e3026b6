/*
 * Lets a user propose per-item prices for an existing order and submit them. init wires the views,
 * builds the item list with its adapter, loads the data and attaches the button handlers. initData
 * copies the order's items from the "userOrderInfo" extra into orderItemsList, fetches existing
 * bargains for the order and merges their prices into those items. It also appends each item's
 * combined items and fills the price labels. The adapter reports each edited price through a
 * listener that recomputes the bargained total, and submit sends the whole list with the message
 * text.
 */
package com.syderen.drugshop.bargain;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.adapter.ItemBargainOrderitemAdapter;
import com.syderen.drugshop.data.Bargaining;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.event.EventOfClosePayFragment;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class OrderBargainActivity extends BaseActivity {
    /**
     * Shared with the adapter built in initOrderItemRv; initData fills and extends it in place,
     * and both the total and submit read from it.
     */
    private List<OrderItemBean> orderItemsList = new ArrayList<>();
    EnjoyshopToolBar bargainToolBar;
    RecyclerView bargainOrderItemRv;
    TextView bargain_orderCodeTv;
    EditText bargain_message;
    PriceTextView bargain_OrderTotalPriceTv;
    PriceTextView bargain_OrderPayPriceTv;
    LinearLayout bargain_activityLy;
    PriceTextView bargain_activityPriceTv;
    PriceTextView bargainTotalPrice;
    TextView submitBargainBtn;

    private UserOrderInfoBean orderInfoData;
    /**
     * Read from the "orderDetailShow" extra; when true, a successful submit only finishes this
     * screen, and when false it opens order detail first.
     */
    boolean orderDetailShow = false;

    @Override
    protected void init() {
        app.addActivity(this);

        bargainToolBar = (EnjoyshopToolBar)findViewById(R.id.bargainToolBar);
        bargain_orderCodeTv = (TextView) findViewById(R.id.bargain_orderCodeTv);
        bargain_message = (EditText) findViewById(R.id.bargain_message);
        bargainOrderItemRv = findViewById(R.id.bargainOrderItemRv);
        bargain_OrderTotalPriceTv = findViewById(R.id.bargain_OrderTotalPriceTv);
        bargain_OrderPayPriceTv = findViewById(R.id.bargain_OrderPriceTv);
        bargain_activityLy = findViewById(R.id.bargain_activityLy);
        bargain_activityLy.setVisibility(View.GONE);
        bargain_activityPriceTv = findViewById(R.id.bargain_activityPriceTv);

        bargainTotalPrice = findViewById(R.id.bargainTotalPrice);
        submitBargainBtn = findViewById(R.id.submitBargainBtn);
        // Starts at zero so the label shows a value before the bargain request answers, or if it
        // never does, as when the intent has no order.
        bargainTotalPrice.setPriceText(0f);


        // The adapter must exist before initData, because the request callback calls
        // notifyDataSetChanged on it.
        initOrderItemRv();
        initData();
        initBtnListener();
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.orderbargain_layout;
    }

    private void initOrderItemRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        bargainOrderItemRv.setLayoutManager(linearLayoutManager);

        ItemBargainOrderitemAdapter adapter = new ItemBargainOrderitemAdapter(mContext, orderItemsList);
        bargainOrderItemRv.setAdapter(adapter);
        // Any price edit recomputes the whole total from orderItemsList rather than adjusting it
        // by the changed item alone.
        adapter.setOrderItemListener(new ItemBargainOrderitemAdapter.OrderItemListener() {
            @Override
            public void orderItemBargainPriceChange(OrderItemBean orderItemBean, float bargainPrice) {
                updateBargainPrice();
            }
        });
    }

    /**
     * 事件处理
     */
    private void initBtnListener(){
        bargainToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitBargainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交数据到服务器
                if(changedPrice()) {
                    // The dialog is closed in both the success and error callbacks; on error the
                    // screen stays open so the user can submit again.
                    LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                    HttpDataRequest.submitBargainData(orderItemsList, bargain_message.getText().toString(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String json, int code) {
                            //关闭支付界面
                            EventBus.getDefault().post(new EventOfClosePayFragment());
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                            if (!orderDetailShow) {
                                //跳转到订单详情界面
                                OrderManageActivity.actionStartOrderDetail(OrderBargainActivity.this, orderInfoData, app.getUserInfo(), 0, "提交完议价来到订单详情");
                                finish();
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void error(Call call, Exception e, int id) {
                            Toast.makeText(mContext, "服务器维护中，请稍后重试", Toast.LENGTH_SHORT).show();
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                }else{
                    Toast.makeText(mContext,"没有修改任何商品的价格",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 是否有修改订单的价格
     * @return
     */
    private boolean changedPrice() {
        // A bargainPrice of zero or less means the item was not bargained, so an empty list, or
        // one with no positive price, returns false and submit only shows a toast.
        boolean hasPriceChanged = false;
        for(OrderItemBean item : orderItemsList){
            if(item.getBargainPrice() > 0){
                hasPriceChanged = true;
                break;
            }
        }
        return hasPriceChanged;
    }

    /**
     * 议定的个实价
     */
    private void updateBargainPrice() {
        // Example: an item bargained at 8 with number 3 adds 24, and an unbargained item with
        // exchangestate 0, original price 10 and number 2 adds 20, so 44 is shown. Unbargained
        // items with a positive exchangestate use the promote price instead.
        float totalPrice = 0;
        for(OrderItemBean item : orderItemsList){
            if(item.getBargainPrice() > 0){
                totalPrice += item.getBargainPrice() * item.getNumber();
            }else{
                if(item.getExchangestate()>0) {
                    //促销价
                    totalPrice += item.getPromoteprice() * item.getNumber();
                }else {
                    //原价
                    totalPrice += item.getOriginalprice() * item.getNumber();
                }
            }
        }
        bargainTotalPrice.setPriceText(totalPrice);
    }

    /**
     * 购物数据
     */
    public void initData() {
        Intent intent = getIntent();
        // Without this extra nothing is loaded: the list stays empty and the labels keep their
        // initial values.
        if(intent.hasExtra("userOrderInfo")){
            orderInfoData = (UserOrderInfoBean)intent.getSerializableExtra("userOrderInfo");
            orderDetailShow = intent.getBooleanExtra("orderDetailShow",false);

            orderItemsList.clear();
            // orderItems holds only the order's own items; the combined items are appended to
            // orderItemsList later, in the success callback.
            List<OrderItemBean> orderItems = orderInfoData.getOrderItems();
            orderItemsList.addAll(orderItems);

            HttpDataRequest.getOrderBargain(orderInfoData.getId(), new HttpRequestManage.httpCallback(){
                @Override
                public void success(String json, int id) {
                    JsonResultData result = JSON.parseObject(json,JsonResultData.class);
                    // Only a state of 1 with non-empty data updates anything; any other reply
                    // leaves items and labels untouched, as does the empty error callback.
                    if(result.getState() == 1 && !TextUtils.isEmpty(result.getData())) {
                        List<Bargaining> bargainingList = JSON.parseArray(result.getData(), Bargaining.class);
                        if (bargainingList.size() > 0) {
                            //更新数据数据
                            for (OrderItemBean item : orderItemsList) {
                                //更新议价数据
                                for (Bargaining bargain : bargainingList) {
                                    // A bargain is matched to an item by its order item id, and a
                                    // bargain price equal to the original price is not copied, so
                                    // that item keeps its current bargainPrice.
                                    if (bargain.getOiid() == item.getId()) {
                                        if (bargain.getOitem().getBargainPrice() != item.getOriginalprice()) {
                                            item.setBargainPrice(bargain.getOitem().getBargainPrice());
                                        }
                                    }
                                }
                            }

                        }

                        float totalPrice = 0;
                        // This loops over the order's own items, not orderItemsList. Base items
                        // count at original price and their combined items at promote price, so
                        // items appended below are not counted twice.
                        for (OrderItemBean item : orderItems) {
                            totalPrice += item.getOriginalprice() * item.getNumber();

                            //组合优惠数据
                            List<OrderItemBean> combineItemList = item.getExchangeItemList();
                            if (combineItemList != null && combineItemList.size() > 0) {
                                // orderItemsList already holds all of the order's own items, so
                                // every combined item ends up after them in the list.
                                orderItemsList.addAll(combineItemList);

                                for(OrderItemBean combineItem : combineItemList){
                                    totalPrice += combineItem.getPromoteprice() * combineItem.getNumber();
                                }
                            }
                        }
                        bargainOrderItemRv.getAdapter().notifyDataSetChanged();

                        //初始化价格数据
                        float realPrice = orderInfoData.getTotal();
                        bargain_orderCodeTv.setText(orderInfoData.getOrdercode());
                        bargain_OrderPayPriceTv.setPriceText(realPrice);
                        float activityPrice = orderInfoData.getActivitytotal();
                        // Example: list total 100, paid 80 and activity total 10 give 20 - 10 =
                        // 10, which is above 1, so 20 is shown as the activity discount; with an
                        // activity total of 19.5 the difference is 0.5 and 19.5 stays.
                        if ((totalPrice - realPrice) - activityPrice > 1) {
                            activityPrice = totalPrice - realPrice;
                        }

                        // The activity row appears only when the order has a positive activity
                        // total; the list total is shown either way.
                        if (orderInfoData.getActivitytotal() > 0) {
                            bargain_OrderTotalPriceTv.setPriceText(CommonUtil.formatPrice2(totalPrice));
                            bargain_activityPriceTv.setPriceText(activityPrice);
                            bargain_activityLy.setVisibility(View.VISIBLE);
                        } else {
                            bargain_OrderTotalPriceTv.setPriceText(CommonUtil.formatPrice2(totalPrice));
                            bargain_activityLy.setVisibility(View.GONE);
                        }

                        if (orderInfoData.getActivitytotal() > 0) {
                            // Paid total plus activity total, for example 80 + 10 shows 90.
                            float totalCountPrice = orderInfoData.getTotal() + orderInfoData.getActivitytotal();
                            bargainTotalPrice.setPriceText(totalCountPrice);
                        } else {
                            bargainTotalPrice.setPriceText(orderInfoData.getTotal());
                        }
                        // Runs last, so bargainTotalPrice ends up with updateBargainPrice's sum
                        // over orderItemsList, combined items included, in place of the value just
                        // set above.
                        updateBargainPrice();
                    }
                }

                @Override
                public void error(Call call, Exception e, int id) {
                }
            });
        }
    }
}
