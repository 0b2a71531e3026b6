/*
 * TextView that renders numbers as prices: setText turns any text that parses as a float into "¥"
 * plus CommonUtil.formatPrice2, and the helper methods add a description prefix or a "/unit"
 * suffix. All helpers write through super.setText, so they never loop back into the overridden
 * setText.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.baseframe.tool.CommonUtil;
import com.syderen.ylyt.drugshop.R;

/**
 * 金额价格单位Text
 */
public class PriceTextView extends AppCompatTextView {

    private Context mContext;

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * 数字格式转换为金额格式
     * @param text
     * @param type
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!TextUtils.isEmpty(text)) {
            try {
                // For example "12.5" is shown as "¥" followed by formatPrice2(12.5f), while "abc"
                // throws NumberFormatException and is shown unchanged.
                setPriceText(Float.valueOf(text.toString()));
            }  catch (NumberFormatException e) {
                super.setText(text, type);
            }
        } else
            super.setText(text, type);
    }

    /**
     * 带描述的数字格式转换为金额格式
     * @param des
     * @param price
     */
    public void setPriceTextWithDes(CharSequence des, float price) {
        if (!TextUtils.isEmpty(des)) {
            super.setText(des + "¥" + CommonUtil.formatPrice2(price), BufferType.NORMAL);
        } else
            setPriceText(price);
    }

    /***
     *
     * @param price 价格
     * @param company 单位
     */
    public void setPriceTextWithCompany(float price, String company) {
        // The unit suffix needs both a non-empty company and the R.bool.pricecompany resource set
        // to true; otherwise only the price is shown.
        boolean isShowCompany = mContext.getResources().getBoolean(R.bool.pricecompany);
        if (!TextUtils.isEmpty(company) && isShowCompany) {
            super.setText("¥" + CommonUtil.formatPrice2(price) + "/" + company, BufferType.NORMAL);
        } else {
            setPriceText(price);
        }
    }

    /**
     * 不带描述的数字格式转换为金额格式
     * @param price
     */
    public void setPriceText(float price) {
        super.setText("¥" + CommonUtil.formatPrice2(price), BufferType.NORMAL);
    }
}
