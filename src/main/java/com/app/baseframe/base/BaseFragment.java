/*
 * Base class for fragments. onCreateView fills the shared fields (context, application, navigation
 * bar height), inflates the subclass layout and then calls initView and initData in that order.
 * Back presses are forwarded to the host activity.
 */
package com.app.baseframe.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.baseframe.tool.CommonUtil;
import com.syderen.drugshop.MainApplication;

/**
 * Fragment基类：加载布局后依次调用initView、initData
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected MainApplication app;
    /**
     * 底部导航栏高度（px），底部弹窗显示时向上偏移
     */
    protected int navigationBarHeight;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These fields are set before inflating, so initView and initData can already use them.
        mContext = getActivity();
        app = (MainApplication) requireActivity().getApplication();
        navigationBarHeight = CommonUtil.getNavigationBarHeight(mContext);
        // Passes false for attachToRoot because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(getLayoutViewResourseId(), container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * 页面布局id
     */
    protected abstract int getLayoutViewResourseId();

    /**
     * 初始化控件
     * @param view Fragment的根布局
     */
    public void initView(View view) {
    }

    /**
     * 初始化数据，在initView之后调用
     */
    public void initData() {
    }

    /**
     * 交给所在的Activity处理返回
     */
    public void onBackPressed() {
        // In a BaseActivity this either pops the fragment back stack or finishes the activity.
        requireActivity().onBackPressed();
    }
}
