/*
 * Stand-in of the community's HTTP server, written for this project (runs and tests only).
 * It is not the real backend, which cannot be had.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A response body: ret_code (a string: "0" success, "-1" failure, or another code) and
 * ret_message first, then the endpoint's own keys, all at the top level, in insertion order.
 */
public class Reply extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public static Reply ok() {
        return code("0", "成功");
    }

    public static Reply fail(String message) {
        return code("-1", message);
    }

    public static Reply code(String code, String message) {
        Reply r = new Reply();
        r.put("ret_code", code);
        r.put("ret_message", message);
        return r;
    }

    /** Adds a key; a null value becomes "" so that no key the app reads is ever missing. */
    public Reply with(String key, Object value) {
        put(key, value == null ? "" : value);
        return this;
    }

    /** A list row: keys and values given in pairs, nulls as "". */
    public static Map<String, Object> row(String... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return row;
    }

    /** An empty list for "rows", to be filled. */
    public static List<Map<String, Object>> rows() {
        return new ArrayList<>();
    }
}
