/*
 * Shows a popup where the user picks how many units of one product to buy, then checks that amount
 * before handing it to a listener set by the caller. Both constructors store the product and user,
 * seed the amount from the cart number, and then call initView followed by initListener, because
 * the listeners use views that initView finds. The view shows the image, name, a money or points
 * price, spec text and regional stock. The add and subtract buttons re-read the text field and
 * step it by the product's minimum number, while confirm re-parses the text and checks it in a
 * fixed order. The context must be an Activity, since the background is dimmed through a cast on
 * creation and restored in dismiss.
 */
package com.syderen.drugshop.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

public class ProductConfirmPopup extends PopupWindow {

    Context mContext;
    ProductInfoBean productInfo;

    LinearLayout bzguigeLy;
    TextView productbuy_bz;//包装规格
    ImageView productbuy_close;//关闭按钮
    ImageView product_smallImg;//商品主图
    TextView buy_productName;//商品名称
    PriceTextView productbuy_price;//商品价格
    TextView buy_productJifen;//商品价格-积分价格
    LinearLayout guigeLy;//商品规格布局
    TextView productbuy_guig;//商品规格
    TextView buy_kucun;//库存量
    TextView buy_minNum;//最小购买量
    EditText productbuy_num;//购买数量
    ImageView productbuy_sub;
    ImageView productbuy_add;
    TextView productConfirm;//确定按钮
    /**
     * Working quantity for the step buttons; each click overwrites it from the text field, so
     * typed values win over earlier steps.
     */
    float productNum;
    float totalPrice;
    UserBean user;
    boolean isGroupBuy;//是否是批发下的单
    String groupOrderCode;//批发的商品
    /**
     * Left at 0 by the short constructor; only the value 2 switches the price line to points.
     */
    private int buyType;

    /**
     * The same as the four-argument constructor but with buyType 0, so the money price is shown.
     */
    public ProductConfirmPopup(Context context, ProductInfoBean productInfo, UserBean user) {
        mContext = context;
        this.productInfo = productInfo;
        this.user = user;
        // Must be set before initView, which writes this value into the quantity field.
        this.productNum = productInfo.getCartNumber();
        initView();
        initListener();
    }

    public ProductConfirmPopup(Context context, ProductInfoBean productInfo, UserBean user, int buyType) {
        mContext = context;
        this.productInfo = productInfo;
        this.user = user;
        this.buyType = buyType;
        this.productNum = productInfo.getCartNumber();
        initView();
        initListener();
    }

    public ProductPopupClickListener getPopupClickListener() {
        return popupClickListener;
    }

    public void setPopupClickListener(ProductPopupClickListener popupClickListener) {
        this.popupClickListener = popupClickListener;
    }

    /**
     * When this is null, the confirm button does nothing and skips all checks.
     */
    private ProductPopupClickListener popupClickListener;

    public interface ProductPopupClickListener {
        /**
         * probuyNum is the parsed quantity after it passes every check in the confirm handler.
         */
        void OnClickConfirmListener(ProductInfoBean productInfo, float probuyNum);
    }


    private void initView() {
        View view = View.inflate(mContext, R.layout.productbuy_layout, null);
        setContentView(view);
        setBackgroundDrawable(new BitmapDrawable());
        // 设置弹出窗体的宽和高
        // 获取窗口管理器
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // The height is 85 percent of the display height, so a 1920-pixel display gives 1632.
        setHeight(((int) (wm.getDefaultDisplay().getHeight() * 0.85)));
        // 设置弹出窗体可点击
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //输入法弹出时调整布局
        // 设置外部不可点击
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            setClippingEnabled(false);
            setOutsideTouchable(false);
        }

