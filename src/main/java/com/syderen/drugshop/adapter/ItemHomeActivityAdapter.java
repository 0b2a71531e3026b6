/*
 * Renders each ActivityData as an activity card with its name, a date range, rotating text about
 * its promotions, and a two-column grid of at most four products. convert reformats the start and
 * end dates and builds the rotating texts from the discount and full-reduction lists. It then
 * picks products from the first entry of each list and hands them to a new
 * ItemActivityProductAdapter. A product click in that grid is passed to the listener from
 * setOnViewClickListener together with the card's ActivityData.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.TextSwitchView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ActivityDiscount;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ItemHomeActivityAdapter extends BaseRecyclerViewAdapter<ActivityData> {
    public ItemHomeActivityAdapter(Context context, List<ActivityData> mData) {
        super(context, mData);
    }

    /**
     * Receives clicks from each card's product grid. It stays null until set, and clicks are not
     * forwarded while it is null.
     */
    private onViewClickListener onViewClickListener;

    public void setOnViewClickListener(ItemHomeActivityAdapter.onViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeactivity;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityData data, int position) {
        TextView activityNameTv = (TextView) holder.getView(R.id.homeActivityThemeName);
        TextView activityTimeTv = (TextView) holder.getView(R.id.activityTimeTv);
        TextSwitchView activityInfoTv = (TextSwitchView) holder.getView(R.id.ActionTextSwitchView);
        RecyclerView productRv = (RecyclerView) holder.getView(R.id.activityProductShowRv);
        activityNameTv.setText(data.getActivityname());
        // Start and end arrive as year-month-day strings and are printed again in this month-day
        // pattern, wrapped as (start-end).
        String pattern = "M月d日";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            // If either string fails to parse, the exception is caught and the time text is not
            // set for this bind.
            Date startDate = new SimpleDateFormat("yyyy-MM-dd").parse(data.getStartdate());
            Date endDate = new SimpleDateFormat("yyyy-MM-dd").parse(data.getEnddate());
            activityTimeTv.setText("("+simpleDateFormat.format(startDate) + "-" + simpleDateFormat.format(endDate)+")");
        }catch (Exception e){

        }
        List<ActivityDiscount> activityDiscountList = data.getActivityDiscountList();
        List<ActivityFullreduction> activityFullList = data.getActivityFullList();
        // Holds the rotating texts: one fixed label if any discount entry exists, then one
        // description for each full-reduction entry. For example, one discount plus two reductions
        // gives three texts.
        List<String> switchList = new ArrayList<>();
        if (activityDiscountList != null && activityDiscountList.size() > 0){
            switchList.add("限时特价");
        }
        if (activityFullList != null){
            for (ActivityFullreduction fullDiscount : activityFullList) {
                switchList.add(fullDiscount.getFullDesContent());
            }
        }
        // With no texts, setResources is not called at all. The still time of 8000 is set only
        // when there is more than one text to rotate between.
        if (switchList.size() > 0) {
            activityInfoTv.setResources(switchList);
            if (switchList.size() > 1 ) {
                activityInfoTv.setTextStillTime(8000);
            }
        }

        //显示商品设置
        productRv.setLayoutManager(new GridLayoutManager(mContext,2));
        List<ProductInfoBean> productList = new ArrayList<>();
        // When both lists have entries, the first discount entry fills the list first and the
        // first full-reduction entry tops it up. With at most two cards the caps are 2 then 4;
        // otherwise they are 1 then 2. Example: 3 discount and 5 full products give 2+2=4 with two
        // cards, and 1+1=2 with three. A single discount product lets the full list supply three.
        if (activityDiscountList != null && activityDiscountList.size() > 0 && activityFullList != null && activityFullList.size() > 0){
            if (getItemCount() <= 2){
                for (ProductInfoBean productInfoBean : activityDiscountList.get(0).getProductList()) {
                    if (productList.size() < 2){
                        productList.add(productInfoBean);
                    }
                }
                for (ProductInfoBean productInfoBean : activityFullList.get(0).getProductList()){
                    if (productList.size() < 4){
                        productList.add(productInfoBean);
                    }
                }
            }else {
                for (ProductInfoBean productInfoBean : activityDiscountList.get(0).getProductList()) {
                    if (productList.size() < 1){
                        productList.add(productInfoBean);
                    }
                }
                for (ProductInfoBean productInfoBean : activityFullList.get(0).getProductList()){
                    if (productList.size() < 2){
                        productList.add(productInfoBean);
                    }
                }
            }

        }else if (activityDiscountList != null && activityDiscountList.size() > 0){
            if (getItemCount() <= 2){
                for (ProductInfoBean productInfoBean : activityDiscountList.get(0).getProductList()) {
                    if (productList.size() < 4){
                        productList.add(productInfoBean);
                    }
                }
            }else {
                for (ProductInfoBean productInfoBean : activityDiscountList.get(0).getProductList()) {
                    if (productList.size() < 2) {
                        productList.add(productInfoBean);
                    }
                }
            }

        }else if (activityFullList != null && activityFullList.size() > 0){
            if (getItemCount() <= 2){
                for (ProductInfoBean productInfoBean : activityFullList.get(0).getProductList()){
                    if (productList.size() < 4){
                        productList.add(productInfoBean);
                    }
                }
            }else {
                for (ProductInfoBean productInfoBean : activityFullList.get(0).getProductList()){
                    if (productList.size() < 2){
                        productList.add(productInfoBean);
                    }
                }
            }

        }
        // A new nested adapter is built on every bind, so the grid always reflects this card's
        // chosen products.
        ItemActivityProductAdapter itemActivityProductAdapter = new ItemActivityProductAdapter(mContext,productList);
        itemActivityProductAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object itemData, int position) {
                if (onViewClickListener != null) {
                    // The nested item's data is not used here. The listener receives this card's
                    // ActivityData and the product's index within the grid, not the card's own
                    // position.
                    onViewClickListener.OnClick(data,position);
                }
            }
        });
        productRv.setAdapter(itemActivityProductAdapter);
    }

    @Override
    public void itemViewClickListener(ActivityData data, int position) {
    }

    /**
     * Callback for product clicks inside a card; pos is the index of the product in that card's
     * grid.
     */
    public interface onViewClickListener {
        void OnClick (ActivityData data,int pos);
    }
}
