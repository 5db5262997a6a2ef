/*
 * JSON object whose getters tolerate absent or mistyped keys: strings fall back to an empty
 * string, nested objects to {} and arrays to [], and nested values are parsed again into the Safe
 * types so the same leniency holds at every depth.
 */
package cn.zenmelia.browser.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeJsonObject extends JSONObject {
    public SafeJsonObject(String json) throws JSONException {
        super(json);
    }

    // Missing keys and the literal "null" come back as an empty string.
    @Override
    public String getString(String name)  {
        String value;
        try {
            value =  super.getString(name);
            if (value.equals("null")) {
                value = "";
            }
        } catch (JSONException e) {
            value =  "";
        }
        return value;
    }

    public SafeJsonObject getSafeJsonObject(String name) throws JSONException {
        SafeJsonObject safeJsonObject;
        try {
            // The super call is required because the overridden getJSONObject calls this method;
            // the result is a separately parsed copy, so edits to it do not reach this object.
            safeJsonObject = new SafeJsonObject(super.  getJSONObject(name).toString());
        } catch (JSONException e) {
            // A missing key and a value that is not an object both end up here.
            safeJsonObject = new SafeJsonObject("{}");
        }
        return safeJsonObject;

    }

    public SafeJsonArray getSafeJsonArray(String name) throws JSONException {
        SafeJsonArray safeJsonArray;
        try {
            safeJsonArray = new SafeJsonArray(super.  getJSONArray(name).toString());
        }  catch (JSONException e) {
            safeJsonArray = new SafeJsonArray("[]");
        }
        return safeJsonArray;
    }

    @Override
    public JSONArray getJSONArray(String name) throws JSONException {
        return getSafeJsonArray(name);
    }

    @Override
    public JSONObject getJSONObject(String name) throws JSONException {
        return getSafeJsonObject(name);
    }
}
