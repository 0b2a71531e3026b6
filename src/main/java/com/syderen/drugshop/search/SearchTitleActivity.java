/*
 * Lets the user type or pick a search keyword, keeps a separate search history for each search
 * type and user in shared preferences as a JSON array, and hands the keyword to
 * SearchViewManageActivity before closing. Callers start it through one of the actionStart
 * methods. init then reads the extras, picks the hint, builds the hot-keyword and history label
 * rows, and wires the listeners. The search key, the search button, a hot label and a history
 * label all forward the same search_type, category ids, user and bussinessType and then call
 * finish. History is written only by searchAction and is read once, when the screen opens.
 */
package com.syderen.drugshop.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.baseframe.widget.XCFlowLayout;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class SearchTitleActivity extends BaseActivity {


    private ImageView searchview_back, delText, delSearchLabel;

    private TextView searchview_btn;

    private EditText searchEdit;

    /**
     * searchContent is text to prefill from the launching intent. search_type picks the hint, the
     * history key and which result screen opens. The values seen in this code are search_order,
     * search_product, search_storeproduct and search_category.
     */
    private String searchContent, search_type;

    /**
     * Each stays 0 when its extra is absent, and each is passed on unchanged to
     * SearchViewManageActivity.
     */
    private int fristCid, secondCid, bussinessType;

    private XCFlowLayout searchLabelFlow, hotSearchLabelFlow;

    private UserBean user;

    private LinearLayout hotLy;

    /**
     * A category id is put only when it is positive. For 0 or a negative id the extra is left out,
     * so init keeps the field at 0. This variant sends no user and no business type.
     */
    public static void actionStart(Activity activity, String content, String type, int finstCid, int secondCid) {
        Intent intent = new Intent(activity, SearchTitleActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("search_type", type);//search_order search_product search_storeproduct
        if (finstCid > 0)
            intent.putExtra("firstCid", finstCid);
        if (secondCid > 0)
            intent.putExtra("secondCid", secondCid);

        activity.startActivity(intent);
    }

    /**
     * Variant that carries the user and the business type but no category ids.
     */
    public static void actionStart(Activity activity, String content, String type, UserBean user, int bussinessType) {
        Intent intent = new Intent(activity, SearchTitleActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("search_type", type);//search_order search_product search_storeproduct
        intent.putExtra("user", user);
        intent.putExtra("bussinessType", bussinessType);

        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.searchview_layout;
    }

    @Override
    protected void init() {
        app.addActivity(this);

        searchview_back = (ImageView) findViewById(R.id.searchview_back);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        delText = (ImageView) findViewById(R.id.delText);
        searchview_btn = (TextView) findViewById(R.id.searchview_btn);
        delSearchLabel = (ImageView) findViewById(R.id.delSearchLabel);
        searchLabelFlow = findViewById(R.id.searchLabel);
        hotSearchLabelFlow = findViewById(R.id.hotSearchLabel);
        hotLy = (LinearLayout) findViewById(R.id.hotLy);
        // hotLy starts hidden. Only the case with empty content and search_product below makes it
        // visible.
        hotLy.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("content"))
            searchContent = intent.getStringExtra("content");
        if (intent.hasExtra("search_type"))
            search_type = intent.getStringExtra("search_type");

        if (intent.hasExtra("firstCid"))
            fristCid = intent.getIntExtra("firstCid", 0);
        if (intent.hasExtra("secondCid"))
            secondCid = intent.getIntExtra("secondCid", 0);

        if (intent.hasExtra("user"))
            user = (UserBean) intent.getSerializableExtra("user");
        if (intent.hasExtra("bussinessType"))
            bussinessType = intent.getIntExtra("bussinessType", 0);

        // With no prefilled content, the hint depends on search_type, and an unmatched type keeps
        // the layout's own hint. With content, the text is put in the field and the cursor moves
        // to its end, so typing continues after it.
        if (TextUtils.isEmpty(searchContent)) {
            delText.setVisibility(View.GONE);
            searchEdit.setText("");

            if (search_type.equals("search_product")) {
                searchEdit.setHint(R.string.search_product_hint);
                hotLy.setVisibility(View.VISIBLE);
            } else if (search_type.equals("search_storeproduct")) {
                searchEdit.setHint(R.string.search_storeproduct_hint);
            } else if (search_type.equals("search_category")) {
                searchEdit.setHint(R.string.search_product_hint);
            } else if (search_type.equals("search_order"))
                searchEdit.setHint(R.string.search_order_hint);
        } else {
            searchEdit.setText(searchContent);
            delText.setVisibility(View.VISIBLE);

            searchEdit.requestFocus();
            searchEdit.setSelection(searchEdit.getText().length());
        }
        // The history and hot labels are built once here, so keywords saved later appear only when
        // the screen is opened again.
        initHotFlowLayout();
        initFlowLayoutLabel();
        initListener();

    }


    private void initListener() {

        searchview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        delSearchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing asks for confirmation first. On confirm, both the stored history and
                // the history label views are removed, while the hot labels stay.
                new AlertDialog.Builder(mContext)
                        .setTitle("确认删除全部历史记录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearSearchContent();
                                searchLabelFlow.removeAllViews();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int count) {

                // count is the number of characters inserted. Only insertions change the clear
                // icon, so deleting text leaves its visibility as it was.
                if (count > 0) {
                    if (delText.getVisibility() != View.VISIBLE) {
                        delText.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAction();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs after searchAction.
                return false;
            }
        });

        delText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        searchview_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction();
            }
        });
    }

    /**
     * Blank input does nothing. Otherwise the keyword is saved to history before the result screen
     * opens, then the field is emptied and this screen closes.
     */
    private void searchAction() {
        String keyword = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            saveSearchContent(keyword);
            SearchViewManageActivity.actionStart(this, keyword, search_type, fristCid, secondCid, user, bussinessType);
            searchEdit.setText("");
            finish();
        }
    }

    /**
     * Hot keywords come from app.getAdminBean().getHotproducts(). With no admin bean, or a null or
     * empty list, no labels are added. The margins and padding are raw pixel values.
     */
    private void initHotFlowLayout() {
        TbAdminBean adminBean = app.getAdminBean();
        if (null != adminBean) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 15;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;
            List<String> list = adminBean.getHotproducts();
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {

                    TextView hotLabel = new TextView(this);
                    hotLabel.setText(list.get(i));
                    hotLabel.setTextColor(Color.BLACK);
                    hotLabel.setPadding(10, 5, 10, 5);
                    hotLabel.setBackgroundResource(R.drawable.label_bg_style);
                    hotLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A hot keyword opens the results directly and is not added to
                            // history.
                            String keyword = ((TextView) view).getText().toString();
                            SearchViewManageActivity.actionStart(SearchTitleActivity.this, keyword, search_type, fristCid, secondCid, user, bussinessType);
                            searchEdit.setText("");
                            finish();
                        }
                    });
                    hotSearchLabelFlow.addView(hotLabel, lp);
                }
            }
        }

    }

    private void initFlowLayoutLabel() {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 15;
        lp.rightMargin = 10;
        lp.topMargin = 10;
        lp.bottomMargin = 10;
        // Labels appear in stored order, which saveSearchContent keeps with new entries first.
        final List<String> list = getSearchContent();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                TextView view = new TextView(this);
                view.setText(list.get(i));
                view.setTextColor(Color.BLACK);
                view.setPadding(10, 5, 10, 5);
                view.setBackgroundResource(R.drawable.label_bg_style);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a history label searches its keyword again without saving it
                        // again.
                        String keyword = ((TextView) view).getText().toString();

                        SearchViewManageActivity.actionStart(SearchTitleActivity.this, keyword, search_type, fristCid, secondCid, user, bussinessType);
                        searchEdit.setText("");
                        finish();
                    }
                });
                searchLabelFlow.addView(view, lp);
            }
        }
    }

    /**
     * The key is search_type, an underscore and the current user's id, so each type and user gets
     * its own list. A new value goes in front only if it is not already stored, and the old
     * entries follow in their order. Example: with ["a","b"] stored, "c" gives ["c","a","b"],
     * while "b" keeps ["a","b"].
     */
    public void saveSearchContent(String value) {
        String key = search_type + "_" + app.getUserInfo().getId();

        List<String> curhistoryList;
        if (search_type.equals("search_storeproduct")) {
            String historysy = SharedPreferencesData.getInstance(mContext).getData(key);
            curhistoryList = JSON.parseArray(historysy, String.class);
        } else {
            String historysy = SharedPreferencesData.getInstance(mContext).getData(key);

            curhistoryList = JSON.parseArray(historysy, String.class);
        }

        List<String> newHisotryList = new ArrayList<String>();
        if (null != curhistoryList && curhistoryList.size() > 0) {
            if (!curhistoryList.contains(value))
                newHisotryList.add(value);

            newHisotryList.addAll(curhistoryList);
        } else
            newHisotryList.add(value);

        // The whole list is written back as one JSON array string under the same key.
        String data = JSON.toJSONString(newHisotryList);
        SharedPreferencesData.getInstance(mContext).saveData(key, data);
    }

    public List<String> getSearchContent() {
        List<String> result = new ArrayList<String>();
        String key = search_type + "_" + app.getUserInfo().getId();
        String data = SharedPreferencesData.getInstance(mContext).getData(key);
        // A missing or empty value, including the "" written by clearSearchContent, skips parsing
        // and returns an empty list.
        if (!TextUtils.isEmpty(data)) {
            result.addAll(JSON.parseArray(data, String.class));
        }
        return result;
    }

    /**
     * 删除本地搜索历史记录
     */
    private void clearSearchContent() {
        String key = search_type + "_" + app.getUserInfo().getId();
        // Writes an empty string instead of removing the key; getSearchContent reads that as no
        // history.
        SharedPreferencesData.getInstance(mContext).saveData(key, "");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that this activity's closing transition plays with no
        // animation.
        overridePendingTransition(0, 0);
    }

}
