package com.welnevex.Entity;

import com.google.gson.JsonElement;

/**
 * Envelope whose data has no fixed shape.
 */
public class BaseBean {

    /**
     * Kept as a JSON tree, so toString() gives the JSON text of whatever "data" holds.
     */
    private JsonElement data;

    public JsonElement getData() {
        return data;
    }
}
