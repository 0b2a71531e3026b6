// Stand-in for the app's shop server: the in-memory data of the shop, seeded from stubs/shop-data.json.
package com.syderen.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The shop's records, one JSON array per section ("users", "addresses", ...), each record a JSON
 * object whose keys are the field names the app's beans use. Tests may read and change records
 * directly; the server synchronizes every request on this object.
 */
public class ShopStore {

    private final JSONObject data;
    private final Map<String, byte[]> files = new HashMap<>();

    ShopStore(JSONObject data) {
        this.data = data;
    }

    static ShopStore load(Path file) throws IOException {
        return new ShopStore(JSON.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
    }

    /** The records of a section; an absent section starts empty. */
    public synchronized JSONArray section(String name) {
        JSONArray list = data.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            data.put(name, list);
        }
        return list;
    }

    /** The records of a section whose field equals value (numbers compare by value, so 15 equals 15.0). */
    public synchronized List<JSONObject> findAll(String section, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < section(section).size(); i++) {
            JSONObject record = section(section).getJSONObject(i);
            if (matches(record.get(field), value)) {
                found.add(record);
            }
        }
        return found;
    }

    /** The first record of a section whose field equals value, or null. */
    public synchronized JSONObject find(String section, String field, Object value) {
        List<JSONObject> found = findAll(section, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public JSONObject appVersion(int companyId) {
        return find("appVersions", "companyid", companyId);
    }

    public JSONObject admin(int companyId) {
        return find("admins", "id", companyId);
    }

    public JSONObject user(int id) {
        return find("users", "id", id);
    }

    /** Keeps an uploaded file; ShopFiles serves it back under its path (e.g. "certificate/user/x.jpg"). */
    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The bytes of an uploaded file, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    private static boolean matches(Object field, Object value) {
        if (field instanceof Number && value instanceof Number) {
            return ((Number) field).doubleValue() == ((Number) value).doubleValue();
        }
        return Objects.equals(field, value);
    }
}
