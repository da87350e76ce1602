/*
 * Base for request messages that wraps and unwraps the outer {"data": ...} envelope. It keeps the
 * most recent JSON text produced or received in mContent. Subclasses supply toJson() and
 * parseFromJson(JSONObject) for the inner object, plus the matching response through
 * createResponse().
 */
package com.jalnovo.core.base;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PSDKRequest {

    private String mContent;

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getContent() {
        return this.mContent;
    }

    /**
     * Wraps already serialized inner JSON under "data". If strJsonData is not a JSON object, it
     * returns "" and leaves mContent unchanged.
     */
    public String toJson(String strJsonData) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", new JSONObject(strJsonData));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        
        setContent(jsonObject.toString());
        return getContent();
    }

    /**
     * Stores the raw text first, so getContent returns it even if parsing fails. A missing or
     * non-object "data" key throws JSONException, which is printed, and the subclass parser is not
     * called.
     */
    public void parseFromJson(String strJson) {

        setContent(strJson);
        try {
            JSONObject body = new JSONObject(getContent());
            body = body.getJSONObject("data");
            if (body != null)
            {
                parseFromJson(body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract String toJson();

    public abstract void parseFromJson(JSONObject requestBody);

    public abstract PSDKResponse createResponse();
}
