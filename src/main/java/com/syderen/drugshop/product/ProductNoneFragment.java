/*
 * Shows the product-unavailable page, whose toolbar back button finishes the host activity.
 */
package com.syderen.drugshop.product;

import android.view.View;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

/**
 * 商品不存在或已下架
 */
public class ProductNoneFragment extends BaseFragment {

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.productnone_layout;
    }

    @Override
    public void initView(View view) {
        ((EnjoyshopToolBar) view.findViewById(R.id.productNone_toolBar)).setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity closes the whole product screen in one step rather than
                // popping only this fragment.
                getActivity().finish();
            }
        });
    }
}
