/*
 * Lets the user request an invoice (fapiao) for an order, choosing a company or personal header, a
 * normal or VAT special invoice, and optionally a custom amount built from per-item prices.
 * initView binds the views and wires every listener, and initData relies on those views: it reads
 * showUser and either a saved Invoice or an order from the arguments, prefills the form, and loads
 * the user's saved headers. On submit the header is uploaded first, and the server's echo of it
 * becomes an Invoice. If the order has an id, that Invoice is sent as an order-invoice update;
 * otherwise it is posted as an EventOfAppleFapiao. Either way the host activity then finishes.
 */
package com.syderen.drugshop.fapiao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.drugshop.adapter.ItemOrderProductFapiaoAdapter;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.Invoice;
import com.syderen.drugshop.data.InvoiceHeader;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.event.EventOfAppleFapiao;
import com.syderen.drugshop.event.EventOfUpdateOrder;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Must be hosted by InvoiceViewManageActivity, because initView casts getActivity() to it. The
 * submit flow later finishes that activity.
 */
public class ApplyInvoiceFragment extends BaseFragment {


    EnjoyshopToolBar applyInvoice_toolBar;
    SharedPreferencesData preferencesData;

    //订单信息
    LinearLayout orderLy;
    TextView applyInvoice_orderCode;
    PriceTextView applyInvoice_orderPrice;

    private float invoicePrice;
    //替换原价 = invoicePrice>0?invoicePrice:订单金额
    float zidingyiPriceTotal;
    //发票是否需要自定义金额
    LinearLayout zidingyiLy;
    /**
     * Its checked state decides two things at submit: whether zidingyiPriceTotal replaces the
     * order total, and whether the resulting invoice is flagged with setZidingyiPrice(true).
     */
    RadioButton zidingyiRadio;
    /**
     * Shows zidingyiPriceTotal and is shown or hidden together with zidingyiItemsLy. Submit only
     * uses the custom total when this view's text is non-empty.
     */
    PriceTextView price_gao;
    LinearLayout zidingyiItemsLy;
    RecyclerView zidingyiItemPriceRv;

    //是否开具增值税专用发票
    RadioButton invoices_nomal;
    /**
     * Checked means a VAT special invoice. This makes address, phone, bank and account required on
     * submit. It is hidden for personal headers.
     */
    RadioButton invoices_diabetic;

    //开票类型
    RadioButton invoices_office;
    /**
     * When checked, only people_name is sent as the header name, and the header type becomes the
     * personal string.
     */
    RadioButton invoices_people;

    //单位信息开票
    LinearLayout invoices_office_contentLy;
    EditText office_name;
    //纳税识别号
    EditText office_idNum;
    //地址
    EditText office_address;
    //电话
    EditText office_phoneNum;
    //银行
    EditText bankName;
    EditText bankNum;

    /**
     * Opens a picker over invoiceHeadList. It does nothing while that list is empty, for example
     * before the header request has answered or after it failed.
     */
    ImageView selectOffice;
    //个人信息开票
    LinearLayout invoices_people_contentLy;
    EditText people_name;

    //增值税专用发票填写
    LinearLayout invoice_detailLy;



    //提交
    TextView apply_commit;
    //取消
    TextView cancelApply;

    /**
     * Read from the arguments, defaulting to 0 when absent.
     */
    private int bussinessType = 0;
    /**
     * Cached in initView so the upload callback can finish the host activity.
     */
    private InvoiceViewManageActivity mainActivity;
    /**
     * Must be in the arguments. initData calls getInvoicetype on it, and getUserInvoiceHeadList
     * calls getId on it, before any null check.
     */
    private UserBean showUser;

    /**
     * Comes from the prefilled invoice's order or from the orderInfoBean argument. When null, the
     * order row, the per-item price list and the amount/order fields of the submitted invoice are
     * all skipped.
     */
    UserOrderInfoBean userOrderInfo;

    /**
     * Filled asynchronously by getUserInvoiceHeadList. It is replaced only on a successful reply,
     * so a failed request leaves it as it was (empty at first).
     */
    List<InvoiceHeader> invoiceHeadList = new ArrayList<>();

