/*
 * Generic dimming single-choice popup showing a title and a list of strings. Clicking an item
 * reports its text and position to the listener and dismisses.
 */
package com.syderen.drugshop.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 底部弹窗：从一列文字中选一项（企业类型、结算类型、业务员等），选中后关闭。
 * 显示时窗口变暗，调用方在关闭监听里恢复
 */
public class SelectCompanyTypePopup extends BasePopup {

    public interface onTypeSelect {
        /**
         * @param companyType 选中的文字
         * @param index       在列表中的位置
         */
        void onSelect(String companyType, int index);
    }

    public SelectCompanyTypePopup(Context context, String title, final List<String> types, final onTypeSelect listener) {
        // Dimming is on, so the caller must restore the window alpha in its own dismiss listener,
        // as OrderRefundSubmitFragment does.
        super(context, R.layout.selectcompanytype_popup, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.selectType_title)).setText(title);
        ListView selectType_list = view.findViewById(R.id.selectType_list);
        selectType_list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, types));
        selectType_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The listener is called without a null check, so callers must always pass one.
                // index is the position in types.
                listener.onSelect(types.get(position), position);
                dismiss();
            }
        });
    }
}
