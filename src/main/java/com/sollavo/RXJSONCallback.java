/*
 * Receives the outcome of an SDK request. onSuccess gets the reply data, onFailed gets a whole
 * error reply, and onError by default turns an exception into a failure.
 */
package com.sollavo;

import com.sollavo.error.RXException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public interface RXJSONCallback {

    void onSuccess(JSONObject jsonObject);

    void onFailed(JSONObject jsonObject);

    // 默认把异常当作失败交给 onFailed
    default void onError(RXException e) {
        // Builds {code:-1, msg:...}; String.valueOf turns a null message into the text "null", so
        // msg is always present.
        Map<String, Object> error = new HashMap<>();
        error.put("code", -1);
        error.put("msg", String.valueOf(e.getMessage()));
        onFailed(new JSONObject(error));
    }
}
