/*
 * Time helpers. One parses a date string into epoch milliseconds. The other opens a
 * MyDatePickerDialog and turns its date or "changqi" choice into a TimePickCallBack call.
 */
package com.app.baseframe.tool;

import android.app.Activity;
import android.widget.DatePicker;

import com.app.baseframe.widget.MyDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 类描述：时间工具类
 */
public class TimeUtil {

    /**
     * 把时间字符串按 pattern 解析为毫秒时间戳
     *
     * @param dateString 时间字符串，如 2021-01-01 12:00:00
     * @param pattern    格式，如 yyyy-MM-dd HH:mm:ss
     * @return 毫秒时间戳，解析失败返回 0
     */
    public static long getStringToDate(String dateString, String pattern) {
        // A new formatter is built on each call using the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        try {
            // A ParseException returns 0, which callers cannot tell apart from the epoch itself.
            Date date = dateFormat.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 弹出日期选择框，初始为 year 年 month 月（0-11）day 日
     *
     * @param type        选择的精度，现只有 "day"（年月日）
     * @param showChangqi 是否显示“长期”选项，选中时回调 changqi
     * @param callBack    选定日期时回调 time
     */
    public static void showDatePicker(Activity activity, String type, int year, int month, int day, boolean showChangqi, final TimePickCallBack callBack) {
        MyDatePickerDialog dialog = new MyDatePickerDialog(activity, new MyDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar selectedDay = Calendar.getInstance();
                // Only the year, month and day are set; the hour, minute and seconds keep the
                // current time of day.
                selectedDay.set(year, monthOfYear, dayOfMonth);
                callBack.time(selectedDay);
            }
        }, year, month, day);
        // Whether the extra option is shown is set here, before the dialog is displayed.
        dialog.setShowChangqi(showChangqi);
        dialog.setDialogListener(new MyDatePickerDialog.DialogListener() {
            @Override
            public void clickChangqi() {
                // Forwards the extra option's click to changqi.
                callBack.changqi();
            }
        });
        dialog.myShow();
    }
}
