/*
 * Lets a buyer pay for one or more orders by Alipay, WeChat or bill (credit) payment, then
 * confirms the result by polling the server. initView looks up the views, builds the three channel
 * helpers and registers for EventBus events. initData then shows the allowed channels, reloads the
 * orders, sums the amount due and starts a countdown that cancels the order when it ends. pay()
 * launches the selected channel. Results come back through EventBus, the IPayChangeListener
 * callbacks or onResume, and each can start queryOrderByOps. All of these share the isPaying,
 * isReturnPaying, orderPayCode and retryCount fields.
 */
package com.syderen.drugshop.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.tool.TimeUtil;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.bargain.OrderBargainActivity;
import com.syderen.drugshop.callback.DesPayCallback;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.data.YeepayAlipay;
import com.syderen.drugshop.event.EventOfClosePayFragment;
import com.syderen.drugshop.event.EventOfUpdateOrderList;
import com.syderen.drugshop.event.EventOfWechatPay;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passes itself as the listener to AlipayPay and BillPay, so their paySuccess, payFailed and
 * payCancel calls land in this fragment. The host activity must be an OrderPayManageActivity,
 * because initView casts getActivity() to it.
 */
public class OrderPaySelectFragment extends BaseFragment implements IPayChangeListener {

    /**
     * Polling timing for queryOrderByOps. The first query runs 2 s after the loop starts and then
     * every 5 s. Ticks at about 2, 7, 12, 17, 22 and 27 s send queries. The tick at 32 s sees at
     * least 30 s elapsed and ends the loop, so one loop sends at most six queries.
     */
    private static final long DELAY = 2000L;
    private static final long PERIOD = 5000L;
    private static final long TIMEOUT = 30000L;

    /**
     * Values held in payChannel; pay() and the polling task branch on them.
     */
    public static final int PAY_ALIPAY = 0;
    public static final int PAY_WECHAT = 1;
    public static final int PAY_BILL = 2;

    EnjoyshopToolBar appPay_ToolBar;
    private PriceTextView pay_needmoney;
    private List<UserOrderInfoBean> orderList;
    private UserBean userinfo;

    private LinearLayout alipay_Ly;
    private LinearLayout wechat_Ly;
    private LinearLayout bill_Ly;
    private CheckBox alipay_radioBtn;
    private CheckBox wechat_radioBtn;
    private CheckBox bill_radioBtn;

    private TextView waitPayFinishTime;
    private TextView confirmPay;
    OrderPayManageActivity payManageActivity;

    private AlipayPay alipayPay;
    private WechatPay wechatPay;
    private BillPay billPay;
    /**
     * Set by pay() for each attempt and used as the key by every later result query.
     */
    private String orderPayCode;
    /**
     * Starts on Alipay to match the checkbox that initView checks.
     */
    private int payChannel = PAY_ALIPAY;//2:zhangqi,1:weixin,0:zhifubao
    CountDownTimerView countDownTimer;
    /**
     * Built up with += from each order total when the orders load, so it starts from 0 and is
     * shown as the amount due.
     */
    private float payMoney;
    private TextView goBargainBtn;
    /**
     * isPaying is true from launching a channel until a result or give-up clears it, and pay()
     * refuses to start while it is set. isReturnPaying becomes true once any result path has run,
     * which tells onResume not to start another poll.
     */
    private boolean isPaying;
    private boolean isReturnPaying;
    int companyId;
    /**
     * Counts inconclusive poll answers and is reset to 0 by each pay(). It is a single field, so
     * overlapping polling loops for one payment all advance the same count.
     */
    private int retryCount;
    /** The polling timers started by queryOrderByOps, cancelled when the fragment is destroyed. */
    private final List<Timer> queryTimers = new ArrayList<>();

