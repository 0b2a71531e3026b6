/*
 * Shows one of two agreement web pages in a WebView, picked by the int extra "viewIndex" from the
 * starting intent. init reads the extra and sets up the WebView. It then builds the page address
 * with the URL-encoded company and app names from string resources in its query, loads the page
 * and sets the toolbar title. onDestroy detaches the WebView's clients and clears its cache.
 */
package com.syderen.drugshop.agreement;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.ylyt.drugshop.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebAgreementActivity extends BaseActivity {

    EnjoyshopToolBar agreement_Toolbar;
    WebView agreementWeb;
    public static final int AGREEMENT_PRIVATY = 0;
    public static final int AGREEMENT_USER = 1;
    private int viewIndex;

    @Override
    protected void init() {
        app.addActivity(this);
        Intent intent = getIntent();
        // Without the extra, viewIndex keeps its field default of 0, which equals
        // AGREEMENT_PRIVATY, so the privacy page is shown.
        if(intent.hasExtra("viewIndex")){
            viewIndex = intent.getIntExtra("viewIndex",AGREEMENT_PRIVATY);
        }
        agreement_Toolbar = (EnjoyshopToolBar)findViewById(R.id.agreement_Toolbar);
        agreementWeb = (WebView)findViewById(R.id.agreementWeb);

        WebSettings webSettings = agreementWeb.getSettings();
        //初始化settings
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        //设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);

        //加载需要显示的网页
        try {
            // Both names are encoded as UTF-8 so spaces and non-ASCII characters survive in the
            // query string; if encoding threw, the catch only prints the trace and no page loads.
            String companyName = URLEncoder.encode(mContext.getResources().getString(R.string.companyName),"utf-8");
            String appName = URLEncoder.encode(mContext.getResources().getString(R.string.app_name),"utf-8");
            String url = "";
            if(viewIndex == AGREEMENT_PRIVATY) {
                agreement_Toolbar.setTitle("隐私协议");
                url = "http://privacy-host.example/appprivacy/yinsi.html?companyname="+companyName+"&appname="+appName;
                agreementWeb.loadUrl(url);
            }else{
                agreement_Toolbar.setTitle("用户协议");
                url = "http://privacy-host.example/appprivacy/user.html?companyname="+companyName+"&appname="+appName;
                agreementWeb.loadUrl(url);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        agreement_Toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.webagreement_layout;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除 WebView 的引用
        agreementWeb.setWebChromeClient(null);
        agreementWeb.setWebViewClient(null);
        agreementWeb.getSettings().setJavaScriptEnabled(false);
        // Passing true also removes the cached files on disk, not just the in-memory cache.
        agreementWeb.clearCache(true);
    }
}
