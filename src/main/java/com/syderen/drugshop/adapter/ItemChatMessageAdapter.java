/*
 * Binds chat messages into a RecyclerView, choosing a received layout or a sent layout from each
 * message's message_type, where 0 means received. getItemViewType stores that type in the
 * messageType field, and getLayoutResourseId and convert both read it back, so they depend on it
 * having been set for the same row just before. Sent rows can show a product card, text, an order
 * card, an in-memory bitmap or a server picture; received rows show text or a picture. Text with
 * emoji tags is built on a worker thread and appended piece by piece through a Handler, and taps
 * on cards and pictures go to IProductClickListener or to a full-size image popup.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.BitmapUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.widget.PriceTextView;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.data.ChatMessage;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.popup.ImageViewShowPopup;
import com.syderen.ylyt.drugshop.R;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ItemChatMessageAdapter extends BaseRecyclerViewAdapter<ChatMessage> {

    /**
     * Receives product-card and order-card taps from sent rows; while it is null those taps do
     * nothing.
     */
    private IProductClickListener productClickListener;
    /**
     * Shared by getItemViewType, getLayoutResourseId and convert; it holds the type of whichever
     * position was looked up last, which matches the row being bound only when that lookup came
     * first.
     */
    private int messageType;
    private TextView contentTv;

    public ItemChatMessageAdapter(Context context, List<ChatMessage> datas) {
        super(context, datas);

    }

    public void setProductClickListener(IProductClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }

    /**
     * Whole-row taps do nothing; only product cards, order cards and pictures react.
     */
    @Override
    public void itemViewClickListener(ChatMessage data, int position) {

    }

    /**
     * Returns the message's own message_type as the view type, so RecyclerView keeps received and
     * sent holders in separate pools; with no data it returns -1 and leaves messageType unchanged.
     */
    @Override
    public int getItemViewType(int position) {

        if (this.getmDatas() != null && this.getmDatas().size() > 0) {
            messageType = this.getmDatas().get(position).getMessage_type();
            return messageType;
        } else {
            return -1;
        }

    }

    /**
     * Any type other than 0 maps to the sent layout, so an unknown type is drawn as a sent
     * message.
     */
    @Override
    protected int getLayoutResourseId() {
        int resourceId;
        if (messageType == 0) {
            resourceId = R.layout.item_chat_receiver;
        } else {
            resourceId = R.layout.item_chat_selfsend;
        }
        return resourceId;
    }

    /**
     * Dispatches on the shared messageType rather than on data itself, which keeps the binding in
     * step with the layout chosen by getLayoutResourseId.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, final ChatMessage data, int position) {
        if (messageType == 0) {
            updateReceiveMessageView(holder, data, position);
        } else {
            updateSendMessageView(holder, data, position);
        }
    }

    /**
     * Hides every optional part first because holders are reused, then shows only the first
     * content that is present, in this priority: product info, text, order info, in-memory bitmap,
     * server picture path. A message with both a product and text therefore shows only the product
     * card.
     */
    private void updateSendMessageView(BaseRecyclerViewHolder holder, final ChatMessage data, int position) {
        TextView timeTv = holder.getView(R.id.tv_sendtime);
        ImageButton sendFialIb = holder.getView(R.id.fail_resend_ib);
        sendFialIb.setVisibility(View.GONE);
        ImageView sendLoadingIv = holder.getView(R.id.sendloading_iv);
        sendLoadingIv.setVisibility(View.GONE);
        TextView isReadTv = holder.getView(R.id.tv_isRead);
        isReadTv.setVisibility(View.GONE);
        final TextView tv_mine_content = holder.getView(R.id.tv_mine_content);
        ImageView avatarIv = holder.getView(R.id.send_avatar_iv);
        final LinearLayout productLy = holder.getView(R.id.right_productLy);
        final LinearLayout sendMsgLy = holder.getView(R.id.right_sendMsgLy);
        sendMsgLy.setVisibility(View.GONE);
        ImageView productImg = holder.getView(R.id.right_ProductImg);
        TextView productName = holder.getView(R.id.right_productName);
        PriceTextView productPrice = holder.getView(R.id.right_productPrice);
        productLy.setVisibility(View.GONE);
        LinearLayout orderLy = holder.getView(R.id.right_orderLy);
        ImageView orderImg = holder.getView(R.id.right_orderImg);
        TextView orderItemName = holder.getView(R.id.right_orderItemName);
        TextView orderContent = holder.getView(R.id.right_orderContent);
        TextView orderCode = holder.getView(R.id.right_orderCode);
        TextView orderCreateTime = holder.getView(R.id.right_orderCreateTime);
        orderLy.setVisibility(View.GONE);
        final ImageView sendPictureIv = holder.getView(R.id.sendPicture);
        sendPictureIv.setVisibility(View.GONE);
        timeTv.setText(data.getStrtime());
        // Sent avatars come from the 'avatar/user/' folder under the server URL; received rows use
        // 'avatar/admin/' instead.
        if (!TextUtils.isEmpty(data.getAvatarname())) {
            String url = mContext.getResources().getString(R.string.serverurl) + "avatar/user/";
            String imgUrl = url + data.getAvatarname();
            Glide.with(mContext).load(imgUrl).into(avatarIv);
        }
        if (data.getSendProductInfo() != null) {
            final ProductInfoBean productInfo = data.getSendProductInfo();
            ProductInfoBean.glideProductImage(mContext, productInfo.getFirstProductImageName(), productImg);
            productName.setText(productInfo.getSyntheticalName(mContext, false));
            productPrice.setPriceTextWithCompany(productInfo.getDiscountPrice(), productInfo.getCompany());
            productLy.setVisibility(View.VISIBLE);
            sendMsgLy.setVisibility(View.GONE);
            // The listener field is read at tap time, not at bind time, so a listener set after
            // binding still gets the event.
            productLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (productClickListener != null) {
                        productClickListener.OnProductClick(productInfo);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(data.getContext())) {
            final String context = data.getContext();
            // Cleared first because the emoji path only appends, one segment at a time. The tag
            // holds this bind's handler, so a reused row drops an earlier message's segments.
            tv_mine_content.setText("");
            tv_mine_content.setTag(null);
            // Emoji text arrives as segments joined by '@!%##'; each segment is either appended as
            // is or, when it contains an emoji tag, has that tag replaced by an image loaded from
            // 'sendPicture/emoji/' on the server.
            if (context.contains("<emoji>")) {
                // Created on the binding thread with no Looper argument, so handleMessage runs on
                // that thread's looper and touches the TextView there; the worker thread only
                // builds spans.
                final Handler mEmojiHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            // Drops segments from an earlier bind: once the row is rebound, its
                            // tag is another handler or null.
                            if (tv_mine_content.getTag() == this) {
                                SpannableString spannableString = (SpannableString) msg.obj;
                                tv_mine_content.append(spannableString);
                            }
                        }
                    }
                };
                tv_mine_content.setTag(mEmojiHandler);
                final Pattern pattern = Pattern.compile("<emoji>(.*)</emoji>");
                final String[] spliteStr = context.split("@!%##");
                // Runs off the binding thread because submit().get() blocks until the emoji bitmap
                // is loaded. All segments go through one Handler in array order, so they are
                // appended in order.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < spliteStr.length; i++) {
                            try {
                                String content = spliteStr[i];
                                Matcher matcher = pattern.matcher(content);
                                if (matcher.find()) {
                                    String strUrl = mContext.getResources().getString(R.string.serverurl) + "sendPicture/emoji/" + matcher.group(1);
                                    // A failed or interrupted load falls into the catch below,
                                    // which only logs, so that whole segment, its text included,
                                    // is missing while later segments still appear.
                                    Bitmap bitmap = Glide.with(mContext).asBitmap().load(strUrl).submit().get();
                                    // Replaces the tag with one space and puts the image span on
                                    // the last character; for 'hi<emoji>a.png</emoji>' the text
                                    // becomes 'hi ' and the image covers that trailing space.
                                    SpannableString spannableString = new SpannableString(matcher.replaceAll(" "));
                                    // BitmapUtil.compass gets an 18dp square, converted to pixels
                                    // for the screen density.
                                    int widthHeight = DensityUtil.dp2px(mContext, 18);
                                    Bitmap mbitmap = BitmapUtil.compass(bitmap, widthHeight, widthHeight);
                                    spannableString.setSpan(new ImageSpan(mContext, mbitmap), spannableString.length() - 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = spannableString;
                                    mEmojiHandler.sendMessage(message);
                                } else {
                                    SpannableString spannableString = new SpannableString(content);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = spannableString;
                                    mEmojiHandler.sendMessage(message);
                                }
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else {
                // Text with no emoji tag is set at once, including any '@!%##' separators it
                // holds.
                tv_mine_content.setText(context);
            }
            sendMsgLy.setVisibility(View.VISIBLE);
        } else if (data.getOrderInfo() != null) {
            // Only the first order item's product supplies the image and name, so the order needs
            // at least one item; the count, total, code and date come from the order itself.
            ProductInfoBean productInfoBean = data.getOrderInfo().getOrderItems().get(0).getProduct();
            ProductInfoBean.glideProductImage(mContext, productInfoBean.getFirstProductImageName(), orderImg);
            orderItemName.setText(productInfoBean.getSyntheticalName(mContext, false));
            orderContent.setText("共" +data.getOrderInfo().getOrdernumber()+"件商品：合计¥" + data.getOrderInfo().getTotal());
            orderCode.setText("订单号：" + data.getOrderInfo().getOrdercode());
            orderCreateTime.setText("创建时间：" + data.getOrderInfo().getCreatedate());
            orderLy.setVisibility(View.VISIBLE);
            orderLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productClickListener != null) {
                        productClickListener.onOrderInfoClick(data.getOrderInfo());
                    }
                }
            });

        } else if (data.getBitmap() != null) {
            sendPictureIv.setImageBitmap(data.getBitmap());
            sendPictureIv.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(data.getPicturepath())) {
            // Server pictures live under 'sendPicture/' at the server URL; the same URL is handed
            // to the popup on tap.
            final String pictureUrl = mContext.getResources().getString(R.string.serverurl) + "sendPicture/" + data.getPicturepath();
            Glide.with(mContext).load(pictureUrl).into(sendPictureIv);
            sendPictureIv.setVisibility(View.VISIBLE);
            sendPictureIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoto(sendPictureIv, pictureUrl);
                }
            });
        }
    }

    /**
     * Received rows carry only text or a picture, and text wins when both are present. The
     * sender's fromid fills the company-name line, and the time line is hidden when the time
     * string is empty.
     */
    private void updateReceiveMessageView(BaseRecyclerViewHolder holder, final ChatMessage data, int position) {
        TextView timeTv = holder.getView(R.id.tv_receivetime);
        ImageView avatarIv = holder.getView(R.id.receive_avatar_iv);
        TextView companyNameTv = holder.getView(R.id.tv_company_name);
        final TextView tv_receive_content = holder.getView(R.id.tv_receive_content);
        final ImageView receivePicture = holder.getView(R.id.receivePicture);
        receivePicture.setVisibility(View.GONE);
        tv_receive_content.setVisibility(View.GONE);
        companyNameTv.setText(data.getFromid());
        // mContext is cast to Activity here, so this adapter must be built with an Activity; image
        // loads are skipped once CommonUtil.isDestroy reports it destroyed.
        if (!TextUtils.isEmpty(data.getAvatarname()) && !CommonUtil.isDestroy((Activity) mContext)) {
            String url = mContext.getResources().getString(R.string.serverurl) + "avatar/admin/" + data.getAvatarname();
            Glide.with(mContext).load(url).into(avatarIv);
        }
        if (!TextUtils.isEmpty(data.getStrtime())) {
            timeTv.setText(data.getStrtime());
            timeTv.setVisibility(View.VISIBLE);
        } else {
            timeTv.setVisibility(View.GONE);
        }
        // Same segment-by-segment emoji path as on the sent side, with the handler tag guarding
        // this TextView against segments from an earlier bind.
        if (!TextUtils.isEmpty(data.getContext())) {
            final String context = data.getContext();
            tv_receive_content.setText("");
            tv_receive_content.setTag(null);
            if (context.contains("<emoji>")) {
                final Handler mEmojiHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            if (tv_receive_content.getTag() == this) {
                                SpannableString spannableString = (SpannableString) msg.obj;
                                tv_receive_content.append(spannableString);
                            }
                        }
                    }
                };
                tv_receive_content.setTag(mEmojiHandler);
                final Pattern pattern = Pattern.compile("<emoji>(.*)</emoji>");
                final String[] spliteStr = context.split("@!%##");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < spliteStr.length; i++) {
                            try {
                                String content = spliteStr[i];
                                Matcher matcher = pattern.matcher(content);
                                if (matcher.find()) {
                                    String strUrl = mContext.getResources().getString(R.string.serverurl) + "sendPicture/emoji/" + matcher.group(1);
                                    Bitmap bitmap = Glide.with(mContext).asBitmap().load(strUrl).submit().get();
                                    SpannableString spannableString = new SpannableString(matcher.replaceAll(" "));
                                    int widthHeight = DensityUtil.dp2px(mContext, 18);
                                    Bitmap mbitmap = BitmapUtil.compass(bitmap, widthHeight, widthHeight);
                                    spannableString.setSpan(new ImageSpan(mContext, mbitmap), spannableString.length() - 1, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = spannableString;
                                    mEmojiHandler.sendMessage(message);
                                } else {
                                    SpannableString spannableString = new SpannableString(content);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = spannableString;
                                    mEmojiHandler.sendMessage(message);
                                }
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else {
                tv_receive_content.setText(context);
            }
            tv_receive_content.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(data.getPicturepath()) && !CommonUtil.isDestroy((Activity) mContext)) {
            final String pictureUrl = mContext.getResources().getString(R.string.serverurl) + "sendPicture/" + data.getPicturepath();
            Glide.with(mContext).load(pictureUrl).into(receivePicture);
            receivePicture.setVisibility(View.VISIBLE);
            receivePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoto(receivePicture, pictureUrl);
                }
            });
        }
    }

    /**
     * Builds a new popup on every tap, loads the URL into it and shows it with bottom gravity and
     * no offset; the tapped view is the parent passed to showAtLocation.
     */
    private void showPhoto(View view, String url) {
        ImageViewShowPopup imageViewShowPopup = new ImageViewShowPopup(mContext);
        imageViewShowPopup.setImageView(url);
        imageViewShowPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * OnProductClick fires only from the product card and onOrderInfoClick only from the order
     * card, both on sent rows; received rows report neither.
     */
    public interface IProductClickListener {
        void OnProductClick(ProductInfoBean data);

        void onOrderInfoClick(UserOrderInfoBean data);
    }
}
