/*
 * Title bar that inflates its own layout into this RelativeLayout and exposes a left button, a
 * centered title, a right image button and a right text button through setters. The constructor
 * applies the XML attributes once, after inflation, through the same setters that code uses later.
 * The right text button becomes visible whenever text is set, and the right image button whenever
 * a click listener is set.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syderen.ylyt.drugshop.R;

/**
 * 页面标题栏：左侧返回按钮、居中标题、右侧图标按钮或文字按钮
 * 布局属性：toolbarTitle 标题（不调用 setTitle 的页面在布局中给出），rightButtonText 右侧文字按钮
 */
public class EnjoyshopToolBar extends RelativeLayout {
    private ImageButton mLeftButton;
    private TextView mTitleTextView;
    private ImageButton mRightButton;
    private TextView mRightTextView;

    public EnjoyshopToolBar(Context context) {
        this(context, null);
    }

    public EnjoyshopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated children directly to this view, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.enjoyshop_toolbar, this, true);
        mLeftButton = (ImageButton) findViewById(R.id.toolbar_leftButton);
        mTitleTextView = (TextView) findViewById(R.id.toolbar_title);
        mRightButton = (ImageButton) findViewById(R.id.toolbar_rightButton);
        mRightTextView = (TextView) findViewById(R.id.toolbar_rightText);
        // The primary color is only a fallback; a background given in XML, already applied by
        // super, wins.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        // Read after the views exist, because setTitle and setRightButtonText write into them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnjoyshopToolBar);
        CharSequence title = a.getText(R.styleable.EnjoyshopToolBar_toolbarTitle);
        if (title != null) {
            setTitle(title);
        }
        CharSequence rightText = a.getText(R.styleable.EnjoyshopToolBar_rightButtonText);
        if (rightText != null) {
            setRightButtonText(rightText);
        }
        // TypedArray instances are pooled and must be recycled after use.
        a.recycle();
    }

    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }

    public void setTitleTextColor(int color) {
        mTitleTextView.setTextColor(color);
    }

    /**
     * 显示左侧的返回图标
     */
    public void setLeftIcon() {
        // The left button only becomes visible here; setting its click listener alone leaves its
        // visibility unchanged.
        mLeftButton.setImageResource(R.drawable.baseframe_toolbar_back);
        mLeftButton.setVisibility(View.VISIBLE);
    }

    /**
     * 左侧返回图标的颜色
     */
    public void setLeftButtonColor(int color) {
        // Tints the icon through a color filter instead of swapping the drawable.
        mLeftButton.setColorFilter(color);
    }

    public void setLeftButtonOnClickListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    /**
     * 右侧图标按钮（搜索），设置点击事件后显示
     */
    public void setmRightButtonOnClickListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
        mRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * 设置并显示右侧文字按钮
     */
    public void setRightButtonText(CharSequence text) {
        mRightTextView.setText(text);
        mRightTextView.setVisibility(View.VISIBLE);
    }

    public void hideRightButtonText() {
        // Only the text button is hidden; a visible right image button stays.
        mRightTextView.setVisibility(View.GONE);
    }

    public void setRightButtonTextOnClickListener(OnClickListener listener) {
        mRightTextView.setOnClickListener(listener);
    }
}
