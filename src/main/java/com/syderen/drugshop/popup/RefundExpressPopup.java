/*
 * Lists the courier names from R.array.refundExpresses without dimming. Clicking one passes that
 * string to the optional listener and always dismisses, even when no listener is set.
 */
package com.syderen.drugshop.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syderen.ylyt.drugshop.R;

/**
 * 底部弹窗：选退货的物流公司（R.array.refundExpresses，"其他"时由用户自己填写），选中后关闭
 */
public class RefundExpressPopup extends BasePopup {

    public interface onTrackSelect {
        void onSelect(String name);
    }

    private onTrackSelect selectListener;

    /**
     * @param height 弹窗高度（像素）
     */
    public RefundExpressPopup(Context context, int height) {
        super(context, R.layout.refundexpress_popup, false);
        // Replaces the base's content height with the caller's pixel height, so a long list
        // scrolls inside a fixed-size window.
        setHeight(height);
        final String[] expresses = context.getResources().getStringArray(R.array.refundExpresses);
        ListView expressList = getContentView().findViewById(R.id.refundExpress_list);
        expressList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, expresses));
        expressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectListener != null) {
                    // The same array backs the adapter, so position indexes it directly.
                    selectListener.onSelect(expresses[position]);
                }
                dismiss();
            }
        });
    }

    public void setSelectListener(onTrackSelect selectListener) {
        this.selectListener = selectListener;
    }
}
