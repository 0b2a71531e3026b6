/*
 * Shows one page of a category list in an AdapterView, with the page chosen by the index and page
 * size given to the constructor. Every local position is shifted by index times page size, so
 * getCount, getItem, getItemId and getView all address the same slice of the shared list. getView
 * reuses one ViewHolder per inflated row, names the category, and loads its picture with Glide
 * from the server URL, the category path and the picture name, or clears the picture when there is
 * no name.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.tool.CommonUtil;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.data.DataUtil;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class HomeCategoryAdapter extends BaseAdapter {
    /**
     * Zero-based page number; together with mPagerSize it fixes the first list index this adapter
     * shows.
     */
    private int mIndex;
    private int mPagerSize;
    private Activity maincontext;
    private List<CategoryBean> categoryInfoList;
    private boolean showFirstName;

    public HomeCategoryAdapter(Activity context, List<CategoryBean> categoryInfoList, int index, int pagerSize) {
        this.maincontext = context;
        this.categoryInfoList = categoryInfoList;
        mIndex = index;
        // 每页显示的最大数量
        mPagerSize = pagerSize;
    }

    @Override
    public int getCount() {
        int count = mPagerSize;
        // 剩余数量( 22 - 1 * 20 ) < 20
        if (categoryInfoList.size() <= (mIndex + 1) * mPagerSize) {

            count = categoryInfoList.size() - mIndex * mPagerSize;
        }
        return count;
    }

    public void setShowFirstName(boolean showFirstName) {
        this.showFirstName = showFirstName;
    }

    @Override
    public Object getItem(int position) {
        return categoryInfoList.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(maincontext, R.layout.item_category, null);
            holder.categoryPic = (ImageView) convertView.findViewById(R.id.typeImage);
            holder.categoryName = (TextView) convertView.findViewById(R.id.typename);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Maps the local position to the shared list, e.g. page 2 with size 8 turns position 3
        // into index 19.
        int positionByIndex = position + mIndex * mPagerSize;
        String picturename = categoryInfoList.get(positionByIndex).getPicturename();
        String MeauUrl = maincontext.getResources().getString(R.string.serverurl) + DataUtil.CATEGORYPATH;
        if (picturename != null && !TextUtils.isEmpty(picturename)) {
            String MeauUrlFull = MeauUrl + categoryInfoList.get(positionByIndex).getPicturename();
            // Glide rejects loads for a destroyed activity, so the load is skipped once the screen
            // has closed.
            if (!CommonUtil.isDestroy(maincontext)) {
                Glide.with(maincontext)
                        .load(MeauUrlFull)
                        .into(holder.categoryPic);
            }
        } else if (!CommonUtil.isDestroy(maincontext)) {
            // A recycled view drops the picture of the category it showed before.
            Glide.with(maincontext).clear(holder.categoryPic);
        }
        holder.categoryName.setText(categoryInfoList.get(positionByIndex).getName());
        return convertView;
    }

    /**
     * Holds the two child views found once per inflated row and stored as the row's tag.
     */
    class ViewHolder {
        ImageView categoryPic;
        TextView categoryName;
    }
}
