/*
 * JSON array whose nested objects and arrays come back as SafeJsonObject and SafeJsonArray, each
 * built by serializing the element and parsing it again.
 */
package cn.zenmelia.browser.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeJsonArray extends JSONArray {
    public SafeJsonArray(String json) throws JSONException {
        super(json);
    }

    public SafeJsonObject getSafeJsonObject(int index) throws JSONException {
        // Calls super.getJSONObject because the overridden getJSONObject delegates here and would
        // otherwise recurse endlessly.
        return new SafeJsonObject(super.getJSONObject(index).toString());
    }

    public SafeJsonArray getSafeJsonArray(int index) throws JSONException {
        return new SafeJsonArray(super.getJSONArray(index).toString());
    }

    @Override
    public JSONArray getJSONArray(int index) throws JSONException {
        return getSafeJsonArray(index);
    }

    @Override
    public JSONObject getJSONObject(int index) throws JSONException {
        return getSafeJsonObject(index);
    }
}
