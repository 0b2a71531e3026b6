/*
 * Takes a keyword and its search context from SearchTitleActivity and shows the matching result
 * fragment in searchfragmentContainer. init copies the extras into fields, maps search_type to a
 * message code and sends it to a handler. The handler builds an argument bundle and passes it to
 * replaceToFragment. Product, store-product and category searches all use
 * SearchProductListFragment with different arguments. Order searches use SearchOrderListFragment
 * with the user and business type instead.
 */
package com.syderen.drugshop.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.baseframe.base.BaseActivity;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

public class SearchViewManageActivity extends BaseActivity {

    private String searchContent, searchType;
    private UserBean user;

    private int firstCid, secondCid, bussinessType;

    /**
     * Unlike SearchTitleActivity.actionStart, this puts both category ids every time, even when
     * they are 0.
     */
    public static void actionStart(Activity activity, String content, String type, int finstCid, int secondCid, UserBean user, int bussinessType) {
        Intent intent = new Intent(activity, SearchViewManageActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("search_type", type);//search_order search_product
        intent.putExtra("firstCid", finstCid);
        intent.putExtra("secondCid", secondCid);
        intent.putExtra("user", user);
        intent.putExtra("bussinessType", bussinessType);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.searchviewmanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.searchfragmentContainer;
    }

    @Override
    protected void init() {
        app.addActivity(this);

        Intent intent = getIntent();
        if (intent.hasExtra("content"))
            searchContent = intent.getStringExtra("content");
        if (intent.hasExtra("search_type"))
            searchType = intent.getStringExtra("search_type");


        if (intent.hasExtra("firstCid"))
            firstCid = intent.getIntExtra("firstCid", 0);
        if (intent.hasExtra("secondCid"))
            secondCid = intent.getIntExtra("secondCid", 0);

        if (intent.hasExtra("user"))
            user = (UserBean) intent.getSerializableExtra("user");
        if (intent.hasExtra("bussinessType"))
            bussinessType = intent.getIntExtra("bussinessType", 0);

        // A new Message has what set to 0, so an unrecognised search_type falls through to the
        // product fragment. The handler delivers the message after init returns, not during it.
        Message msg = new Message();
        if (searchType.equals("search_product"))
            msg.what = 0;
        else if (searchType.equals("search_storeproduct"))
            msg.what = 1;
        else if (searchType.equals("search_order"))
            msg.what = 2;
        else if (searchType.equals("search_category"))
            msg.what = 3;
        handler.sendMessage(msg);
    }

    /**
     * Created without a Looper argument, so the handler is bound to the thread that constructs the
     * activity, which is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showProductsFragment();
                    break;
                case 1:
                    showStoreProductFragment();
                    break;
                case 2:
                    showOrderFragment();
                    break;
                case 3:
                    showCategorySearch();
                    break;
            }
        }
    };

    private void showProductsFragment() {
        Bundle args = new Bundle();
        args.putString("search_type", searchType);
        args.putString("searchContent", searchContent);
        // firstCid is passed only when it is positive, and secondCid is never passed for product
        // searches.
        if (firstCid > 0) {
            args.putInt("firstCid", firstCid);
        }

        replaceToFragment(new SearchProductListFragment(), args);

    }

    private void showStoreProductFragment() {
        Bundle args = new Bundle();
        args.putString("search_type", searchType);
        args.putString("searchContent", searchContent);

        replaceToFragment(new SearchProductListFragment(), args);
    }

    /**
     * Order results get no search_type; the fragment receives the user and bussinessType instead.
     */
    private void showOrderFragment() {
        Bundle args = new Bundle();
        args.putString("searchContent", searchContent);
        args.putSerializable("user", user);
        args.putInt("bussinessType", bussinessType);
        replaceToFragment(new SearchOrderListFragment(), args);
    }

    private void showCategorySearch() {
        Bundle args = new Bundle();
        // Category search always passes both ids, as 0 when they were absent.
        args.putInt("firstCid", firstCid);
        args.putInt("secondCid", secondCid);
        args.putString("search_type", searchType);
        args.putString("searchContent", searchContent);
        replaceToFragment(new SearchProductListFragment(), args);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent returns it; the fields set in init are not read
        // again here.
        setIntent(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void finish() {
        super.finish();
        // Disables the closing animation, as SearchTitleActivity does.
        overridePendingTransition(0, 0);
    }

}
