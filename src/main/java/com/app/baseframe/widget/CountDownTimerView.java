/*
 * Shows a CountDownTimer's remaining time in a TextView by formatting the remaining milliseconds
 * as a UTC date with the given pattern. At the end it shows zero and calls the listener, which
 * onFinish expects to have been set.
 */
package com.app.baseframe.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 倒计时：每次计时把剩余时间按给定格式（如 mm:ss）显示到TextView，结束时通知监听
 */
public class CountDownTimerView extends CountDownTimer {
    private final SimpleDateFormat format;
    private final TextView textView;
    private countDownTimerListener countDownTimerListener;

    /**
     * @param millisInFuture    倒计时总时长（毫秒）
     * @param countDownInterval 计时间隔（毫秒）
     * @param format            剩余时间的显示格式
     * @param textView          显示剩余时间的控件
     */
    public CountDownTimerView(long millisInFuture, long countDownInterval, SimpleDateFormat format, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.format = format;
        // 剩余时长按 UTC 格式化，不受所在时区的偏移影响
        this.format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.textView = textView;
    }

    public void setCountDownTimerListener(countDownTimerListener countDownTimerListener) {
        this.countDownTimerListener = countDownTimerListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 90,500 ms remaining with pattern mm:ss displays 01:30.
        textView.setText(format.format(new Date(millisUntilFinished)));
    }

    @Override
    public void onFinish() {
        // Date(0) formats as all zeros in UTC, so an mm:ss display ends on 00:00.
        textView.setText(format.format(new Date(0)));
        countDownTimerListener.timeFinish();
    }

    public interface countDownTimerListener {
        void timeFinish();
    }
}
