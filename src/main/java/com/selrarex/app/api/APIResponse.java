package com.selrarex.app.api;

import com.google.gson.JsonElement;

/**
 * The wrapper most api/ calls answer with: a success flag, a readable message and the payload in
 * data. APIHelper converts data into the type each caller expects.
 */
public class APIResponse {

    private boolean success;
    private String message;
    private JsonElement data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }

    /**
     * Handed to OnRequestComplete.onFailure. The message is shown to the user as it is, so it is
     * always readable text.
     */
    public static class Error {

        private String message;

        public Error(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
