/*
 * Parses an upload answer from its JSON text, keeping the top-level code and, when present, the
 * nested result code; -1 marks a code that the body leaves out.
 */
package com.getui.gs.ias.net.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An upload answer: {"code": 0, "result": {"code": 0}} when the data was taken.
 */
public class UploadResponse {

    private final int code;
    private final Result result;

    public UploadResponse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        code = json.optInt("code", -1);
        JSONObject res = json.optJSONObject("result");
        // result stays null when the body has no result object, so a caller of getResult must test
        // for null before reading its code.
        result = res == null ? null : new Result(res.optInt("code", -1));
    }

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private final int code;

        Result(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
