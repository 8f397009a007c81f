/*
 * Captures one report when built, merging a map and extra params into a single params object, and
 * renders it as the JSON object EventSender queues.
 */
package com.bralerix.analytics.dispatch.support.model;

import com.bralerix.analytics.dispatch.support.ExtraParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One report: what happened, its parameters and when.
 */
public class ReportItem {
    private final String category;
    private final String action;
    private final String label;
    private final JSONObject params = new JSONObject();
    /**
     * Stamped at construction, not at sending, so a report retried later keeps its first time.
     */
    private final long time = System.currentTimeMillis();

    public ReportItem(String category, String action, String label, Map<String, String> map, ExtraParam... extraParams) throws JSONException {
        this.category = category;
        this.action = action;
        this.label = label;
        // A null map or varargs adds nothing. On a repeated key the later put wins, and org.json's
        // put with a null value removes the key instead of storing it.
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        if (extraParams != null) {
            for (ExtraParam extra : extraParams) {
                params.put(extra.key, extra.value);
            }
        }
    }

    /**
     * A null category, action or label is left out of the object by the same org.json rule.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("category", category)
                .put("action", action)
                .put("label", label)
                .put("params", params)
                .put("time", time);
    }
}
