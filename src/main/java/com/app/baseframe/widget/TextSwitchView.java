/*
 * Cycles a TextSwitcher through a list of strings, using the in and out animations loaded in init.
 * A Timer task posts message 1 to mHandler, which runs on the thread that created the view,
 * advances index with wrap-around and calls setText. The timer lives only while the view is
 * attached. Detaching cancels it and drops pending messages, and reattaching builds a new timer
 * and reschedules it from the stored stillTime.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 多行循环轮播
 *
 */
public class TextSwitchView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private List<String> resources = new ArrayList<String>(); //待轮播的数据源
    private int index = 0; //当前显示文字的下标
    private Context context;

    //以下是两个构造方法以及数据源添加方法
    public TextSwitchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The colour and size must be read before init(), because setFactory there builds the
        // switcher's TextViews through makeView at once.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextSwitchView);
        color = typedArray.getColor(R.styleable.TextSwitchView_tsv_textColor, Color.RED);
        textSize = typedArray.getInteger(R.styleable.TextSwitchView_tsv_textSize, 10);
        init();
    }

    private int color;
    private int textSize = 10;
    private Timer timer;
    private long stillTime;
    private void init() {
    	if(timer==null){
    		timer = new Timer();
    	}
        this.setFactory(this);
        Animation in = AnimationUtils.loadAnimation(context, R.anim.text_inanimation);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.text_outanimation);
        this.setInAnimation(in);
        this.setOutAnimation(out);
    }


    public void setResources(List<String> resources) {
       this.resources.clear();
       this.resources.addAll(resources);
       // Restarting at the first item keeps index from pointing past the end of a shorter new
       // list.
       index = 0;
       updateText();
    }
    
    //不在窗口上时只记下时间，回到窗口时开始轮播
    public void setTextStillTime(long time) {
    	stillTime = time;
    	if(timer!=null){
    		// The task fires first after 1 ms and then every time milliseconds; a time of zero or
    		// less makes Timer throw IllegalArgumentException.
    		timer.scheduleAtFixedRate(new MyTask(), 1, time);
    	}
    }

    //离开窗口时停止轮播，回到窗口时重新开始
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// The first attach after construction finds the timer made in init, so only a reattach
    	// after onDetachedFromWindow schedules here.
    	if(timer==null){
    		timer = new Timer();
    		if(stillTime>0){
    			timer.scheduleAtFixedRate(new MyTask(), 1, stillTime);
    		}
    	}
    }

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	if(timer!=null){
    		timer.cancel();
    		timer = null;
    	}
    	// Removing queued message 1 stops a tick posted just before cancel from switching the text
    	// while detached.
    	mHandler.removeMessages(1);
    }
    
    private class MyTask extends TimerTask {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
    	
    }
    
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what == 1){
    			index = next();
    			updateText();
    		}
    		super.handleMessage(msg);
    	}
    };

    //获取显示文字的下一个位置
    private int next() {
       int position = index+1;
       // Wraps past the last item: with 3 items and index 2, position 3 becomes 0. With an empty
       // list the index keeps rising, but updateText shows nothing and setResources resets it.
       if (position > (resources.size()-1)) {
          position = position - resources.size();
       }
       return position;
    }

    //轮换显示文字
    private void updateText() {
       if (resources.size() > 0) {
          this.setText(resources.get(index));
       }
    }

	@Override
	public View makeView() {
		TextView tView = new TextView(context);
		tView.setTextColor(color);
		// setTextSize with a plain number is in scaled pixels.
		tView.setTextSize(textSize);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		tView.setLayoutParams(params);
		return tView;
	}

}