    /**
     * The isRegistered check keeps a repeated initView from registering twice, which EventBus
     * rejects with an exception.
     */
    @Override
    public void initView(View view) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        payManageActivity = (OrderPayManageActivity) getActivity();
        userinfo = payManageActivity.getBuyUser();
        alipayPay = new AlipayPay(payManageActivity, this);
        wechatPay = new WechatPay(payManageActivity);
        billPay = new BillPay(payManageActivity, this);
        appPay_ToolBar = view.findViewById(R.id.appPay_toolBar);
        appPay_ToolBar.setTitleTextColor(Color.BLACK);
        pay_needmoney = view.findViewById(R.id.pay_needmoney);
        waitPayFinishTime = view.findViewById(R.id.waitPayFinishTime);
        waitPayFinishTime.setVisibility(View.GONE);
        alipay_radioBtn = view.findViewById(R.id.select_alipay);
        wechat_radioBtn = view.findViewById(R.id.select_wechat);
        bill_radioBtn = view.findViewById(R.id.select_bill);
        confirmPay = view.findViewById(R.id.confirmPay);
        goBargainBtn = view.findViewById(R.id.goBargainBtn);
        alipay_radioBtn.setChecked(true);
        wechat_radioBtn.setChecked(false);
        bill_radioBtn.setChecked(false);
        alipay_Ly = view.findViewById(R.id.alipay_Ly);
        // All three channel rows start hidden; the bill row may be revealed just below, and
        // initData decides on Alipay and WeChat once the order items are known.
        alipay_Ly.setVisibility(View.GONE);
        wechat_Ly = view.findViewById(R.id.wechat_Ly);
        wechat_Ly.setVisibility(View.GONE);
        bill_Ly = view.findViewById(R.id.bill_Ly);
        bill_Ly.setVisibility(View.GONE);
        // The bill row is shown for business type 1. For any other type it is shown only when the
        // user type is 1 and the supportzhangqi resource flag is true.
        if (payManageActivity.getBussinessType() == 1) {
            //账期支付
            bill_Ly.setVisibility(View.VISIBLE);
        } else {
            boolean supportzhangqi = getResources().getBoolean(R.bool.supportzhangqi);
            if (userinfo.getUsertype() == 1 && supportzhangqi) {
                //账期支付
                bill_Ly.setVisibility(View.VISIBLE);
            } else {
                bill_Ly.setVisibility(View.GONE);
            }
        }
        initBtnListener();

