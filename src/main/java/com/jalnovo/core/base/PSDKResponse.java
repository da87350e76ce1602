/*
 * Base for response messages, mirroring the request base: it stores the last JSON text in mContent
 * and adds or strips the top-level "data" envelope, while subclasses convert the inner object.
 */
package com.jalnovo.core.base;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PSDKResponse {

    private String mContent;

    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * Returns "" without touching mContent when strJsonData is not a JSON object; otherwise it
     * stores and returns the wrapped text.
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

    public abstract String toJson();

    /**
     * The raw text is kept even on failure. If "data" is absent or not an object, JSONException is
     * printed and the subclass parser is skipped.
     */
    public void parseFromJson(String strJson) {

        setContent(strJson);
        try {
            JSONObject body = new JSONObject(getContent());
            body = body.getJSONObject("data");
            if (body != null) {
                parseFromJson(body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract void parseFromJson(JSONObject requestBody);
}
