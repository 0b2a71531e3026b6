/*
 * Shows browsing history grouped by day. Each row has a date header and a nested vertical list of
 * that day's logs, bound by ItemBrowseProductAdapter. Events from each nested adapter are relayed
 * to one ItemBrowseClickListener. Checkbox changes are first written onto the BrowseLog itself.
 * The flag set through setEdit is copied into a nested adapter only when its row is bound, so a
 * change shows in rows bound after it.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.BrowseLog;
import com.syderen.drugshop.data.BrowseTimeData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ItemBrowseAdapter extends BaseRecyclerViewAdapter<BrowseTimeData> {

    private boolean isEdit;

    public void setBrowseClickListener(ItemBrowseClickListener browseClickListener) {
        this.browseClickListener = browseClickListener;
    }

    private ItemBrowseClickListener browseClickListener;

    public ItemBrowseAdapter(Context mContext, List<BrowseTimeData> mList) {
        super(mContext, mList);
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_browselog;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, BrowseTimeData data, int position) {
        TextView browseDate = (TextView) holder.getView(R.id.browse_data);
        RecyclerView browseList = (RecyclerView) holder.getView(R.id.item_browse_list);

        // Today's date is formatted as yyyy-MM-dd and compared with the group's time string. On a
        // match, a fixed label replaces the date. Otherwise the raw time string is shown.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(date);
        if (currentDate.equals(data.getTime())){
            browseDate.setText("今天");
        }else {
            browseDate.setText(data.getTime());
        }

        // A new layout manager and a new nested adapter are created on every bind, so the inner
        // list is rebuilt each time its row is shown.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        browseList.setLayoutManager(linearLayoutManager);

        ItemBrowseProductAdapter productAdapter = new ItemBrowseProductAdapter(mContext, data.getBrowseLogList());
        productAdapter.setItemClickListener(new ItemBrowseProductAdapter.ItemBrowseProductClickListener() {
            @Override
            public void onClickCheckBoxListener(BrowseLog browseLog, int productPosition, boolean b) {
                // The new state is stored on the log before forwarding. A later rebind then shows
                // it even when no outer listener is set.
                browseLog.setChose(b);
                if (browseClickListener!=null){
                    browseClickListener.onClickCheckBoxListener(browseLog,productPosition,b);
                }
            }

            @Override
            public void OnClickCartListener(ProductInfoBean product) {
                if (browseClickListener!=null){
                    browseClickListener.OnClickCartListener(product);
                }
            }

            @Override
            public void OnClickItemViewListener(ProductInfoBean product, int productPosition) {
                if (browseClickListener!=null){
                    browseClickListener.OnClickItemViewListener(product,productPosition);
                }
            }
        });
        // The edit mode is copied at bind time. Calling setEdit alone does not reach nested
        // adapters that are already bound.
        productAdapter.setEditList(isEdit);
        browseList.setAdapter(productAdapter);

    }

    @Override
    public void itemViewClickListener(BrowseTimeData data, int position) {

    }

    /**
     * Receives the events of every day's nested list: checkbox changes, add-to-cart taps and taps
     * that open a product.
     */
    public interface ItemBrowseClickListener{
        void onClickCheckBoxListener(BrowseLog browseLog, int productPosition, boolean b);
        void OnClickCartListener(ProductInfoBean product);
        void OnClickItemViewListener(ProductInfoBean product, int productPosition);
    }
}
