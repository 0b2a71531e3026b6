/*
 * Binds one row per store in the shopping cart: it shows the store name and a store-level
 * checkbox, and nests a RecyclerView that lists the store's order items through
 * ItemShopcartProductAdapter. A new product adapter is created on each bind, and every
 * product-level callback is forwarded to the single store-level listener with this row's position
 * added, so the host receives storePosition and productPosition pairs. setUser must be called
 * before rows bind, because the user is handed to each nested product adapter, which reads it
 * while binding. The adapter only reports taps and never changes the beans itself.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemShopCartStoreAdapter extends BaseRecyclerViewAdapter<TbAdminBean> {


  /**
   * Passed unchanged to every nested product adapter; the product adapter dereferences it when
   * binding, so it must be set before the first bind.
   */
  private UserBean    user;
  /**
   * Optional; every forwarding call checks it for null, so when it is unset all taps are silently
   * dropped.
   */
  private ItemShopcartStoreClickListener itemShopcartStoreClickListener;
  public void setUser(UserBean user) {
    this.user = user;
  }

  public void setItemShopcartStoreClickListener(
      ItemShopcartStoreClickListener itemShopcartStoreClickListener) {
    this.itemShopcartStoreClickListener = itemShopcartStoreClickListener;
  }

  public ItemShopCartStoreAdapter(Context mContext, List<TbAdminBean> list) {
    super(mContext, list);
  }

  /**
   * Left empty on purpose: taps on the store header go through shopcart_storeLy below, not through
   * the base row click.
   */
  @Override
  public void itemViewClickListener(TbAdminBean data, int position) {

  }

  @Override
  protected int getLayoutResourseId() {
    return R.layout.item_shopcart_store;
  }

  @Override
  public void convert(BaseRecyclerViewHolder holder, final TbAdminBean data, final int position) {

    LinearLayout shopcart_storeLy = holder.getView(R.id.shopcart_storeLy);
    final CheckBox cartStore_Itemchose = holder.getView(R.id.cartStore_Itemchose);
    TextView shopcart_storeName = holder.getView(R.id.shopcart_storeName);
    RecyclerView store_productsRv = holder.getView(R.id.store_productsRV);

    // Tapping the header reports the whole store bean, not a position.
    shopcart_storeLy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if(itemShopcartStoreClickListener!=null){
          itemShopcartStoreClickListener.OnClickStoreListener(data);
        }
      }
    });
    shopcart_storeName.setText(data.getFullname());
    store_productsRv.setLayoutManager(new LinearLayoutManager(mContext));
    // A fresh adapter over this store's item list is built on every bind, so the nested list
    // always reflects the current bean; the user is set straight after because the product adapter
    // reads it in convert.
    ItemShopcartProductAdapter adapter = new ItemShopcartProductAdapter(mContext, data.getOrderItemList());
    adapter.setUser(user);
    adapter.setItemShopcartProductClickListener(new ItemShopcartProductAdapter.ItemShopcartProductClickListener() {
      @Override
      public void OnClickItemViewListener(int selectPosition) {
        if(itemShopcartStoreClickListener!=null){
          // The product adapter only knows its own index, so the store position captured at bind
          // time is added; for example, tapping the third product of the second store gives (1,
          // 2).
          itemShopcartStoreClickListener.OnClickItemViewListener(position,selectPosition);
        }
      }

      @Override
      public void OnCheckListener(boolean ischecked, int selectPosition) {
        if(itemShopcartStoreClickListener!=null){
          itemShopcartStoreClickListener.OnItemCheckListener(ischecked,position,selectPosition);
        }

      }

      @Override
      public void OnAddProductNum(int selectPosition) {
        if(itemShopcartStoreClickListener!=null){
          itemShopcartStoreClickListener.OnAddProductNum(position,selectPosition);
        }
      }

      @Override
      public void OnDecreaseProductNum(int selectPosition) {
        if(itemShopcartStoreClickListener!=null){
          itemShopcartStoreClickListener.OnDecreaseProductNum(position,selectPosition);
        }
      }

      @Override
      public void OnModifyProductNum(float number,int selectPosition) {
        if(itemShopcartStoreClickListener!=null){
          itemShopcartStoreClickListener.OnModifyProductNum(number,position,selectPosition);
        }
      }

      @Override
      public void onClickToExchange(OrderItemBean bean,int selectPosition) {
        if(itemShopcartStoreClickListener!=null){
          itemShopcartStoreClickListener.onClickToExchange(bean,position,selectPosition);
        }
      }

      // Exchange-product taps carry only the bean, so no store position is added here.
      @Override
      public void OnClickExchangeProduct(OrderItemBean orderItemBean) {
        if(itemShopcartStoreClickListener!=null){
          itemShopcartStoreClickListener.OnClickExchangeProduct(orderItemBean);
        }
      }
    });
    store_productsRv.setAdapter(adapter);
    // The checked state is set before the listener is attached, and a click listener rather than a
    // checked-change listener is used, so restoring the state during binding never reports a user
    // selection.
    cartStore_Itemchose.setChecked(data.isChosed());
    cartStore_Itemchose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CheckBox tv = (CheckBox) view;
        // Read inside onClick, after the CheckBox has toggled, so this is the new state; it is not
        // written back to data, so the host must update isChosed and rebind.
        boolean ischecked = tv.isChecked();
        if(itemShopcartStoreClickListener!=null){
          itemShopcartStoreClickListener.OnCheckListener(ischecked,position);
        }
      }
    });
  }

  /**
   * Store-level callbacks; product-level methods take the store's row position first and the
   * product's position inside that store second.
   */
  public interface ItemShopcartStoreClickListener {
    void OnClickStoreListener(TbAdminBean data);
                                            void OnCheckListener(boolean ischecked, int position);
                                            void OnItemCheckListener(boolean ischecked, int storePosition,
                                                int productPosition);
                                            void OnAddProductNum(int storePosition, int productPosition);
                                            void OnClickItemViewListener(int storePosition, int productPosition);
                                            void onClickToExchange(OrderItemBean bean,int storePosition, int productPosition);
                                            void OnClickExchangeProduct(OrderItemBean orderItemBean);
                                            void OnDecreaseProductNum(int storePosition, int productPosition);
                                            void OnModifyProductNum(float number,int storePosition, int productPosition);
  }
}
