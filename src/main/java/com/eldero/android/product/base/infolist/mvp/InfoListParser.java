/*
 * Turns an info list answer into its groups with Gson. A malformed answer is caught and, like an
 * empty one for which Gson returns null, gives null, which InfoListModel reports as data_error.
 */
package com.eldero.android.product.base.infolist.mvp;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reads an info list answer: one group of items per column asked for. Null when the answer is no such list.
 */
public class InfoListParser {

    public List<InfoListEntity> parseInfoList(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<List<InfoListEntity>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