    /**
     * 获取布局id
     */
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.applyinvoice_layout;
    }

    @Override
    public void initView(View contextView) {
        // This cast throws if the fragment is attached to any other activity.
        mainActivity = (InvoiceViewManageActivity)getActivity();
        preferencesData = SharedPreferencesData.getInstance(mContext);

        applyInvoice_toolBar = (EnjoyshopToolBar)contextView.findViewById(R.id.applyInvoice_toolBar);

        orderLy = (LinearLayout)contextView.findViewById(R.id.orderLy);
        // Kept hidden until updateView finds a non-empty order code.
        orderLy.setVisibility(View.GONE);

        zidingyiLy = (LinearLayout)contextView.findViewById(R.id.zidingyiLy);
        // Kept hidden until initData checks the resource flag and the user's invoice type.
        zidingyiLy.setVisibility(View.GONE);
        zidingyiRadio = (RadioButton)contextView.findViewById(R.id.zidingyiRadio);
        price_gao = (PriceTextView) contextView.findViewById(R.id.price_gao);
        zidingyiItemsLy = (LinearLayout) contextView.findViewById(R.id.zidingyiItemsLy);
        zidingyiItemsLy.setVisibility(View.GONE);
        zidingyiItemPriceRv = (RecyclerView) contextView.findViewById(R.id.zidingyiItemPriceRv);

        applyInvoice_orderCode = (TextView)contextView.findViewById(R.id.applyInvoice_orderCode);
        applyInvoice_orderPrice = (PriceTextView)contextView.findViewById(R.id.applyInvoice_orderPrice);


        invoices_nomal = (RadioButton)contextView.findViewById(R.id.invoices_nomal);
        // Default selection is a normal invoice for a company header. This matches the
        // visibilities set just below: company fields shown, personal fields and VAT details
        // hidden.
        invoices_nomal.setChecked(true);
        invoices_diabetic = (RadioButton)contextView.findViewById(R.id.invoices_diabetic);

        invoices_office = (RadioButton)contextView.findViewById(R.id.invoices_office);
        invoices_office.setChecked(true);
        invoices_people = (RadioButton)contextView.findViewById(R.id.invoices_people);

        invoices_office_contentLy = (LinearLayout)contextView.findViewById(R.id.invoices_office_contentLy);
        invoices_office_contentLy.setVisibility(View.VISIBLE);
        invoices_people_contentLy = (LinearLayout)contextView.findViewById(R.id.invoices_people_contentLy);
        invoices_people_contentLy.setVisibility(View.GONE);

        people_name = (EditText)contextView.findViewById(R.id.people_name);

        invoice_detailLy = (LinearLayout)contextView.findViewById(R.id.invoice_detailLy);
        invoice_detailLy.setVisibility(View.GONE);
        office_name = (EditText) contextView.findViewById(R.id.officeName);
        office_idNum = (EditText) contextView.findViewById(R.id.office_idNum);
        office_address = (EditText)contextView.findViewById(R.id.office_address);
        office_phoneNum = (EditText) contextView.findViewById(R.id.office_phoneNum);
        selectOffice = (ImageView)contextView.findViewById(R.id.selectOffice);
        bankName = (EditText) contextView.findViewById(R.id.bankName);
        bankNum = (EditText)contextView.findViewById(R.id.bankNum);

        apply_commit = (TextView) contextView.findViewById(R.id.submit_fapiao);
        cancelApply = (TextView) contextView.findViewById(R.id.cancle_fapiao);

        applyInvoice_toolBar.setTitle("申请开票");
        // Listeners read showUser and userOrderInfo only when clicked, so it is fine that initData
        // sets those later.
        initBtnListener();
    }

    /**
     * 获取用户发票信息列表
     */
    private void getUserInvoiceHeadList() {
        // The reply is handled in success only when its state is 1. Any other state, or an error,
        // leaves invoiceHeadList unchanged and fails silently.
        HttpDataRequest.getInvoiceHeaderList(showUser.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData resultData = JSON.parseObject(response,JsonResultData.class);
                if (resultData.getState() ==1){
                    //获取成功
                    List<InvoiceHeader> list = JSON.parseArray(resultData.getData(),InvoiceHeader.class);
                    invoiceHeadList.clear();
                    // Clearing before adding replaces the list instead of appending, so repeated
                    // loads do not duplicate headers in the picker.
                    invoiceHeadList.addAll(list);
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }

    private void updateView(){
        // Called from initData after userOrderInfo is known to be non-null. The order row shows
        // only when there is an order code to display.
        if (!TextUtils.isEmpty(userOrderInfo.getOrdercode())){
            applyInvoice_orderCode.setText(userOrderInfo.getOrdercode());
            applyInvoice_orderPrice.setPriceText(userOrderInfo.getTotal());
            orderLy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化按钮监听
     */
    private void initBtnListener(){
        applyInvoice_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow behaves like the system back action.
                onBackPressed();
            }
        });
        invoices_nomal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VAT detail section is shown only while the VAT special option is chosen.
                invoice_detailLy.setVisibility(View.GONE);
            }
        });
        invoices_diabetic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoice_detailLy.setVisibility(View.VISIBLE);
            }
        });
        invoices_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to a company header restores the VAT option that the personal choice
                // hid.
                invoices_office_contentLy.setVisibility(View.VISIBLE);
                invoices_people_contentLy.setVisibility(View.GONE);
                invoices_diabetic.setVisibility(View.VISIBLE);
                invoice_detailLy.setVisibility(View.GONE);
            }
        });
        invoices_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A personal header cannot carry a VAT special invoice, so the option is hidden
                // and normal is forced. Without forcing it, a hidden but checked VAT option would
                // remain.
                invoices_office_contentLy.setVisibility(View.GONE);
                invoices_people_contentLy.setVisibility(View.VISIBLE);
                invoices_diabetic.setVisibility(View.GONE);
                invoices_nomal.setChecked(true);
                invoice_detailLy.setVisibility(View.GONE);
            }
        });

        selectOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (invoiceHeadList.size()>0){
                    // Choosing a saved header fills the company form. The optional fields are
                    // overwritten only when the saved header has them, so values the user already
                    // typed are kept otherwise.
                    InvoiceTitleListDialog.getInstance().showDialog(mContext, invoiceHeadList, new InvoiceTitleListDialog.onClickItemListener() {
                        @Override
                        public void onSelectItem(InvoiceHeader data) {
                            office_name.setText(data.getHeadername());
                            office_idNum.setText(data.getDutyid());
                            if (!TextUtils.isEmpty(data.getAddress())){
                                office_address.setText(data.getAddress());
                            }
                            if (!TextUtils.isEmpty(data.getPhone())){
                                office_phoneNum.setText(data.getPhone());
                            }
                            if (!TextUtils.isEmpty(data.getBankname())){
                                bankName.setText(data.getBankname());
                            }
                            if (!TextUtils.isEmpty(data.getBanknumber())){
                                bankNum.setText(data.getBanknumber());
                            }
                            // The picker is closed explicitly after a selection. It is reached
                            // through the same getInstance() used to open it.
                            InvoiceTitleListDialog.getInstance().closeDialog();
                        }
                    });
                }
            }
        });

        apply_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the header from the visible form. Company and personal fields are read
                // independently of each other.
                InvoiceHeader headerBean = new InvoiceHeader();
                headerBean.setCompanyid(showUser.getCompanyid());
                if (invoices_office.isChecked()){
                    headerBean.setHeadername(office_name.getText().toString());
                    headerBean.setDutyid(office_idNum.getText().toString());
                    // The four VAT fields are checked in this order. The first empty one shows its
                    // toast and aborts the submit before any request is sent.
                    if (invoices_diabetic.isChecked()){
                        if (TextUtils.isEmpty(office_address.getText())){
                            Toast.makeText(mContext,"请填写公司注册地",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(office_phoneNum.getText())){
                            Toast.makeText(mContext,"请填写注册电话",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(bankName.getText())){
                            Toast.makeText(mContext,"请填写银行",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(bankNum.getText())){
                            Toast.makeText(mContext,"请填写银行账号",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // These are copied for normal company invoices too, even when empty.
                    headerBean.setAddress(office_address.getText().toString());
                    headerBean.setPhone(office_phoneNum.getText().toString());
                    headerBean.setBankname(bankName.getText().toString());
                    headerBean.setBanknumber(bankNum.getText().toString());
                }
                if (invoices_people.isChecked()){
                    headerBean.setHeadername(people_name.getText().toString());
                }
                // initData later rebuilds the form by substring: "单位" means company, "增值税" means
                // VAT, and "人" means personal. For example, "单位-增值税专用发票" matches both company and
                // VAT. Any new type string must keep these substrings.
                if (invoices_office.isChecked()){
                    if (invoices_nomal.isChecked()){
                        headerBean.setHeadertype("单位");
                    }else if (invoices_diabetic.isChecked()){
                        headerBean.setHeadertype("单位-增值税专用发票");
                    }
                }else if (invoices_people.isChecked()){
                    headerBean.setHeadertype("个人");
                }
                //处理请求
                HttpDataRequest.uploadInvoiceHeader(showUser.getId(), headerBean, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        JsonResultData resultData = JSON.parseObject(response,JsonResultData.class);
                        if (resultData.getState()==1){
                            // The upload reply's data is parsed as the saved header. Its fields,
                            // rather than the form's, feed the invoice.
                            InvoiceHeader request = JSON.parseObject(resultData.getData(),InvoiceHeader.class);
                            Invoice invoice = new Invoice();
                            invoice.setHeaderId(request.getId());
                            invoice.setHeadertype(request.getHeadertype());
                            invoice.setHeadername(request.getHeadername());
                            invoice.setDutyid(request.getDutyid());
                            invoice.setUid(request.getUid());
                            invoice.setCompanyid(request.getCompanyid());
                            // The four optional fields are copied only when the returned header
                            // has them, leaving the invoice's own values otherwise.
                            if (!TextUtils.isEmpty(request.getBankname())){
                                invoice.setBankname(request.getBankname());
                            }
                            if (!TextUtils.isEmpty(request.getBanknumber())){
                                invoice.setBanknumber(request.getBanknumber());
                            }
                            if (!TextUtils.isEmpty(request.getAddress())){
                                invoice.setAddress(request.getAddress());
                            }
                            if (!TextUtils.isEmpty(request.getPhone())){
                                invoice.setPhone(request.getPhone());
                            }
                            // The amount defaults to the order total. The order id and code are
                            // attached only when the order already has a server id.
                            if (userOrderInfo!=null){
                                if (userOrderInfo.getId()!=null){
                                    invoice.setOid(userOrderInfo.getId());
                                    invoice.setOrdercode(userOrderInfo.getOrdercode());
                                }
                                invoice.setInvoicetotal(userOrderInfo.getTotal());
                            }
                            // The custom total overrides the order total only when the radio is
                            // checked, the price view has text, and the total is above zero. For
                            // example, items totalling 25 replace an order total of 30 with 25.
                            if (zidingyiRadio.isChecked() && !TextUtils.isEmpty(price_gao.getText())
                                    && zidingyiPriceTotal>0){
                                invoice.setInvoicetotal(zidingyiPriceTotal);
                            }
                            // An order with an id has its existing invoice changed on the server.
                            // Without an id, the invoice is only handed to listeners through an
                            // event.
                            if (userOrderInfo!=null && userOrderInfo.getId()!=null)
                                //走修改本发票流程
                                HttpDataRequest.updateOrderInvoiceInfo(invoice, new HttpRequestManage.httpCallback() {
                                    @Override
                                    public void success(String response, int id) {
                                        //修改成功
                                        JsonResultData resultData = JSON.parseObject(response,JsonResultData.class);
                                        if (resultData.getState()==1){
                                            // The server's saved invoice is rebuilt locally with
                                            // the order and the custom-amount flag, so subscribers
                                            // get a complete object.
                                            Invoice newInvoice = JSON.parseObject(resultData.getData(),Invoice.class);
                                            if (zidingyiRadio.isChecked()){
                                                newInvoice.setZidingyiPrice(true);
                                            }
                                            EventOfUpdateOrder eventOfUpdateOrder = new EventOfUpdateOrder();
                                            newInvoice.setOrder(userOrderInfo);
                                            eventOfUpdateOrder.invoice = newInvoice;
                                            EventBus.getDefault().post(eventOfUpdateOrder);
                                        }
                                        else {
                                            // A non-success state shows the server's own error
                                            // message.
                                            Toast.makeText(mContext,resultData.getErrmsg(),Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                    @Override
                                    public void error(Call call, Exception e, int id) {
                                        Toast.makeText(mContext,"申请发票失败",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            else{
                                // No server call happens in this branch. The subscriber of
                                // EventOfAppleFapiao receives the invoice with its order attached,
                                // which may be null.
                                EventOfAppleFapiao eventOfAppleFapiao = new EventOfAppleFapiao();
                                invoice.setOrder(userOrderInfo);
                                if (zidingyiRadio.isChecked()){
                                    invoice.setZidingyiPrice(true);
                                }
                                eventOfAppleFapiao.invoice = invoice;
                                EventBus.getDefault().post(eventOfAppleFapiao);
                            }
                            // Runs right after the update request is sent, not after its reply, so
                            // the update result reaches other screens only through the posted
                            // event, and a failed update only through its toast.
                            mainActivity.finish();
                        }
                    }

                    // A failed header upload shows nothing and leaves the screen open.
                    @Override
                    public void error(Call call, Exception e, int id) {

                    }
                });

            }
        });

        //切换自定义发票金额
        zidingyiRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A radio button stays checked when tapped again, so a tap while the custom
                // amount is shown turns it off here. isChecked then reflects the state after
                // this click.
                if (zidingyiItemsLy.getVisibility() == View.VISIBLE){
                    zidingyiRadio.setChecked(false);
                }
                // Shows or hides the item list and the total together, based on the state settled
                // just above.
                if (zidingyiRadio.isChecked()){
                    zidingyiItemsLy.setVisibility(View.VISIBLE);
                    price_gao.setVisibility(View.VISIBLE);
                }else {
                    zidingyiItemsLy.setVisibility(View.GONE);
                    price_gao.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 初始化需要加载的数据
     */
    @Override
    public void initData() {
        // The whole setup runs only when arguments are present. Without them, no user, order or
        // header list is loaded.
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            bussinessType = bundle.getInt("bussinessType",0);
            showUser = (UserBean) bundle.getSerializable("showUser");
            // The custom-amount section appears only when the supportFaPiaoPrice resource is true
            // and the user's invoice type is 1.
            boolean showPriceSetted = mContext.getResources().getBoolean(R.bool.supportFaPiaoPrice);
            int invoicetype = showUser.getInvoicetype();
            if (showPriceSetted && invoicetype==1){
                zidingyiLy.setVisibility(View.VISIBLE);
            }else {
                zidingyiLy.setVisibility(View.GONE);
            }
            //获取发票表头列表
            getUserInvoiceHeadList();
            // When both keys are present, the invoice argument wins and orderInfoBean is ignored.
            if (bundle.containsKey("invoice")){
                //直接加载发票信息
                Invoice invoice = (Invoice)bundle.getSerializable("invoice");
                // The order comes from the saved invoice, so editing an existing invoice still
                // gets the order row and the per-item price list.
                userOrderInfo = invoice.getOrder();
                // Restores the custom-amount state. The radio, the item list and the total are
                // turned on together, which keeps the toggle listener's visibility check
                // consistent.
                if(invoice.isZidingyiPrice()){
                    zidingyiRadio.setChecked(true);
                    zidingyiItemsLy.setVisibility(View.VISIBLE);
                    price_gao.setVisibility(View.VISIBLE);
                }
                //开始加载发票信息
                if (invoice.getHeadertype().contains("单位")){
                    invoices_office.setChecked(true);
                    invoices_office_contentLy.setVisibility(View.VISIBLE);
                    invoices_people_contentLy.setVisibility(View.GONE);
                    invoices_diabetic.setVisibility(View.VISIBLE);
                    invoice_detailLy.setVisibility(View.GONE);
                    if (invoice.getHeadertype().contains("增值税")){
                        invoices_diabetic.setChecked(true);
                        invoice_detailLy.setVisibility(View.VISIBLE);
                    }else {
                        invoices_nomal.setChecked(true);
                    }
                    if (!TextUtils.isEmpty(invoice.getHeadername())){
                        office_name.setText(invoice.getHeadername());
                    }
                    if (!TextUtils.isEmpty(invoice.getDutyid())){
                        office_idNum.setText(invoice.getDutyid());
                    }
                    if (!TextUtils.isEmpty(invoice.getAddress())){
                        office_address.setText(invoice.getAddress());
                    }
                    if (!TextUtils.isEmpty(invoice.getPhone())){
                        office_phoneNum.setText(invoice.getPhone());
                    }
                    if (!TextUtils.isEmpty(invoice.getBankname())){
                        bankName.setText(invoice.getBankname());
                    }
                    if (!TextUtils.isEmpty(invoice.getBanknumber())){
                        bankNum.setText(invoice.getBanknumber());
                    }
                }else if (invoice.getHeadertype().contains("人")){
                    invoices_people.setChecked(true);
                    invoices_office_contentLy.setVisibility(View.GONE);
                    invoices_people_contentLy.setVisibility(View.VISIBLE);
                    invoices_diabetic.setVisibility(View.GONE);
                    invoices_nomal.setChecked(true);
                    invoice_detailLy.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(invoice.getHeadername())){
                        people_name.setText(invoice.getHeadername());
                    }
                }

            }else if (bundle.containsKey("orderInfoBean")){
                //加载UserOrderInfoBean
                userOrderInfo = (UserOrderInfoBean)bundle.getSerializable("orderInfoBean");

            }
            // The price list and the total need both the order and the user. Without them,
            // zidingyiPriceTotal stays 0 and submit never applies a custom amount.
            if (userOrderInfo!=null && showUser !=null){
                LinearLayoutManager itemPriceLayoutManager = new LinearLayoutManager(mContext);
                itemPriceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                zidingyiItemPriceRv.setLayoutManager(itemPriceLayoutManager);
                // The adapter shows the order's items. Each per-item invoice price change
                // recomputes the total from all items instead of adjusting it by the difference.
                final ItemOrderProductFapiaoAdapter productAdapter = new ItemOrderProductFapiaoAdapter(mContext, userOrderInfo.getOrderItems());
                productAdapter.setOrderItemListener(new ItemOrderProductFapiaoAdapter.OrderItemListener() {
                    @Override
                    public void orderItemInvoicePriceChange(OrderItemBean itemBean, float invoicePrice) {
                        //监听orderItem发票价格变化了
                        updateFapiaoZidingyiPrice();
                    }
                });
                zidingyiItemPriceRv.setAdapter(productAdapter);
                productAdapter.notifyDataSetChanged();
                updateView();
                // Re-syncs the total's visibility with the radio, which may have been checked
                // while restoring a saved invoice.
                if (zidingyiRadio.isChecked()){
                    price_gao.setVisibility(View.VISIBLE);
                }else {
                    price_gao.setVisibility(View.GONE);
                }
                // Computes the initial total, so price_gao has a value before any item is edited.
                updateFapiaoZidingyiPrice();
            }
        }
    }

    /**
     * Sums price × number over the order's items. The price is the invoice price when above zero,
     * otherwise the promote price when exchangestate is above zero, otherwise the original price.
     * For example, invoice price 8 × 3 gives 24, promote price 5 × 2 gives 10, and original price
     * 12 × 1 gives 12, for a total of 46. It needs userOrderInfo to be non-null, which holds at
     * both of its call sites.
     */
    private void updateFapiaoZidingyiPrice(){
        float total = 0f;
        for (OrderItemBean item:userOrderInfo.getOrderItems()){
            float per = item.getOriginalprice();
            if (item.getInvoiceprice()>0){
                per = item.getInvoiceprice();
                total += per*item.getNumber();
            }else if (item.getExchangestate()>0){
                per = item.getPromoteprice();
                total += per*item.getNumber();
            }else {
                total += per* item.getNumber();
            }
        }
        // Stored for the submit flow and shown in price_gao. It is accumulated as a float, so sums
        // are subject to float rounding.
        zidingyiPriceTotal = total;
        price_gao.setPriceText(zidingyiPriceTotal);
    }

}
