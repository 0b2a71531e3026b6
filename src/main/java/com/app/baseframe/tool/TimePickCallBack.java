package com.app.baseframe.tool;

import java.util.Calendar;

/**
 * 日期选择框的结果回调
 */
public interface TimePickCallBack {
    /**
     * 选定了日期
     */
    void time(Calendar selectedDay);

    /**
     * 选择了“长期”（只在显示长期选项时可能调用）
     */
    void changqi();
}
