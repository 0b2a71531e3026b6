/*
 * Binds each discount activity as a row with its description and a pager of product pages, each
 * page a three-column grid of up to nine products with a dot per page. Every bind starts an
 * auto-advance loop: a runnable posted through mHandler, with the row's pager as token, moves to
 * the next page after TIME milliseconds. Each page selection updates the dots and posts the next
 * turn. A drag cancels the pending turn, and a drag that ends on the same page posts a new one.
 * Rebinding and recycling a row remove its pending turns by that token. With one page the runnable
 * reselects page 0, which fires no page selection, so the loop stops after one run.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.SpaceItemDecoration;
import com.app.baseframe.widget.WrapContentHeightViewPager;
import com.syderen.drugshop.data.ActivityDiscount;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class ItemActionViewpageAdapter extends BaseRecyclerViewAdapter<ActivityDiscount> {
    /**
     * Delay in milliseconds between automatic page turns.
     */
    private static final int TIME = 6000;
    /**
     * These fields hold the row bound last. Each convert call gives its row a new page list, pager
     * adapter and dots, so a row's pager reads its page count from its own adapter.
     */
    List<RecyclerView> pageViewList = new ArrayList<>();
    RecycleViewPagerAdapter recycleViewPagerAdapter;
    ImageView[] ivPoints;
    /**
     * Bound to the looper of the thread that constructs the adapter. All auto-advance runnables go
     * through this one handler, each with its row's pager as the token.
     */
    private Handler mHandler = new Handler();
    /**
     * Always at least 1, so every row's pager has a page and the modulo used for wrapping never
     * divides by zero.
     */
    private int mPageCount = 1;
    /**
     * -1 while no drag is under way; otherwise the page shown when the drag began, compared when
     * scrolling stops.
     */
    private int dragStartItem = -1;
    private int itemPosition;

    public ItemActionViewpageAdapter(Context context, List<ActivityDiscount> o) {
        super(context, o);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_actionviewpage;
    }

    @Override
    public void itemViewClickListener(ActivityDiscount discount, int itemPosition) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityDiscount discount, int index) {
        TextView tv = (TextView) holder.getView(R.id.tejiaViewpageTitledes);
        tv.setText(discount.getActivitycontent());
        WrapContentHeightViewPager mViewPager = (WrapContentHeightViewPager) holder.getView(R.id.actionViewPager);
        LinearLayout linPoints = (LinearLayout) holder.getView(R.id.pagerPoints);

        // A recycled holder still has the previous activity's dots and pending turn, so both are
        // cleared before rebinding; otherwise two loops could turn this pager.
        linPoints.setVisibility(View.GONE);
        linPoints.removeAllViews();
        mHandler.removeCallbacksAndMessages(mViewPager);
        pageViewList = new ArrayList<>();
        recycleViewPagerAdapter = new RecycleViewPagerAdapter(pageViewList, mContext);
        mViewPager.setAdapter(recycleViewPagerAdapter);
        // Drops the listener of the previous bind, which refers to another row's dots and would
        // post extra turns.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setImageBackground(linPoints, position);
                itemPosition = position;
                // A closed screen's pager turns no more, so it and its context can be freed.
                if (CommonUtil.isDestroy(findActivity(mContext))) {
                    return;
                }
                // Using the pager as token lets removeCallbacksAndMessages cancel just this row's
                // turn.
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            itemPosition = mViewPager.getCurrentItem() + 1;
                            // The modulo wraps the last page to the first, e.g. with 3 pages page
                            // 2 goes to 3 % 3 = 0. An exception is printed and ends that row's
                            // loop.
                            mViewPager.setCurrentItem(itemPosition % mViewPager.getAdapter().getCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, mViewPager, SystemClock.uptimeMillis() + TIME);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag that ends on the same page fires no onPageSelected, so auto-advance is
                // rescheduled here instead.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // If the drag reached another page, onPageSelected has already posted the
                        // next turn, so only a drag back to the same page needs a new one.
                        if (dragStartItem == mViewPager.getCurrentItem()) {
                            mHandler.postAtTime(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        itemPosition = mViewPager.getCurrentItem() + 1;
                                        mViewPager.setCurrentItem(itemPosition % mViewPager.getAdapter().getCount());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, mViewPager, SystemClock.uptimeMillis() + TIME);
                        }
                        dragStartItem = -1;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        //正在滑动中
                        mHandler.removeCallbacksAndMessages(mViewPager);
                        dragStartItem = mViewPager.getCurrentItem();
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        List<ProductInfoBean> discountProductList = discount.getProductList();
        // The activity's product list must not be null, since addAll would throw.
        List<ProductInfoBean> products = new ArrayList();
        products.addAll(discountProductList);
        int listsize = products.size();
        //每页显示的数量
        int pagerSize = 9;
        // Page count is the ceiling of products over 9: 20 products give 3 pages. Up to 9
        // products, including none, give one page and hidden dots.
        if (listsize > pagerSize) {
            if (listsize % pagerSize > 0) {
                mPageCount = (listsize / pagerSize) + 1;
            } else {
                mPageCount = listsize / pagerSize;
            }
            linPoints.setVisibility(View.VISIBLE);
        } else {
            mPageCount = 1;
            linPoints.setVisibility(View.GONE);
        }
        for (int j = 0; j < mPageCount; j++) {
            RecyclerView recycleRview = new RecyclerView(mContext);
            // Three columns with vertical scrolling turned off, so each page shows its grid at
            // full height instead of scrolling inside the pager.
            recycleRview.setLayoutManager(new GridLayoutManager(mContext, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            List<ProductInfoBean> recylerData = new ArrayList<>();
            // Page j takes indexes j*9 to j*9+8, cut off at listsize, so page 2 of 20 items holds
            // 18 and 19.
            for (int i = j * pagerSize; i < j * pagerSize + pagerSize; i++) {
                if (i < listsize) {
                    recylerData.add(products.get(i));
                }
            }
            ItemActionMiaoshaAdapter miaoshaAdapter = new ItemActionMiaoshaAdapter(mContext, recylerData);
            recycleRview.setAdapter(miaoshaAdapter);
            recycleRview.addItemDecoration(new SpaceItemDecoration(mContext, 5, 3));
            miaoshaAdapter.notifyDataSetChanged();

            pageViewList.add(recycleRview);
        }
        // The pager adapter received pageViewList while it was empty, so it is told of the pages
        // once they are filled.
        recycleViewPagerAdapter.notifyDataSetChanged();
        //初始化小圆点
        ivPoints = new ImageView[mPageCount];
        //循环  设置小圆点
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.viewpagerpointsel);
            } else {
                imageView.setBackgroundResource(R.drawable.viewpagerpointno);
            }
            ivPoints[i] = imageView;
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewParams.leftMargin = 3;
            viewParams.rightMargin = 3;
            linPoints.addView(ivPoints[i], viewParams);
        }

        // Starts the loop: the first turn comes TIME milliseconds after the bind.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                try {
                    itemPosition = mViewPager.getCurrentItem() + 1;
                    mViewPager.setCurrentItem(itemPosition % mViewPager.getAdapter().getCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mViewPager, SystemClock.uptimeMillis() + TIME);
    }

    @Override
    public void onViewRecycled(@NonNull BaseRecyclerViewHolder holder) {
        // A row that scrolled away stops turning until it is bound again.
        mHandler.removeCallbacksAndMessages(holder.getView(R.id.actionViewPager));
    }

    /**
     * Marks only the dot at selectItems among the dots of the row's linPoints.
     */
    private void setImageBackground(LinearLayout linPoints, int selectItems) {

        for (int i = 0; i < linPoints.getChildCount(); i++) {
            if (i == selectItems) {
                linPoints.getChildAt(i).setBackgroundResource(R.drawable.viewpagerpointsel);
            } else {
                linPoints.getChildAt(i).setBackgroundResource(R.drawable.viewpagerpointno);
            }
        }
    }
}
