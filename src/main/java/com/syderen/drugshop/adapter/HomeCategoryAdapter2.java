/*
 * Shows one page of home categories in an AdapterView, using the same page slicing as the other
 * category adapter: each local position plus index times page size addresses the shared list. A
 * category with a picture name gets its picture from the server through Glide. One without it gets
 * a local drawable: its own resource id when that is nonzero, otherwise one of eight built-in
 * drawables chosen by its name or its list index. The name is set on every bind.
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
import com.syderen.drugshop.data.CategoryHome;
import com.syderen.drugshop.data.DataUtil;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class HomeCategoryAdapter2 extends BaseAdapter {
    private int mIndex;
    private int mPagerSize;
    private Activity maincontext;
    private List<CategoryHome> categoryInfoList;
    private boolean showFirstName;
    /**
     * Eight fallback drawables for categories without a server picture, picked by list index
     * modulo 8 or fixed for the points case.
     */
    int[] imageResourceID = {R.drawable.category0, R.drawable.category1, R.drawable.category2, R.drawable.category3, R.drawable.category4, R.drawable.category5, R.drawable.category6, R.drawable.category7};

    public HomeCategoryAdapter2(Activity context, List<CategoryHome> categoryInfoList, int index, int pagerSize) {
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
        // Index into the whole list, used for the slice and for picking a fallback drawable.
        int positionByIndex = position + mIndex * mPagerSize;
        String name = categoryInfoList.get(positionByIndex).getName();
        String picturename = categoryInfoList.get(positionByIndex).getPicturename();
        // A value of 0 means the category carries no local image of its own.
        int localResourceId = categoryInfoList.get(positionByIndex).getLocalResourceId();
        String MeauUrl = maincontext.getResources().getString(R.string.serverurl) + DataUtil.CATEGORYPATH;
        if (picturename != null && !TextUtils.isEmpty(picturename)) {
            String MeauUrlFull = MeauUrl + categoryInfoList.get(positionByIndex).getPicturename();
            if (!CommonUtil.isDestroy(maincontext)) {
                Glide.with(maincontext)
                        .load(MeauUrlFull)
                        .into(holder.categoryPic);
            }
        }else{
            // Fallback order: the category's own drawable, then the fifth built-in drawable for
            // names containing "积分", then the drawable at the list index modulo 8. Name must be
            // non-null here, since contains is called on it.
            if(localResourceId != 0){
                holder.categoryPic.setImageResource(localResourceId);
            } else if(name.contains("积分")) {
                holder.categoryPic.setImageResource(imageResourceID[4]);
            } else if(positionByIndex<8){
                holder.categoryPic.setImageResource(imageResourceID[positionByIndex]);
            } else {
                // Wraps past the eighth category, e.g. index 11 uses category3; below 8 the
                // earlier branch gives the same drawable.
                holder.categoryPic.setImageResource(imageResourceID[positionByIndex%8]);
            }
        }
        holder.categoryName.setText(categoryInfoList.get(positionByIndex).getName());
        return convertView;
    }

    class ViewHolder {
        ImageView categoryPic;
        TextView categoryName;
    }
}
