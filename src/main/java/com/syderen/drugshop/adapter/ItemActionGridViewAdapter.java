/*
 * Binds each full-reduction activity as a row holding its description and a grid of its products.
 * Every bind builds a new ItemManjianActionBaseAdapter for the activity's product list. It sizes
 * the grid so that cells are the screen width divided by 3.7, laid out in two rows with as many
 * columns as needed. Add-to-cart and product clicks from the inner adapter are forwarded to the
 * listener set on this adapter, if any.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.MyGridView;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemActionGridViewAdapter extends BaseRecyclerViewAdapter<ActivityFullreduction> {
    /**
     * Rows the product grid is spread over; the column count is derived from it.
     */
    private int rows = 2;//显示的行数
    private int hSpacing = 10;
    /**
     * Filled once in the constructor; only widthPixels is used, for cell and grid widths.
     */
    DisplayMetrics dm = new DisplayMetrics();
    private onManjianProductClickListener manjianProductClickListener;

    public ItemActionGridViewAdapter(Context context, List<ActivityFullreduction> listList) {
        super(context, listList);
        WindowManager wm = findActivity(mContext).getWindowManager();

        // Metrics are read only here, so later changes of screen size are not reflected in the
        // grid widths.
        wm.getDefaultDisplay().getMetrics(dm);
    }

    public void setManjianProductClickListener(onManjianProductClickListener manjianProductClickListener) {
        this.manjianProductClickListener = manjianProductClickListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_actiongridview;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityFullreduction manjian, int itemPosition) {
       TextView tv = (TextView) holder.getView(R.id.manjianTitleDes);
       tv.setText(manjian.getFullDesContent());

        MyGridView myGridView = (MyGridView) holder.getView(R.id.manjian_product_gv);
        ItemManjianActionBaseAdapter adapter_new = new ItemManjianActionBaseAdapter(mContext, manjian.getProductList());
        int itemCount = adapter_new.getCount();
        myGridView.setAdapter(adapter_new);

        //如果产品大于或等于（行*列）个数
        int mod_0 = 0;
        int columns = 0;
        // Both branches give the ceiling of items over rows; with fewer than 8 items the count is
        // raised to at least rows. 9 items give 5 columns, 3 items give 2, and 0 or 1 items also
        // give 2.
        if (itemCount >= (rows * 4)) {
            mod_0 = itemCount % rows;
            if (mod_0 != 0) {
                columns = itemCount / rows + 1;
            } else {
                columns = itemCount / rows;
            }
        } else {
            mod_0 = itemCount % rows;
            columns = itemCount / rows;
            if (mod_0 != 0) {
                columns = itemCount / rows + 1;
            }
            if (columns < rows) {
                columns = rows;
            }
        }

        // Grid width is columns cells plus the gaps between them: at 1080 px and 5 columns,
        // 1080*5/3.7 truncates to 1459, plus 4 gaps of 10 gives 1499.
        LinearLayout.LayoutParams mPararms = new LinearLayout.LayoutParams((int) (dm.widthPixels * columns / 3.7) + hSpacing * (columns - 1), ViewGroup.LayoutParams.WRAP_CONTENT);
        mPararms.setMargins(10, 10, 10, 10);
        //指定 GridView所有子view构成的大小
        myGridView.setLayoutParams(mPararms);
        //每个子view占用的宽度
        myGridView.setColumnWidth((int) (dm.widthPixels / 3.7));
        myGridView.setHorizontalSpacing(hSpacing);
        // With no stretching the cells keep the set width, so the grid's width alone decides that
        // items wrap into rows rows.
        myGridView.setStretchMode(GridView.NO_STRETCH);
        myGridView.setVerticalSpacing(hSpacing);
        //需要显示的列数
        myGridView.setNumColumns(columns);

        // A new listener per bind; clicks are dropped while no outer listener is set.
        adapter_new.setManjianAdapterClickListener(new ItemManjianActionBaseAdapter.OnManjianAdapterClickListener() {
            @Override
            public void addCart(ProductInfoBean productInfoBean, int index) {
                if (manjianProductClickListener != null) {
                    manjianProductClickListener.onAddCartListener(productInfoBean, index);
                }
            }

            @Override
            public void onProductClick(ProductInfoBean productInfoBean, int index) {
                if (manjianProductClickListener != null) {
                    manjianProductClickListener.onProductItemClick(productInfoBean, index);
                }

            }
        });
    }

    @Override
    public void itemViewClickListener(ActivityFullreduction manjian, int itemPosition) {

    }

    /**
     * Callbacks for a product in any row's grid, with the index the inner adapter reports.
     */
    public interface onManjianProductClickListener {
        void onProductItemClick(ProductInfoBean productInfoBean, int index);

        void onAddCartListener(ProductInfoBean productInfoBean, int index);
    }
}