        setAnimationStyle(R.style.PopupWindow);
        bzguigeLy = (LinearLayout) view.findViewById(R.id.bzguigeLy);
        productbuy_bz = (TextView) view.findViewById(R.id.productbuy_bz);
        // The packaging row appears only when the minimum purchase is more than one unit.
        if (productInfo.getMinnumber() > 1) {
            productbuy_bz.setText(productInfo.getVisPacknorms(mContext));
            bzguigeLy.setVisibility(View.VISIBLE);
        } else {
            bzguigeLy.setVisibility(View.GONE);
        }
        productbuy_bz = (TextView) view.findViewById(R.id.productbuy_bz);
        productbuy_close = (ImageView) view.findViewById(R.id.productbuy_close);
        product_smallImg = (ImageView) view.findViewById(R.id.product_smallImg);
        buy_productName = (TextView) view.findViewById(R.id.buy_productName);
        productbuy_price = (PriceTextView) view.findViewById(R.id.productbuy_price);
        buy_productJifen = (TextView) view.findViewById(R.id.buy_productJifen);
        // With buyType 2, the integral price with the 积分 suffix replaces the discount price.
        if (buyType == 2) {
            buy_productJifen.setText(productInfo.getIntegralprice() + "积分");
            productbuy_price.setVisibility(View.GONE);
            buy_productJifen.setVisibility(View.VISIBLE);
        } else {
            buy_productJifen.setVisibility(View.GONE);
            productbuy_price.setVisibility(View.VISIBLE);
        }
        guigeLy = (LinearLayout) view.findViewById(R.id.guigeLy);
        productbuy_guig = (TextView) view.findViewById(R.id.productbuy_guig);
        buy_kucun = (TextView) view.findViewById(R.id.buy_kucun);
        buy_minNum = (TextView) view.findViewById(R.id.buy_minNum);
        productbuy_num = (EditText) view.findViewById(R.id.productbuy_num);
        productbuy_sub = (ImageView) view.findViewById(R.id.productbuy_sub);
        productbuy_add = (ImageView) view.findViewById(R.id.productbuy_add);
        productConfirm = (TextView) view.findViewById(R.id.productConfirm);

        productbuy_num.setFocusable(true);
        productbuy_num.setFocusableInTouchMode(true);
        productbuy_num.requestFocus();
        // Together with the focus request above, this asks for the keyboard to stay shown on the
        // quantity field.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        ProductInfoBean.glideProductImage(mContext, productInfo.getFirstProductImageName(), product_smallImg);
        // The name source is chosen in order: the company-name resource text, then companyid 15
        // (flag false), then everything else (flag true).
        if (mContext.getResources().getString(R.string.companyName).contains("汇中州")) {
            buy_productName.setText(productInfo.getName());
        } else if (productInfo.getCompanyid() == 15) {
            buy_productName.setText(productInfo.getSyntheticalName(mContext, false));
        } else {
            buy_productName.setText(productInfo.getSyntheticalName(mContext, true));
        }
        float price = productInfo.getDiscountPrice();
        productbuy_price.setPriceTextWithCompany(price, productInfo.getCompany());
        String guigestr = "";
        // The spec text prefers the visible pack norms and falls back to guige. The pricecompany
        // flag then replaces both with the digit 1 followed by getCompany().
        if (TextUtils.isEmpty(productInfo.getVisPacknorms(mContext))) {
            guigestr = productInfo.getGuige();
        } else {
            guigestr = productInfo.getVisPacknorms(mContext);
        }
        if (mContext.getResources().getBoolean(R.bool.pricecompany)) {
            guigestr = 1 + productInfo.getCompany();
        }
        if (!TextUtils.isEmpty(guigestr)) {
            guigeLy.setVisibility(View.VISIBLE);
            productbuy_guig.setText(guigestr);
        } else {
            guigeLy.setVisibility(View.GONE);
        }


        //显示库存量
        float kucun = productInfo.getRegionStock(mContext, user.getUseStockRegion());
        if (mContext.getResources().getBoolean(R.bool.checkStock)) {
            buy_kucun.setText("库存" + kucun + productInfo.getCompany());
            if (kucun < 10) {
                buy_kucun.setTextColor(mContext.getResources().getColor(R.color.pricecolor));
            } else {
                buy_kucun.setTextColor(mContext.getResources().getColor(R.color.black2));
            }
            buy_kucun.setVisibility(View.VISIBLE);
        } else {

            buy_kucun.setVisibility(View.GONE);
        }

