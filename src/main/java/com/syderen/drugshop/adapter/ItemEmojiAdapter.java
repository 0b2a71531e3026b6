/*
 * Binds the cells of an emoji grid. Each string item is an image file name, loaded with Glide from
 * the serverurl string resource plus the sendPicture/emoji/ path. The square cell size is measured
 * after layout from a bound cell and cached in imageW. Binds that follow reuse the cached size
 * directly, without posting.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 表情适配器
 */
public class ItemEmojiAdapter extends BaseRecyclerViewAdapter<String> {
    /**
     * Square side in pixels: the cell width minus an 8dp margin on each side. A value of 0 means
     * it has not been measured yet.
     */
    int imageW=0;
    public ItemEmojiAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final String data, int position) {
        final ImageView itemEmojiImg=holder.getView(R.id.itemEmojiImg);
        final int margins= DensityUtil.dp2px(mContext,8);
        // The first bind posts to the view so getWidth returns the laid-out width. At density 2,
        // 8dp is 16px, so a 100px-wide view gives a side of 100-32=68. Until a posted task has
        // run, each bind posts its own measurement.
        if(imageW==0){
            itemEmojiImg.post(new Runnable() {
                @Override
                public void run() {
                    imageW=itemEmojiImg.getWidth()-margins*2;
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(imageW,imageW);
                    layoutParams.setMargins(margins,margins,margins,margins);
                    itemEmojiImg.setLayoutParams(layoutParams);

                    // An empty name hides the cell. The load is also skipped when the Activity is
                    // reported destroyed, since Glide refuses to start a load for a destroyed
                    // Activity.
                    if(!TextUtils.isEmpty(data)&&!CommonUtil.isDestroy((Activity)mContext)){
                        String imageUrl=mContext.getResources().getString(R.string.serverurl)+"sendPicture/emoji/"+data;
                        Glide.with(mContext).load(imageUrl).into(itemEmojiImg);
                        itemEmojiImg.setVisibility(View.VISIBLE);
                    }else {
                        itemEmojiImg.setVisibility(View.GONE);
                    }
                }
            });
        }else {
            // This path uses the cached size, so it sets the same params as the posted branch, but
            // without waiting for layout.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(imageW,imageW);
            layoutParams.setMargins(margins,margins,margins,margins);
            itemEmojiImg.setLayoutParams(layoutParams);

            if(!TextUtils.isEmpty(data)&&!CommonUtil.isDestroy((Activity)mContext)){
                String imageUrl=mContext.getResources().getString(R.string.serverurl)+"sendPicture/emoji/"+data;
                Glide.with(mContext).load(imageUrl).into(itemEmojiImg);
                itemEmojiImg.setVisibility(View.VISIBLE);
            }else {
                itemEmojiImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_emoji;
    }

    @Override
    public void itemViewClickListener(String data, int position) {

    }
}
