// Stand-in for the app's shop server: the form parameters of one request.
package com.syderen.shopserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Form {

    private final Map<String, String> params = new LinkedHashMap<>();

    /** Parses "a=1&b=x" (URL-encoded, UTF-8); later pairs of the same name win. */
    Form(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The parameter's text, or null when absent. */
    public String str(String name) {
        return params.get(name);
    }

    /** The parameter as an int; throws when it is absent or not a number. */
    public int num(String name) {
        return Integer.parseInt(params.get(name));
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
