/*
 * Chat screen between the logged-in user and one merchant. init builds the message and emoji
 * lists; loadChatLog then fetches history and, whatever its outcome, calls connectChat, which gets
 * the socket host from the server and opens a JWebSocketClient. Socket callbacks are posted to
 * handler so they run on the main thread. Outgoing text and cards go through newMessage and send,
 * and receive matches the returning echo against local unsent entries. Pictures take their own
 * path: they are shown at once, uploaded over HTTP, and only then sent with the returned file
 * name.
 */
package com.syderen.drugshop.customer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.SelectImageUtils;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.adapter.ItemChatMessageAdapter;
import com.syderen.drugshop.adapter.ItemEmojiAdapter;
import com.syderen.drugshop.data.ChatMessage;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.drugshop.popup.SelectPhotoPopup;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.drugshop.websocket.JWebSocketClient;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import org.java_websocket.handshake.ServerHandshake;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Call;

/**
 * 客服聊天：与商家客服的聊天页面
 * 先加载聊天记录，再连接聊天服务器（连上后才能发送）；文字、表情、图片发出后立即显示，服务器保存后回传（回显）时标记为已发送；
 * 从商品详情或订单详情进入时，连接后发送该商品或订单的卡片
 */
public class CustomerActivity extends BaseActivity implements SelectImageUtils.takePictureListener {
    /**
     * 经聊天服务器发出的字段（图片只发上传后的文件名，卡片只发商品或订单id）
     */
    private static final SimplePropertyPreFilter SENT_FIELDS = new SimplePropertyPreFilter(
            "fromid", "toid", "companyID", "context", "picturepath", "pid", "oid");

    private TbAdminBean admin;//聊天的商家
    private ProductInfoBean product;//从商品详情进入时咨询的商品
    private UserOrderInfoBean order;//从订单详情进入时咨询的订单
    /**
     * Read once in init from the app; its id is the fromid of every message and part of the socket
     * path.
     */
    private UserBean user;

