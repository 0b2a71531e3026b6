/*
 * Base class for screens. onCreate sets the layout, registers the activity with ActivityCollector
 * and then calls the subclass's init. It also manages one fragment container, whose id comes from
 * getFragmentLayoutId. addToFragment pushes fragments onto the back stack and replaceToFragment
 * swaps them without doing so. onBackPressed pops that stack until one entry is left, then
 * finishes.
 */
package com.app.baseframe.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.syderen.drugshop.MainApplication;

/**
 * Activity基类：设置布局、记录Activity，并提供Fragment切换
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected MainApplication app;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout before init runs, so init can look up views.
        setContentView(getContentViewResourseId());
        app = (MainApplication) getApplication();
        mContext = this;
        // Registered before init; the matching removal happens in onDestroy.
        ActivityCollector.addActivity(this);
        init();
    }

    /**
     * 页面布局id
     */
    protected abstract int getContentViewResourseId();

    /**
     * 初始化页面
     */
    protected abstract void init();

    /**
     * 放置Fragment的容器id，需要显示Fragment的页面重写此方法
     */
    protected int getFragmentLayoutId() {
        // Returns 0, which is not a usable container for the fragment methods below. Subclasses
        // that call those methods must override this.
        return 0;
    }

    public void addToFragment(Class<? extends Fragment> fragmentClass) {
        addToFragment(fragmentClass, null);
    }

    /**
     * 创建Fragment并替换到容器中，以类名为tag加入回退栈
     * @param fragmentClass
     * @param bundle 不为空时作为Fragment的参数
     */
    public void addToFragment(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Creates the fragment through the FragmentFactory by class name, so the fragment class
        // needs a constructor the factory can call.
        Fragment fragment = fragmentManager.getFragmentFactory().instantiate(getClassLoader(), fragmentClass.getName());
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        String tag = fragmentClass.getName();
        // Uses the same class name as both the fragment tag and the back stack entry name.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        fragmentManager.beginTransaction()
                .replace(getFragmentLayoutId(), fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * 用Fragment实例替换容器中的Fragment（不加入回退栈）
     * @param fragment
     * @param bundle 不为空时作为Fragment的参数
     */
    public void replaceToFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        // Adds no back stack entry, so getBackStackEntryCount in onBackPressed does not change.
        getSupportFragmentManager().beginTransaction()
                .replace(getFragmentLayoutId(), fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * 容器中当前显示的Fragment，没有时返回null
     */
    public Fragment getNowFragment() {
        return getSupportFragmentManager().findFragmentById(getFragmentLayoutId());
    }

    /**
     * 当前显示的Fragment的tag（类名），没有时返回""
     */
    public String getFragmentTag() {
        Fragment fragment = getNowFragment();
        if (fragment == null || fragment.getTag() == null) {
            return "";
        }
        return fragment.getTag();
    }

    /**
     * 回退到上一个Fragment，只剩一个时关闭页面
     */
    @Override
    public void onBackPressed() {
        // Example: after two addToFragment calls the count is 2, so back pops to the first
        // fragment. At count 1, finish() runs, so the container is never popped to empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        // Both deregistrations run before super.onDestroy.
        app.removeActivity(this);
        super.onDestroy();
    }
}
