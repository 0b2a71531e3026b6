/*
 * Shows the agency's "about" page in one of two modes, chosen by whether the stored admin record
 * has a website address. With no address, it shows a bundled PDF from assets and, if a resource
 * flag allows, an ExoPlayer video fetched from the server. With an address, it loads the site in a
 * WebView and shows a contact strip only once the page is scrolled near its bottom. The player is
 * created and released in different lifecycle pairs depending on the API level: onStart/onStop
 * above Android M, and onResume/onPause at M and below.
 */
package com.syderen.drugshop.admin;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.ylyt.drugshop.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

public class AboutAdminFragment extends BaseFragment {
    EnjoyshopToolBar aboutAdmin_Toolbar;
    WebView aboutWeb;
    RelativeLayout webLy;
    private LinearLayout assetsLy;
    PDFView pdfView;
    private LinearLayout bottomLy;
    TextView officeAddress;
    TextView servierphone;

    //播放器
    private StyledPlayerView aboutPlayerView;
    ExoPlayer player;

    //中介机构
    int companyId;
    TbAdminBean admin;
    //网址
    String aboutUrl;
    private boolean showVideo;

    AdminManageActivity activity;

    @Override
    public void initView(View view) {
        activity = (AdminManageActivity) getActivity();
        // Read from a boolean resource, so each build variant can switch the video on or off.
        showVideo = activity.getResources().getBoolean(R.bool.showaboutVedio);
        // With no admin record, aboutUrl stays null and companyId stays 0, so the asset branch is
        // taken.
        if (app.getAdminBean() != null) {
            admin = app.getAdminBean();
            companyId = app.getAdminBean().getId();
            aboutUrl = app.getAdminBean().getWebsiteaddress();
        }

        webLy = view.findViewById(R.id.webLy);
        assetsLy = view.findViewById(R.id.assetsLy);
        bottomLy = view.findViewById(R.id.bottomLy);
        officeAddress = view.findViewById(R.id.officeAddress);
        servierphone = view.findViewById(R.id.servierphone);
        // Kept hidden until the scroll listener finds the WebView near its bottom.
        bottomLy.setVisibility(View.GONE);
        aboutWeb = view.findViewById(R.id.aboutWeb);
        pdfView = view.findViewById(R.id.pdfView);
        aboutAdmin_Toolbar = view.findViewById(R.id.aboutAdmin_Toolbar);
        aboutPlayerView = view.findViewById(R.id.aboutPlayerView);

        if (TextUtils.isEmpty(aboutUrl)) {
            assetsLy.setVisibility(View.VISIBLE);
            webLy.setVisibility(View.GONE);

            if(showVideo)
                aboutPlayerView.setVisibility(View.VISIBLE);
            else aboutPlayerView.setVisibility(View.GONE);

            // The PDF is read from the app's assets and scrolls vertically; the load callback only
            // logs.
            pdfView.fromAsset("aboutadmin.pdf")
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            Logger.e("gggggggggggg");
                        }
                    })
                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                    .load();
        } else {
            assetsLy.setVisibility(View.GONE);
            webLy.setVisibility(View.VISIBLE);
            // the video belongs to the hidden asset layout, so no player is built
            showVideo = false;

            aboutWeb.setWebViewClient(new WebViewClient());
            aboutWeb.getSettings().setJavaScriptEnabled(true);//启用js
            aboutWeb.getSettings().setAppCacheEnabled(false);//禁用缓存

            aboutWeb.loadUrl(aboutUrl);

            if (admin != null) {
                // Region and address are joined with no separator.
                officeAddress.setText(admin.getRegion() + admin.getAddress());
                servierphone.setText(admin.getPhone());
            }
        }
        initBtnListener();
    }

    private void initPlayerView() {
        // The video URI is serverurl + "certificate/admin/video_" + companyId + ".mp4". For
        // example, companyId 12 gives ".../certificate/admin/video_12.mp4".
        String videoUrl = mContext.getResources().getString(R.string.serverurl) + "certificate/admin/";
        Uri videoUri = Uri.parse(videoUrl + "video_" + companyId + ".mp4");
        // Each call builds a new player; the matching pause or stop callback releases it and
        // clears the field.
        player = new ExoPlayer.Builder(mContext).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onEvents(Player player, Player.Events events) {
                Player.Listener.super.onEvents(player, events);
            }
        });
        // The playback controls stay hidden until the user touches the view.
        aboutPlayerView.setControllerAutoShow(false);
        aboutPlayerView.setPlayer(player);
        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player lives from onStart to onStop, so it keeps playing while the
        // fragment is visible but paused.
        if (showVideo && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            initPlayerView();
            if (aboutPlayerView != null)
                aboutPlayerView.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // At API 23 and below the player is built here and torn down in onPause.
        if ((showVideo && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) || aboutPlayerView == null) {
            initPlayerView();
            if (aboutPlayerView != null)
                aboutPlayerView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (showVideo && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {

            if (aboutPlayerView != null)
                aboutPlayerView.onPause();
            // The field is nulled after release so the next resume builds a new player instead of
            // reusing a released one.
            player.release();
            player = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This matches the onStart branch, so a player built there is released here.
        if (showVideo && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (aboutPlayerView != null)
                aboutPlayerView.onPause();
            player.release();
            player = null;
        }
    }


    private void initBtnListener() {
        aboutAdmin_Toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // setOnScrollChangeListener exists only from API 23, so older devices never show the
        // bottom strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            aboutWeb.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // d is the gap between the scaled content height and the bottom edge of the
                    // viewport. For example, content 2000 at scale 1.0, view height 1500 and
                    // scrollY 400 give |2000 - 1900| = 100.
                    int d = Math.abs((int) (aboutWeb.getContentHeight() * aboutWeb.getScale() - (aboutWeb.getHeight() + aboutWeb.getScrollY())));

                    // A gap under 160 px shows the strip, and scrolling back up hides it again, so
                    // the strip follows the scroll position.
                    if (d < 160) {
                        Logger.e("处于底端");
                        bottomLy.setVisibility(View.VISIBLE);
                    } else
                        bottomLy.setVisibility(View.GONE);
                }
            });
        }

    }


    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.aboutadmin;
    }


}