        // companyId stays 0 when there is no admin bean, and that value is then sent with the Yee
        // payment requests.
        if (app.getAdminBean() != null)
            companyId = app.getAdminBean().getId();
    }

    /**
     * Wires the toolbar back button, the bargain button, the channel choice and the confirm
     * button. The channel rows and the checkboxes both set payChannel and leave exactly one box
     * checked, so together they act like a radio group.
     */
    private void initBtnListener() {
        appPay_ToolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出退出支付的dialog；订单没有取到时直接离开
                if (orderList == null)
                    payManageActivity.finish();
                else
                    payManageActivity.showPayBackDialog(orderList.get(0));
            }
        });
        goBargainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //继续议价按钮
                                if (orderList == null)
                                    return;
                                // Only the first order is handed to the bargain screen, even when
                                // several orders are being paid together.
                                Intent intent = new Intent(payManageActivity, OrderBargainActivity.class);
                                intent.putExtra("userOrderInfo", orderList.get(0));
                                //此标评定是订单详情中调出的议价界面，设置为false
                                intent.putExtra("orderDetailShow",false);
                                startActivity(intent);
                                payManageActivity.overridePendingTransition(0, 0);
            }
        });

        // Tapping a whole row selects its channel, the same as tapping its checkbox.
        alipay_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_ALIPAY;
                alipay_radioBtn.setChecked(true);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
            }
        });
        wechat_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_WECHAT;
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(true);
                bill_radioBtn.setChecked(false);
            }
        });

        bill_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payChannel = PAY_BILL;
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(true);
            }
        });


        // A CheckBox toggles itself before its click listener runs, so re-checking it here keeps a
        // tap on the already-selected box from unchecking it.
        alipay_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipay_radioBtn.setChecked(true);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(false);
                payChannel = PAY_ALIPAY;
            }
        });
        wechat_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(true);
                bill_radioBtn.setChecked(false);
                payChannel = PAY_WECHAT;
            }
        });

        bill_radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipay_radioBtn.setChecked(false);
                wechat_radioBtn.setChecked(false);
                bill_radioBtn.setChecked(true);
                payChannel = PAY_BILL;
            }
        });
        confirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void pay() {
        // Guards against starting a second payment while one is in flight, or a payment before the
        // orders have loaded. Every failure, cancel and timeout path sets isPaying back to false.
        if (isPaying || orderList == null)
            return;

        //业务订单号 = 年月日时分秒毫秒 + 6位随机数 + _用户id + _业务订单数量
        int qIdFront = (int) ((Math.random() * 9 + 1) * 100000);

        // With mergePay, the code is a millisecond timestamp, a six-digit random number, the user
        // id and the order count. Math.random() is in [0,1), so (r*9+1)*100000 lies in
        // [100000,1000000); for example r = 0.5 gives 550000. With two orders the code ends in
        // "_<userId>_2".
        if (mContext.getResources().getBoolean(R.bool.mergePay)) {
            orderPayCode = new SimpleDateFormat("yyyyMMddHHmmssSSS")
                    .format(new Date()) + qIdFront + "_" + userinfo.getId() +
                    "_" + orderList.size();
        } else {
            // Without merging, only the first order's own code identifies the payment.
            orderPayCode = orderList.get(0).getOrdercode();
        }

        // Items from every order are flattened into one list for the channel helpers.
        List<OrderItemBean> list = new ArrayList<>();
        //整合OrderItemBean
        for (UserOrderInfoBean bean : orderList) {
            list.addAll(bean.getOrderItems());
        }
        if (payChannel == PAY_ALIPAY) {
            if (getResources().getBoolean(R.bool.useYee)) {
                // Cleared before launching Alipay so that onResume polls when the user comes back.
                isReturnPaying = false;
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,
                        R.drawable.loading);
                HttpDataRequest.yeepay(orderList,
                        companyId,
                        orderPayCode,
                        String.valueOf(payMoney),
                        "商品", new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String response, int id) {
                                Logger.e("response==" + response);
                                YeepayAlipay alipay = JSON.parseObject(response, YeepayAlipay.class);
                                // The code "00000" is treated as success. Any other code shows the
                                // server's message and resets the button so the user can try
                                // again.
                                if (alipay.getCode().equals("00000")) {
                                    String url = "alipays://platformapi/startapp?saId=10000007&qrcode=" + alipay.getPrePayTn();
                                    final Intent in = new Intent();
                                    in.setAction("android.intent.action.VIEW");
                                    in.setData(Uri.parse(url));
                                    // After a successful launch the loading dialog is left open.
                                    // Nothing here reports the result; it comes from the polling
                                    // that onResume starts when the user returns.
                                    payManageActivity.startActivity(in);
                                } else {
                                    Toast.makeText(payManageActivity, alipay.getMessage(), Toast.LENGTH_SHORT).show();
                                    isPaying = false;
                                    confirmPay.setText("去支付");
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                }
                            }

                            @Override
                            public void error(Call call, Exception e, int id) {
                                isPaying = false;
                                confirmPay.setText("去支付");
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });

            } else {
                alipayPay.alipayPay(orderList, payMoney, orderPayCode, list);
            }
            // These lines run right after the channel call is dispatched, whatever that call later
            // reports.
            retryCount = 0;
            isPaying = true;
            confirmPay.setText("正在支付");
        } else if (payChannel == PAY_WECHAT) {
            // Cleared so that onResume polls after the user returns from WeChat, unless a result
            // event has already set it again.
            isReturnPaying = false;
            // Returns before isPaying is set, so no payment counts as in flight and the user can
            // choose another channel.
            if (!wechatPay.isWXAppInstalled()) {
                Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
                return;
            }
            wechatPay.wechatsubmitOrder(orderList, payMoney, orderPayCode, list);
            retryCount = 0;
            isPaying = true;
            confirmPay.setText("正在支付");
        } else if (payChannel == PAY_BILL) {
            // Bill payment reports back through the listener methods, like the direct Alipay path.
            billPay.requestPay(orderList, payMoney, orderPayCode, list);
            retryCount = 0;
            isPaying = true;
            confirmPay.setText("正在支付");
        }
    }


    /**
     * Setting isReturnPaying first stops onResume from starting a poll while the activity is
     * finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activityClose(EventOfClosePayFragment event) {
        //通知activity关闭
        isReturnPaying = true;
        payManageActivity.finish();
    }

    /**
     * The result code decides the outcome. -2 is a cancel that only resets the button. -1 is a
     * failure that opens the first order's detail and finishes the activity. 0 is checked with the
     * server by polling. Any other value is treated as a failure that only resets the button.
     * orderList is non-null here, because pay() returns early without it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wechatPayResult(EventOfWechatPay response) {
        isReturnPaying = true;
        switch (response.resultCode) {
            case -2:
                Toast.makeText(mContext, "取消支付", Toast.LENGTH_SHORT).show();
                isPaying = false;
                confirmPay.setText("去支付");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
            case -1:
                isPaying = false;
                confirmPay.setText("去支付");
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                OrderManageActivity.actionStartOrderDetail(payManageActivity,
                        orderList.get(0),
                        payManageActivity.getBuyUser(), payManageActivity.getBussinessType(),
                        "微信支付失败到详情界面-1");
                payManageActivity.finish();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
            case 0:
                // Both callback branches clear isPaying and reset the button. On state 1 the
                // polling task has already shown the result screen, so this only adds a toast.
                queryOrderByOps(orderPayCode, new DesPayCallback() {
                    @Override
                    public void onResult(int state, String orderid, String msg) {
                        if (state != 1) {
                            isPaying = false;
                            confirmPay.setText("去支付");
                        } else {
                            isPaying = false;
                            confirmPay.setText("去支付");
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
                break;
            default:
                Toast.makeText(mContext, "支付失败了", Toast.LENGTH_SHORT).show();
                isPaying = false;
                confirmPay.setText("去支付");
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                break;
        }
    }


    /**
     * orderNo is not used. The server is queried with the code from pay(), and the polling task
     * drives the UI itself, so the callback is empty.
     */
    @Override
    public void paySuccess(String orderNo) {
        isReturnPaying = true;
        //向服务器查询这笔业务订单的支付结果
        queryOrderByOps(orderPayCode, new DesPayCallback() {
            @Override
            public void onResult(int state, String orderid, String msg) {

            }
        });
    }



    /**
     * Leaves for the first order's detail screen and finishes the activity, so the button text is
     * not reset here.
     */
    @Override
    public void payFailed(String errorMsg) {
        isReturnPaying = true;
        isPaying = false;
        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
        OrderManageActivity.actionStartOrderDetail(payManageActivity,
                orderList.get(0),
                payManageActivity.getBuyUser(),
                payManageActivity.getBussinessType(),
                "支付宝支付失败去详情界面");
        payManageActivity.finish();
    }

    /**
     * The only effect is to make the fragment ready for another attempt.
     */
    @Override
    public void payCancel() {
        isReturnPaying = true;
        isPaying = false;
        confirmPay.setText("去支付");
        LoadingDialogUtil.getInstance().closeLoadingDialog();
    }

    /**
     * Starts a new Timer, which is tracked in queryTimers, and runs the task on the timer's
     * background thread. On each tick, one of three things happens: the 30 s timeout ends the
     * loop, a query is sent while isPaying is true, or the tick does nothing. After isPaying is
     * cleared by a cancel or an error, the timer keeps ticking idly until the timeout tick cancels
     * it. That tick also resets the button, closes the dialog and calls back with state 3.
     */
    private void queryOrderByOps( String payOrdercode,final DesPayCallback callback) {
        Logger.i("OrderPaySelect, queryOrderByOps call ...");
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,
                R.drawable.loading);
        final long timeStart = System.currentTimeMillis();
        final Timer timer = new Timer();
        queryTimers.add(timer);
        TimerTask task = new TimerTask() {
            private boolean flag = false ;

            @Override
            public void run() {
                // Elapsed time is counted from this method's call, not from the first tick, so the
                // 2 s DELAY is part of the 30 s budget.
                long time = System.currentTimeMillis() - timeStart;
                if(time >= TIMEOUT){
                    Logger.i("opsQueryOrder loop time out, stop loop ...");
                    timer.cancel();
                    // The timeout check runs on the timer thread, so UI changes are posted to the
                    // main thread.
                    payManageActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isPaying = false;
                            confirmPay.setText("去支付");
                            callback.onResult(3,payOrdercode,"");
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    });
                } else if (isPaying) {
                    boolean useYee = getResources().getBoolean(R.bool.useYee);
                    // Yee is queried only for Alipay and WeChat when useYee is set. Bill payments,
                    // and all payments without Yee, use paySuccessResult.
                    if (payChannel != PAY_BILL && useYee) {
                        HttpDataRequest.yeepayquery(companyId, payOrdercode, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String response, int id) {
                                Logger.e("response===" + response);
                                // The plain-text answer "SUCCESS" ends the loop. It shows the
                                // result screen for the first order and posts
                                // EventOfUpdateOrderList so order lists can refresh.
                                if (response.equals("SUCCESS")) {
                                    timer.cancel();
                                    confirmPay.setText("支付完成");
                                    isPaying = false;
                                    callback.onResult(1, payOrdercode, "");
                                    payManageActivity.showPayResultFragment(orderList.get(0));
                                    EventBus.getDefault().post(new EventOfUpdateOrderList());
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                } else if (response.equals("PROCESSING")) {
                                    retryCount++;
                                    if (retryCount == 2) {
                                        new AlertDialog.Builder(mContext)
                                                .setTitle("温馨提示")
                                                .setMessage("暂未查询到支付结果，如果您已取消支付请点击“是”，结束查询，如果已支付，请点击“否”继续等待")

                                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Toast.makeText(mContext, "已取消支付", Toast.LENGTH_SHORT).show();
                                                        isPaying = false;
                                                        confirmPay.setText("去支付");
                                                        LoadingDialogUtil.getInstance().closeLoadingDialog();

                                                    }
                                                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }).show();
                                    } else if (retryCount > 6) {
                                        timer.cancel();
                                        isPaying = false;
                                        confirmPay.setText("去支付");
                                        callback.onResult(0, payOrdercode,
                                                "订单支付失败,如已扣款请联系商户核实");
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    }
                                }

                            }

                            // A failed query is ignored and the next tick simply asks again.
                            @Override
                            public void error(Call call, Exception e, int id) {
                            }
                        });
                    } else {
                        // Paid means state 1 with data "true". Any other data under state 1 counts
                        // as a retry, and more than six retries ends with state 0. A state other
                        // than 1 is ignored.
                        HttpDataRequest.paySuccessResult(payOrdercode, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String response, int id) {
                                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                                int state = jsonResultData.getState();
                                if (state == 1) {
                                    if (jsonResultData.getData().equals("true")) {
                                        timer.cancel();
                                        confirmPay.setText("支付完成");
                                        isPaying = false;
                                        callback.onResult(1, payOrdercode, "");
                                        payManageActivity.showPayResultFragment(orderList.get(0));
                                        EventBus.getDefault().post(new EventOfUpdateOrderList());
                                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                                    } else {
                                        retryCount++;
                                        if (retryCount > 6) {
                                            timer.cancel();
                                            isPaying = false;
                                            confirmPay.setText("去支付");
                                            callback.onResult(0, payOrdercode,
                                                    "订单支付失败,如已扣款请联系商户核实");
                                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                                            Logger.d("query order unknown, stop retry ");
                                        } else {
                                            Logger.d("query order unknown, retry : " + retryCount);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void error(Call call, Exception e, int id) {
                                // A network error stops waiting by clearing isPaying, but the
                                // timer keeps running idly until the timeout tick.
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                                isPaying = false;
                                confirmPay.setText("去支付");
                            }
                        });
                    }
                }
            }
        };
        Logger.i("queryOrderByOps, start query order loop, orderCode = " + payOrdercode);
        timer.schedule(task,DELAY, PERIOD);
    }

    /**
     * Reads the "orderInfoBeans" list and the "showBargain" flag from the arguments, and does
     * nothing without arguments. The server's copy of the orders replaces the passed list once it
     * loads, and only then can pay() proceed.
     */
    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext,
                    R.drawable.loading);
            List<UserOrderInfoBean> orderBeanList = (List<UserOrderInfoBean>) args.getSerializable("orderInfoBeans");
            boolean hasMaHuang = false;
            // If any item has either of the two listed product names, Alipay and WeChat stay
            // hidden and only bill payment is offered.
            for (UserOrderInfoBean bean : orderBeanList) {
                List<OrderItemBean> itemBeans = bean.getOrderItems();
                for (OrderItemBean orderBean : itemBeans) {
                    if (orderBean.getProductname().equals("麻黄") || orderBean.getProductname().equals("炙麻黄")) {
                        hasMaHuang = true;
                    }
                }
            }
            if (hasMaHuang) {
                alipay_Ly.setVisibility(View.GONE);
                wechat_Ly.setVisibility(View.GONE);
                bill_Ly.setVisibility(View.VISIBLE);
                Toast.makeText(payManageActivity, "您购买的商品中有麻黄，炙麻黄类商品，请使用账期支付并联系商户线下付款！", Toast.LENGTH_LONG).show();
            } else {
                alipay_Ly.setVisibility(View.VISIBLE);
                wechat_Ly.setVisibility(View.VISIBLE);
            }

            boolean showBargain = args.getBoolean("showBargain");
            // The loading dialog opened above is closed at the end of both callbacks.
            HttpDataRequest.getOrderData(orderBeanList, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    JsonResultData resultData = JSON.parseObject(response,
                            JsonResultData.class);
                    int state = resultData.getState();
                    if (state == 1) {
                        // orderList is set only on state 1. Otherwise it stays null, and pay() and
                        // the back button treat the orders as not loaded.
                        orderList = JSON.parseArray(resultData.getData(),
                                UserOrderInfoBean.class);
                        for (UserOrderInfoBean bean : orderList) {
                            payMoney += bean.getTotal();
                        }
                        pay_needmoney.setPriceText(payMoney);
                        String createTime = orderList.get(0).getCreatedate();
                        if (!TextUtils.isEmpty(createTime)) {
                            // The deadline is the creation time plus ordercanceltime minutes, and
                            // the countdown runs for the time left. If the resource were 30, the
                            // duration would be 1,800,000 ms. For an order created 10 minutes ago
                            // that leaves 1,200,000 ms, shown as "20分钟00秒".
                            long timeDuration = mContext.getResources().getInteger(R.integer.ordercanceltime) * 60 * 1000;
                            long beginTime = TimeUtil.getStringToDate(createTime, "yyyy-MM-dd HH:mm:ss");
                            beginTime = beginTime + timeDuration;
                            long nowTime = new Date().getTime();
                            SimpleDateFormat format = new SimpleDateFormat("mm分钟ss秒");
                            beginTime = beginTime - nowTime;
                            // When the deadline has already passed, the order is cancelled at once
                            // instead of starting a countdown.
                            if (beginTime > 0) {
                                countDownTimer = new CountDownTimerView(beginTime,
                                        1000, format, waitPayFinishTime);
                                countDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                                    @Override
                                    public void timeFinish() {

                                        cancelOrder();
                                    }
                                });

                                countDownTimer.start();
                                String timerText = waitPayFinishTime.getText().toString();
                                waitPayFinishTime.setText("剩余：" + timerText);
                                waitPayFinishTime.setVisibility(View.VISIBLE);
                            } else {
                                cancelOrder();
                                waitPayFinishTime.setVisibility(View.GONE);
                            }

                        }
                    }
                    // The bargain button is shown only when the yijia flag is set, showBargain is
                    // true and the business type is not 1. This check runs even when loading the
                    // orders failed.
                    if (getResources().getBoolean(R.bool.yijia)) {
                        if (showBargain) {
                            if (payManageActivity.getBussinessType() != 1)
                                goBargainBtn.setVisibility(View.VISIBLE);
                            else
                                goBargainBtn.setVisibility(View.GONE);
                        } else
                            goBargainBtn.setVisibility(View.GONE);
                    } else
                        goBargainBtn.setVisibility(View.GONE);

                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    Toast.makeText(mContext, "订单获取异常", Toast.LENGTH_SHORT).show();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });

        }

    }

    /**
     * Sets isReturnPaying first so onResume does not poll for an order that is being cancelled.
     * Without loaded orders it returns after setting that flag. On state 1 it opens the first
     * order's detail and finishes. Otherwise it shows the server's error and stays. A network
     * error is ignored.
     */
    private void cancelOrder() {
        isReturnPaying = true;

        if (orderList == null || orderList.get(0) == null)
            return;

        HttpDataRequest.ordersCancel(orderList, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData jsonResultData = JSON.parseObject(response, JsonResultData.class);
                int state = jsonResultData.getState();
                if (state == 1) {
                    OrderManageActivity.actionStartOrderDetail(payManageActivity, orderList.get(0),
                            payManageActivity.getBuyUser(), payManageActivity.getBussinessType(),"取消订单到详情界面");
                    isPaying = false;
                    payManageActivity.finish();
                } else {
                    isPaying = false;
                    Toast.makeText(mContext, jsonResultData.getErrmsg(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Cancels the countdown while the fragment is hidden and calls start again when it is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)//显示
        {
            if (countDownTimer != null)
                countDownTimer.start();
        } else {
            if (countDownTimer != null)
                countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //从第三方支付返回时仍处于正在支付状态，主动查询一次支付结果
        if (isPaying && !isReturnPaying) {
            // The polling task handles the UI itself, so the callback is empty.
            queryOrderByOps(orderPayCode, new DesPayCallback() {
                @Override
                public void onResult(int state, String orderid, String msg) {

                }
            });
        }
    }

    /**
     * Cancelling every polling timer stops later ticks from touching this fragment's views or
     * activity after it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
        for (Timer timer : queryTimers)
            timer.cancel();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutViewResourseId() {

        // Layout that holds every view initView looks up.
        return R.layout.orderpayselect;
    }


}