    private RecyclerView messageRv;
    private RecyclerView emojiRv;
    private EditText input;
    /**
     * Shared with ItemChatMessageAdapter. History, local sends and incoming messages are all
     * appended here, and receive finds echoes by their index in this list.
     */
    private List<ChatMessage> messageList = new ArrayList<>();
    private ItemChatMessageAdapter messageAdapter;
    private List<String> emojiList = new ArrayList<>();
    private SelectImageUtils selectImageUtils;
    /**
     * Null until connectChat succeeds; send treats null and not-open alike as not connected.
     */
    private JWebSocketClient chatClient;
    /**
     * Bound to the main looper so socket callbacks can touch views; onDestroy clears its queue so
     * posted work does not run after the screen is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 启动客服聊天
     * @param activity
     * @param admin 商家
     * @param product 咨询的商品，没有时为null
     * @param order 咨询的订单，没有时为null
     */
    public static void actionStart(Activity activity, TbAdminBean admin, ProductInfoBean product, UserOrderInfoBean order) {
        // All three beans travel as Serializable extras; product and order may be null and are
        // read back the same way in init.
        Intent intent = new Intent(activity, CustomerActivity.class);
        intent.putExtra("admin", admin);
        intent.putExtra("product", product);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        app.addActivity(this);
        Intent intent = getIntent();
        admin = (TbAdminBean) intent.getSerializableExtra("admin");
        product = (ProductInfoBean) intent.getSerializableExtra("product");
        order = (UserOrderInfoBean) intent.getSerializableExtra("order");
        user = app.getUserInfo();
        selectImageUtils = new SelectImageUtils(this);

        EnjoyshopToolBar toolBar = findViewById(R.id.customer_toolBar);
        // init requires the admin extra; the title and every message's recipient come from it.
        toolBar.setTitle(admin.getFullname());
        toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        input = findViewById(R.id.customer_input);

        messageRv = findViewById(R.id.customer_messageRv);
        messageAdapter = new ItemChatMessageAdapter(this, messageList);
        messageAdapter.setProductClickListener(new ItemChatMessageAdapter.IProductClickListener() {
            @Override
            public void OnProductClick(ProductInfoBean data) {
                ProductManageActivity.actionStartToProductDetail(CustomerActivity.this, user, 0, data);
            }

            @Override
            public void onOrderInfoClick(UserOrderInfoBean data) {
                OrderManageActivity.actionStartOrderDetail(CustomerActivity.this, data, user, 0, "客服聊天点击订单到详情界面");
            }
        });
        messageRv.setLayoutManager(new LinearLayoutManager(this));
        messageRv.setAdapter(messageAdapter);

        emojiRv = findViewById(R.id.customer_emojiRv);
        ItemEmojiAdapter emojiAdapter = new ItemEmojiAdapter(this, emojiList);
        emojiAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object data, int position) {
                // An emoji goes out as ordinary text with the item string wrapped in emoji tags;
                // for example, an item a.gif becomes <emoji>a.gif</emoji>.
                sendAndShow(newMessage("<emoji>" + data + "</emoji>"));
            }
        });
        emojiRv.setLayoutManager(new GridLayoutManager(this, 6));
        emojiRv.setAdapter(emojiAdapter);

        initBtnListener();
        loadChatLog();
        loadEmoji();
    }

    private void initBtnListener() {
        findViewById(R.id.customer_sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Blank or whitespace-only input is refused before any connection check.
                if (text.isEmpty()) {
                    Toast.makeText(mContext, "请输入消息内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The input is cleared only when the message actually went out, so text typed
                // while disconnected is kept for a retry.
                if (sendAndShow(newMessage(text))) {
                    input.setText("");
                }
            }
        });
        findViewById(R.id.customer_emojiBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiRv.setVisibility(emojiRv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.customer_pictureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPhotoPopup();
            }
        });
    }

    /**
     * 加载与商家的聊天记录，之后（加载失败也一样）连接聊天服务器
     */
    private void loadChatLog() {
        HttpDataRequest.getTalkNotes(user.getId(), admin.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    // History is appended after anything already in the list, and the view jumps
                    // to the last entry.
                    messageList.addAll(JSON.parseArray(resultData.getData(), ChatMessage.class));
                    messageAdapter.notifyDataSetChanged();
                    messageRv.scrollToPosition(messageList.size() - 1);
                }
                // Connecting is chained here so that history is in the list before any echo
                // arrives. It also runs on failure, so chat still works without history.
                connectChat();
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                connectChat();
            }
        });
    }

    private void loadEmoji() {
        HttpDataRequest.getAllEmoji(new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    emojiList.addAll(JSON.parseArray(resultData.getData(), String.class));
                    // The adapter built in init is reached through emojiRv because no field keeps
                    // it.
                    emojiRv.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {

            }
        });
    }

    /**
     * 连接聊天服务器 ws://<聊天域名>/<projecturl>/websocket/<用户id>/0/（0 为用户端）
     */
    private void connectChat() {
        HttpDataRequest.getChatSocketUrl(new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                // isDestroyed stops a socket from opening for a screen that closed while the URL
                // request was in flight, since onDestroy could no longer close it.
                if (resultData.getState() == 1 && !isDestroyed()) {
                    // The host comes from the server response; only the project path and the user
                    // id are added locally.
                    String socketUrl = "ws://" + resultData.getData() + "/" + getResources().getString(R.string.projecturl)
                            + "/websocket/" + user.getId() + "/0/";
                    chatClient = new JWebSocketClient(URI.create(socketUrl)) {
                        @Override
                        public void onOpen(ServerHandshake handshakedata) {
                            super.onOpen(handshakedata);
                            // Java-WebSocket calls these methods on its own thread, so enabling
                            // the send button and sending the cards are posted to the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.customer_sendBtn).setEnabled(true);
                                    // Cards are sent from onOpen because send refuses while the
                                    // socket is not open.
                                    sendCard();
                                }
                            });
                        }

                        @Override
                        public void onMessage(final String message) {
                            super.onMessage(message);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Parsing also runs on the main thread, together with the list
                                    // update.
                                    receive(JSON.parseObject(message, ChatMessage.class));
                                }
                            });
                        }
                    };
                    chatClient.connect();
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                Toast.makeText(mContext, "连接客服失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 从商品详情、订单详情进入时，发送商品卡片、订单卡片
     */
    private void sendCard() {
        if (product != null) {
            // Cards carry no text. Only the id goes to the server through SENT_FIELDS, while the
            // full bean stays on the local copy for display. When both are given, the product card
            // is sent first.
            ChatMessage message = newMessage(null);
            message.setPid(product.getId());
            message.setSendProductInfo(product);
            sendAndShow(message);
        }
        if (order != null) {
            ChatMessage message = newMessage(null);
            message.setOid(order.getId());
            message.setOrderInfo(order);
            sendAndShow(message);
        }
    }

    /**
     * 服务器发来的消息：自己消息的回显把列表中内容相同、还未发送成功的消息标记为已发送，其余（商家的消息）加入列表
     */
    private void receive(ChatMessage message) {
        // Only messages typed as sent by this user are checked as echoes; merchant messages go
        // straight to showMessage.
        if (message.getMessage_type() == ChatMessage.MSG_TYPE_SEND) {
            for (int i = 0; i < messageList.size(); i++) {
                ChatMessage sent = messageList.get(i);
                // Text, picture path, pid and oid are compared with null-safe equals, and the
                // first unsent match wins. Identical messages are therefore confirmed in order:
                // with two unsent "ok" entries, the first echo marks the first and the second echo
                // marks the second.
                if (!sent.isSendSuccess() && Objects.equals(sent.getContext(), message.getContext())
                        && Objects.equals(sent.getPicturepath(), message.getPicturepath())
                        && Objects.equals(sent.getPid(), message.getPid()) && Objects.equals(sent.getOid(), message.getOid())) {
                    sent.setSendSuccess(true);
                    // The server's time replaces the local timestamp set in newMessage.
                    sent.setStrtime(message.getStrtime());
                    messageAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
        // An echo with no unsent local match is added as a new row.
        showMessage(message);
    }

    /**
     * 自己要发送的消息
     * @param context 文字（表情为<emoji>文件名</emoji>），卡片、图片为null
     */
    private ChatMessage newMessage(String context) {
        ChatMessage message = new ChatMessage();
        message.setMessage_type(ChatMessage.MSG_TYPE_SEND);
        // fromid and toid are sent as strings, while companyID takes the admin id directly.
        message.setFromid(String.valueOf(user.getId()));
        message.setToid(String.valueOf(admin.getId()));
        message.setCompanyID(admin.getId());
        message.setAvatarname(user.getAvatarname());
        // This local time is shown until the echo supplies the server's strtime.
        message.setStrtime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        message.setContext(context);
        return message;
    }

    /**
     * 经聊天服务器发出，没有连接时提示并返回false
     */
    private boolean send(ChatMessage message) {
        if (chatClient == null || !chatClient.isOpen()) {
            Toast.makeText(mContext, "正在连接客服，请稍后再发送", Toast.LENGTH_SHORT).show();
            return false;
        }
        // SENT_FIELDS limits the JSON to the seven listed properties, so local-only data such as
        // the Bitmap and the card beans is not serialized.
        chatClient.send(JSON.toJSONString(message, SENT_FIELDS));
        return true;
    }

    private boolean sendAndShow(ChatMessage message) {
        if (send(message)) {
            // The message is shown only after a successful send, and the entry stays unsent until
            // its echo arrives.
            showMessage(message);
            return true;
        }
        return false;
    }

    private void showMessage(ChatMessage message) {
        messageList.add(message);
        // notifyItemInserted at the new last index avoids rebinding the whole list.
        messageAdapter.notifyItemInserted(messageList.size() - 1);
        messageRv.scrollToPosition(messageList.size() - 1);
    }

    /**
     * 选择图片：拍照或从相册选择
     */
    private void showSelectPhotoPopup() {
        SelectPhotoPopup selectPhotoPopup = new SelectPhotoPopup(mContext, new SelectPhotoPopup.onSelectClickListener() {
            @Override
            public void takePhotoClick() {
                // Camera permission is requested only for the photo path; the album path asks for
                // none here.
                PermissionX.init(CustomerActivity.this).permissions(Manifest.permission.CAMERA)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted) {
                                    selectImageUtils.toCamera(CustomerActivity.this, "chat", false);
                                } else {
                                    Toast.makeText(mContext, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }

            @Override
            public void selectPhotoClick() {
                selectImageUtils.toAlbum(CustomerActivity.this, false);
            }
        });
        selectPhotoPopup.showAtLocation(messageRv, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored. SelectImageUtils was built with this activity as its
        // listener, so it reports back through pictureResult or failed.
        if (resultCode == RESULT_OK) {
            selectImageUtils.dealImageData(this, requestCode, resultCode, data);
        }
    }

    /**
     * 选好的图片先显示在列表中，上传后把文件名发给商家
     */
    @Override
    public void pictureResult(Bitmap bitmap, File file) {
        final ChatMessage message = newMessage(null);
        message.setBitmap(bitmap);
        // The picture is shown right away rather than through sendAndShow, because it can only be
        // sent once the upload returns a picture path.
        showMessage(message);
        HttpDataRequest.sendChatPicture(user.getId(), file, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    // Setting picturepath on the same object that is already in the list lets
                    // receive match the echo to this entry.
                    message.setPicturepath(resultData.getData());
                    // If the socket is not open at this point, send only shows a toast and the
                    // picture stays in the list unsent.
                    send(message);
                } else {
                    Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                Toast.makeText(mContext, "图片发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void failed() {
        Toast.makeText(mContext, "图片读取失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Drops queued onOpen and onMessage work before the views go away, then closes the socket
        // if one was created.
        handler.removeCallbacksAndMessages(null);
        if (chatClient != null) {
            chatClient.close();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.customer_layout;
    }
}
