/*
 * Builds the discount section of a page from a list of ActivityDiscount groups, one group per row.
 * The first row is titled 限时特价 and shows its products as a vertical list. When it has more than
 * ten products, the first ten stay in that list and the rest go into a three-column grid under it.
 * Every later row shows its products only in the three-column grid. Taps from any nested adapter
 * are passed to one optional onProductClickListener, and the user set here is handed to the
 * vertical-list adapter, which needs it for add-to-cart.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.SpaceItemDecoration;
import com.syderen.drugshop.data.ActivityDiscount;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row holds two nested RecyclerViews, and each bind gives them new layout managers and
 * adapters built from the row's product list.
 */
public class ItemTowwayLayoutAdapter extends BaseRecyclerViewAdapter<ActivityDiscount> {
    private onProductClickListener productClickListener;
    private UserBean user;
    public ItemTowwayLayoutAdapter(Context mContext, List<ActivityDiscount> mDatas) {
        super(mContext, mDatas);
    }
    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setProductClickListener(onProductClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }
    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_towwayview_layout;
    }

    @Override
    public void itemViewClickListener(ActivityDiscount data, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityDiscount data, int position) {
        TextView titleDes=(TextView)holder.getView(R.id.discountTitleDes);
        // Only position 0 shows the section title.
        if (position>0){
            titleDes.setVisibility(View.GONE);
        }else {
            titleDes.setText("限时特价");
            titleDes.setVisibility(View.VISIBLE);
        }
        RecyclerView productRV1=(RecyclerView)holder.getView(R.id.productRv1);
        // Both lists start hidden and without spacing, so a recycled row never keeps the previous
        // row's visibility or stacks another spacing. Each branch then shows only what it uses.
        productRV1.setVisibility(View.GONE);
        if (productRV1.getItemDecorationCount()>0){
            productRV1.removeItemDecorationAt(0);
        }
        RecyclerView productRV2=(RecyclerView)holder.getView(R.id.productRv2);
        productRV2.setVisibility(View.GONE);
        if (productRV2.getItemDecorationCount()>0){
            productRV2.removeItemDecorationAt(0);
        }
        List<ProductInfoBean> productInfoBeans=data.getProductList();

        // Position 0 takes the list layout and every other position takes the grid layout.
        if (position<1){
            //双排
            if (productInfoBeans.size()<=10){
                // Vertical scrolling is turned off so the nested list sits inside the outer list
                // instead of scrolling within it.
                LinearLayoutManager layoutManager=new LinearLayoutManager(mContext){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                productRV1.setLayoutManager(layoutManager);

                ItemTejiaHorAdapter adapter=new ItemTejiaHorAdapter(mContext,productInfoBeans);
                // Set before any add-to-cart tap can happen, because the nested adapter reads this
                // user when adding to the cart.
                adapter.setUser(user);
                adapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                    @Override
                    public void onItemViewClick(Object data, int index) {
                        if (productClickListener!=null){
                            // The index is the position inside the nested adapter, not the
                            // position of the outer row.
                            productClickListener.onProductItemClick((ProductInfoBean) data,index);
                        }
                    }
                });
                productRV1.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                productRV1.setVisibility(View.VISIBLE);
                productRV2.setVisibility(View.GONE);
            }else {
                // Both lists are empty when the adapters are created. list1 receives the first 10
                // products and list2 the rest afterwards, and then notifyDataSetChanged runs on both
                // adapters.
                List<ProductInfoBean> productInfoBeanList1=new ArrayList<>();
                ArrayList<ProductInfoBean> productInfoBeanList2=new ArrayList<>();
                LinearLayoutManager layoutManager=new LinearLayoutManager(mContext){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                productRV1.setLayoutManager(layoutManager);

                // The adapter keeps the list1 reference, so the products added to that list below
                // appear once notifyDataSetChanged runs.
                ItemTejiaHorAdapter adapter=new ItemTejiaHorAdapter(mContext,productInfoBeanList1);
                adapter.setUser(user);
                productRV1.setAdapter(adapter);
                adapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                    @Override
                    public void onItemViewClick(Object data, int index) {
                        if (productClickListener!=null){
                            productClickListener.onProductItemClick((ProductInfoBean) data,index);
                        }
                    }
                });

                // The overflow products are laid out three per row.
                productRV2.setLayoutManager(new GridLayoutManager(mContext,3){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                ItemActionMiaoshaAdapter adapter2=new ItemActionMiaoshaAdapter(mContext,productInfoBeanList2);
                adapter2.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                    @Override
                    public void onItemViewClick(Object data, int index) {
                        if (productClickListener!=null){
                            productClickListener.onProductItemClick((ProductInfoBean) data,index);
                        }
                    }
                });
                // This is safe to add on every bind, because the decoration was removed at the top
                // of convert.
                productRV2.addItemDecoration(new SpaceItemDecoration(mContext,5,3));
                productRV2.setAdapter(adapter2);


                // Example: 14 products put indexes 0 to 9 in the vertical list and indexes 10 to
                // 13 in the grid.
                for (int i=0;i<productInfoBeans.size();i++){
                    if (i<10){
                        productInfoBeanList1.add(productInfoBeans.get(i));
                    }else {
                        productInfoBeanList2.add(productInfoBeans.get(i));
                    }
                }

                adapter.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();

                productRV1.setVisibility(View.VISIBLE);
                productRV2.setVisibility(View.VISIBLE);
            }
        }else {
            //秒杀
            productRV1.setLayoutManager(new GridLayoutManager(mContext,3){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            ItemActionMiaoshaAdapter adapter1=new ItemActionMiaoshaAdapter(mContext,productInfoBeans);
            adapter1.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                @Override
                public void onItemViewClick(Object data, int index) {
                    if (productClickListener!=null){
                        productClickListener.onProductItemClick((ProductInfoBean) data,index);
                    }
                }
            });
            // A single spacing decoration, since the one added on the previous bind was removed
            // above.
            productRV1.addItemDecoration(new SpaceItemDecoration(mContext,5,3));
            productRV1.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
            productRV1.setVisibility(View.VISIBLE);
            productRV2.setVisibility(View.GONE);
        }

    }

    /**
     * Receives the tapped product and its index within the nested list it came from.
     */
    public interface onProductClickListener{
        void onProductItemClick(ProductInfoBean data,int index);
    }
}
