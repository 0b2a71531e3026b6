// Stand-in for the app's shop server: one answer of a route, written as {"state":1|0,"errmsg":"...","data":...}.
package com.syderen.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Reply {

    final int state;
    final String errmsg;
    final Object data;

    private Reply(int state, String errmsg, Object data) {
        this.state = state;
        this.errmsg = errmsg;
        this.data = data;
    }

    /** state 1 with data (a JSON object/array, a string or a number). */
    public static Reply ok(Object data) {
        return new Reply(1, "", data);
    }

    /** state 0 with the message the app shows. */
    public static Reply fail(String errmsg) {
        return new Reply(0, errmsg, null);
    }

    String toJson() {
        JSONObject json = new JSONObject(true);
        json.put("state", state);
        json.put("errmsg", errmsg);
        json.put("data", data);
        return JSON.toJSONString(json);
    }
}
