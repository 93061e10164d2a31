package com.eva.epc.common.util;

import java.util.HashMap;

/** Stand-in for the IM vendor's framework (not published): request parameters built in a chain. */
public class RestHashMap extends HashMap<String, Object> {
    public static RestHashMap n() {
        return new RestHashMap();
    }

    public RestHashMap p(String key, Object value) {
        put(key, value);
        return this;
    }
}
