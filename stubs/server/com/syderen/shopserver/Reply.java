// Stand-in for the app's shop server: one answer of a route, written as {"state":1|0,"errmsg":"...","data":...}.
package com.syderen.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Reply {

    final int state;
    final String errmsg;
    final Object data;
    /** A body sent as it is instead of the JSON above (a payment gateway's own answer). */
    private final String raw;

    private Reply(int state, String errmsg, Object data, String raw) {
        this.state = state;
        this.errmsg = errmsg;
        this.data = data;
        this.raw = raw;
    }

    /** state 1 with data (a JSON object/array, a string or a number). */
    public static Reply ok(Object data) {
        return new Reply(1, "", data, null);
    }

    /** state 0 with the message the app shows. */
    public static Reply fail(String errmsg) {
        return new Reply(0, errmsg, null, null);
    }

    /** The body as it is: a payment gateway answers in its own format. */
    public static Reply raw(String body) {
        return new Reply(1, "", null, body);
    }

    String toJson() {
        if (raw != null) {
            return raw;
        }
        JSONObject json = new JSONObject(true);
        json.put("state", state);
        json.put("errmsg", errmsg);
        json.put("data", data);
        return JSON.toJSONString(json);
    }
}
