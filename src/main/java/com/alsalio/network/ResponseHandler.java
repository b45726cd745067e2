package com.alsalio.network;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses a JSON string (a server reply or a push payload) into an object of the given class.
 */
public class ResponseHandler<T> {

    private String mJson;
    private Class<T> mClass;

    public ResponseHandler(String json, Class<T> cls) {
        mJson = json;
        mClass = cls;
    }

    /**
     * @return the parsed object, or null when the string is null, empty or not valid JSON for
     * the class.
     */
    public T getObject() {
        try {
            return new Gson().fromJson(mJson, mClass);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
