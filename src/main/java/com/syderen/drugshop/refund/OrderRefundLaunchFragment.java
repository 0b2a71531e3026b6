/*
 * Shows the order item being refunded (cover image, name, original price, quantity and any
 * exchange items) and lets the user pick one of two refund types. It reads the item from the
 * hosting OrderRefundManageActivity, so it must be attached to that activity. Each choice calls
 * the activity's showRefundSubmitFragment, which records the type and swaps in the submit page.
 */
package com.syderen.drugshop.refund;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.adapter.ItemOrderitemExchangeAdapter;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class OrderRefundLaunchFragment extends BaseFragment {

    /**
     * Set from getActivity() in initView, and the cast throws if the fragment is hosted by any
     * other activity.
     */
    OrderRefundManageActivity refundManageActivity;
    ImageView refund_productImg;  //封面图片
    TextView refund_product_des;  //商品描述
    PriceTextView refundLaunch_itemPrice; //价格
    TextView refundLaunch_itemNumber;  //商品数量

    RecyclerView launch_exchangeListRv;

    LinearLayout refund_select_type1;
    LinearLayout refund_select_type2;

    private OrderItemBean refundOrderItemBean;    //要退款的itembean

    public OrderRefundLaunchFragment() {
        // Required empty public constructor
    }


    @Override
    public void initView(View view) {

        refundManageActivity = (OrderRefundManageActivity) getActivity();

        refund_productImg = (ImageView) view.findViewById(R.id.refund_productImg);
        refund_product_des = (TextView) view.findViewById(R.id.refund_product_des);
        refundLaunch_itemPrice = (PriceTextView) view.findViewById(R.id.refundLaunch_itemPrice);
        refundLaunch_itemNumber = (TextView) view.findViewById(R.id.refundLaunch_itemNumber);
        launch_exchangeListRv = (RecyclerView) view.findViewById(R.id.launch_exchangeListRv);

        refund_select_type1 = (LinearLayout) view.findViewById(R.id.refund_select_type1);
        refund_select_type2 = (LinearLayout) view.findViewById(R.id.refund_select_type2);

        // The item comes from the activity's intent extra. When it is null, every product view
        // keeps its layout default, but the two choice buttons are still wired below.
        refundOrderItemBean = refundManageActivity.getOrderItemBean();
        if (refundOrderItemBean != null) {
            ProductInfoBean proInfo = refundOrderItemBean.getProduct();
            ProductInfoBean.glideProductImage(mContext, proInfo.getFirstProductImageName(), refund_productImg);
            // Company id 15 gets the synthetical name built with false as the second argument;
            // every other company gets true.
            if (proInfo.getCompanyid() == 15) {

                refund_product_des.setText(proInfo.getSyntheticalName(mContext, false));
            } else {

                refund_product_des.setText(proInfo.getSyntheticalName(mContext, true));
            }
            // Shows the original price and the quantity with an x prefix, so a number of 3 shows
            // as x3.
            refundLaunch_itemPrice.setPriceText(refundOrderItemBean.getOriginalprice());
            refundLaunch_itemNumber.setText("x" + refundOrderItemBean.getNumber());

            List<OrderItemBean> exchangeItemList = refundOrderItemBean.getExchangeItemList();
            // The exchange list is shown only when it exists and has at least one entry. A null or
            // empty list hides the RecyclerView with GONE, so it takes no space.
            if (exchangeItemList != null && exchangeItemList.size() > 0) {
                LinearLayoutManager launch_exchangeLayoutManager = new LinearLayoutManager(mContext);
                launch_exchangeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                launch_exchangeListRv.setLayoutManager(launch_exchangeLayoutManager);

                ItemOrderitemExchangeAdapter exchangeAdapter = new ItemOrderitemExchangeAdapter(mContext, exchangeItemList);
                launch_exchangeListRv.setAdapter(exchangeAdapter);
                launch_exchangeListRv.setVisibility(View.VISIBLE);
            } else {
                launch_exchangeListRv.setVisibility(View.GONE);
            }
        }
        initClickListener();

    }

    /**
     * type1 maps to refund type 1 and type2 to 0, the same values the activity picks itself for
     * waitDelivery and waitConfirm orders.
     */
    private void initClickListener(){
        refund_select_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundManageActivity.showRefundSubmitFragment(1);
            }
        });
        refund_select_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundManageActivity.showRefundSubmitFragment(0);
            }
        });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderrefundlaunch;
    }
}
