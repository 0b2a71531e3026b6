/*
 * Drives a three-level address picker from the bundled city.json. The province list is filled at
 * construction; clicking a province fills the city list from its "city" array, and clicking a city
 * fills the region list from its "area" strings. Clicking a region reports all three names and
 * closes the popup. The chosen province and city names and the current cities and regions lists
 * are kept in fields between clicks, so each list's positions index the array that filled it.
 */
package com.syderen.drugshop.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.syderen.ylyt.drugshop.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹窗：依次选省、市、区（数据为 assets/city.json：省 name、city；市 name、area），
 * 选定区后关闭。显示时窗口变暗，调用方在关闭监听里恢复
 */
public class CityPickerPopup extends BasePopup {

    private Context mContext;
    private ListView cityPicker_city;
    private ListView cityPicker_region;
    private JSONArray provinces;
    /**
     * These stay empty until a province or city is clicked; the city and region lists have no
     * items before then.
     */
    private JSONArray cities = new JSONArray();
    private List<String> regions = new ArrayList<>();
    private String province;
    private String city;

    public interface onCitySelect {
        void onSelect(String province, String city, String region);
    }

    public CityPickerPopup(Context context, final onCitySelect listener) {
        super(context, R.layout.citypicker_popup, true);
        mContext = context;
        View view = getContentView();
        provinces = JSON.parseArray(readAsset(context, "city.json"));
        ListView cityPicker_province = view.findViewById(R.id.cityPicker_province);
        cityPicker_city = view.findViewById(R.id.cityPicker_city);
        cityPicker_region = view.findViewById(R.id.cityPicker_region);
        cityPicker_province.setAdapter(names(provinces));
        cityPicker_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                province = provinces.getJSONObject(position).getString("name");
                cities = provinces.getJSONObject(position).getJSONArray("city");
                cityPicker_city.setAdapter(names(cities));
                // The region list is cleared because its items belonged to a city of the previous
                // province. A region can be picked only after a city of the new province is
                // clicked, which also replaces city.
                cityPicker_region.setAdapter(null);
            }
        });
        cityPicker_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                city = cities.getJSONObject(position).getString("name");
                regions = cities.getJSONObject(position).getJSONArray("area").toJavaList(String.class);
                cityPicker_region.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, regions));
            }
        });
        cityPicker_region.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // regions is the same list just given to the region adapter, so position maps
                // straight to the region name.
                listener.onSelect(province, city, regions.get(position));
                dismiss();
            }
        });
    }

    /**
     * 列表各项的 name
     */
    private ArrayAdapter<String> names(JSONArray items) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            names.add(items.getJSONObject(i).getString("name"));
        }
        return new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names);
    }

    /**
     * Reads the whole asset as UTF-8 in 4096-byte chunks until read returns -1. On IOException it
     * returns "[]", which parses to an empty province list, so the picker shows nothing instead of
     * failing.
     */
    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "[]";
        }
    }
}