        // The float is formatted by Java, so a cart number of 3 shows as "3.0". A value of zero or
        // less leaves the field empty.
        if (productNum > 0) {
            productbuy_num.setText(productNum + "");
        } else {
            productbuy_num.setText("");
        }
        // Moves the cursor to the end so that typing appends to the shown amount.
        productbuy_num.setSelection(productbuy_num.getText().length());
        CommonUtil.bgAlpha((Activity) mContext, 0.3f);
    }

    private void initListener() {
        productbuy_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        productbuy_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field, or text that is not a number, counts as 0.
                float num = 0;
                if (!TextUtils.isEmpty(productbuy_num.getText())) {
                    String numstr = productbuy_num.getText().toString();
                    try {
                        num = Float.valueOf(numstr);
                    } catch (NumberFormatException e) {
                        // a lone "." is no amount
                    }
                }
                productNum = num;
                float regionStock = productInfo.getRegionStock(mContext, user.getUseStockRegion());
                float minnum = productInfo.getMinnumber();
                // The comparison is strict: with stock 10, minimum 2 and current 8, the sum 10 is
                // not below 10, so the stock toast shows and nothing is added.
                if ((productNum + minnum) < regionStock) {
                    if (productInfo.getDiscountMaxBuyNumber() > 0) { //末端价
                        // Below the limit, the handler adds one minimum and rounds down to a
                        // multiple: current 3 with minimum 2 gives 5, then 2 × 2 = 4.
                        if (productNum < productInfo.getDiscountMaxBuyNumber()) {
                            productNum += minnum;
                            int regular = (int) (productNum / minnum);
                            if (productNum % minnum != 0) {//不是整倍数则转化成整数
                                productNum = minnum * regular;
                            }
                        } else {
                            Toast.makeText(mContext, "活动商品，限购" + productInfo.getDiscountMaxBuyNumber() + productInfo.getCompany(), Toast.LENGTH_SHORT).show();
                        }
                    } else {//非末端价
                        // Without a limit, no rounding happens, so 3 with minimum 2 becomes 5.
                        productNum += minnum;
                    }
                } else {
                    Toast.makeText(mContext, "该商品地区库存不足啦！", Toast.LENGTH_SHORT).show();
                }


                // The field is rewritten even after a toast, so text such as "2" is normalised to
                // "2.0".
                if (productNum > 0) {
                    productbuy_num.setText(productNum + "");
                } else {
                    productbuy_num.setText("");
                }
                productbuy_num.setSelection(productbuy_num.getText().length());
            }
        });
        productbuy_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float num = 0;
                if (!TextUtils.isEmpty(productbuy_num.getText())) {
                    String numstr = productbuy_num.getText().toString();
                    try {
                        num = Float.valueOf(numstr);
                    } catch (NumberFormatException e) {
                        // a lone "." is no amount
                    }
                }
                float minnum = productInfo.getMinnumber();
                productNum = num;
                // At or below one minimum, the handler returns early and leaves the field text
                // untouched.
                if (productNum <= minnum) {
                    return;
                } else if (productNum > minnum) {
                    // After subtracting, a result below the minimum is cleared. Otherwise it
                    // rounds down: 7 with minimum 2 gives 5, then 4.
                    productNum -= minnum;
                    if (productNum < minnum) {
                        productNum = 0;
                    } else if (productNum % minnum != 0) {//不是整倍数则转化成整数
                        int regular = (int) (productNum / minnum);
                        productNum = minnum * regular;
                    }
                } else {
                    // Reached only when both comparisons are false, as with NaN, which
                    // Float.valueOf accepts from the text "NaN".
                    productNum = 0;
                }
                if (productNum > 0) {
                    productbuy_num.setText(productNum + "");
                } else {
                    productbuy_num.setText("");
                }
                productbuy_num.setSelection(productbuy_num.getText().length());
            }
        });
        productConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupClickListener != null) {
                    float minnum = productInfo.getMinnumber();
                    float num = 0;
                    if (!TextUtils.isEmpty(productbuy_num.getText())) {
                        String numstr = productbuy_num.getText().toString();
                        try {
                            num = Float.valueOf(numstr);
                        } catch (NumberFormatException e) {
                            // a lone "." is no amount
                        }
                    }
                    // The checks run in order (empty, multiple, stock, limit), so only the first
                    // failure is reported. With minimum 2, stock 10 and limit 6: 5 fails the
                    // multiple check, 12 the stock check, 8 the limit check, and 6 passes.
                    if (num <= 0) {
                        Toast.makeText(mContext, "请填写数量", Toast.LENGTH_SHORT).show();
                    } else if (num % minnum != 0) {
                        Toast.makeText(mContext, "最小包装是" + minnum + ",请填写整数倍", Toast.LENGTH_SHORT).show();
                    } else if (num > productInfo.getRegionStock(mContext, user.getUseStockRegion())) {
                        Toast.makeText(mContext, "所填数量超出库存量了！", Toast.LENGTH_SHORT).show();
                    } else if (productInfo.getDiscountMaxBuyNumber() > 0 && num > productInfo.getDiscountMaxBuyNumber()) {
                        Toast.makeText(mContext, "商品限购" + productInfo.getDiscountMaxBuyNumber(), Toast.LENGTH_SHORT).show();
                    } else {
                        // The popup does not close itself after a valid confirm; the listener
                        // decides what happens next.
                        popupClickListener.OnClickConfirmListener(productInfo, num);
                    }
                }
            }
        });
    }


    /**
     * Restores the alpha that initView set to 0.3 before the window closes; the close button goes
     * through here too.
     */
    public void dismiss() {
        CommonUtil.bgAlpha((Activity) mContext, 1);
        super.dismiss();
    }
}
