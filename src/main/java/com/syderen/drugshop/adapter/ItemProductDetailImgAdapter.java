/*
 * Shows a list of product detail image names as images, loaded through
 * ProductInfoBean.glideProductImage, and reports which image was tapped.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemProductDetailImgAdapter extends BaseRecyclerViewAdapter<String> {
    /**
     * Optional; while it is null, taps on images do nothing.
     */
    private IItemProductDetailImageClickListener productDetailImageClickListener;
    public interface IItemProductDetailImageClickListener{
        void onClick(String imageName);
    }
    public void setProductDetailImageClickListener(
            IItemProductDetailImageClickListener productDetailImageClickListener)
    {
        this.productDetailImageClickListener = productDetailImageClickListener;
    }

    public ItemProductDetailImgAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, String data, int position) {
        ImageView productDetailImage = (ImageView)holder.getView(R.id.productdetail_img);
        // The row's own string is loaded again on every bind, so a reused row shows the image of
        // its current position.
        ProductInfoBean.glideProductImage(mContext,data,productDetailImage);
    }

    /**
     * Passes the tapped row's image name, the same string used to load its image, to the listener.
     */
    @Override
    public void itemViewClickListener(String bean, int position) {
        if(productDetailImageClickListener!=null){
            productDetailImageClickListener.onClick(bean);
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_detailimg;
    }
}
