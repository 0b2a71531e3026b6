// Stand-in for the app's shop server: the form parameters of one request.
package com.syderen.shopserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Form {

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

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

    /** The request's form: the query plus a URL-encoded or a multipart/form-data body. */
    static Form read(String contentType, byte[] body, String query) {
        if (contentType == null || !contentType.startsWith("multipart/form-data")) {
            String text = new String(body, StandardCharsets.UTF_8);
            return new Form(query == null ? text : query + "&" + text);
        }
        Form form = new Form(query);
        // ISO-8859-1 keeps one char per byte, so indexes into the text are indexes into the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf(boundary, start + boundary.length());
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] value = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            if (headers.contains("filename=")) {
                form.files.put(name, value);
            } else {
                form.params.put(name, new String(value, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return form;
    }

    /** The bytes of an uploaded file part, or null when absent. */
    public byte[] file(String name) {
        return files.get(name);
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
