package com.eldero.android.product.base.search.model;

import android.app.Activity;

import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Reads the items of a search answer, {"infolist":[...]}, whose keys are InfoEntity's field names.
 */
class SearchResultParser {

    SearchResultParser(Activity activity) {
    }

    ArrayList<InfoEntity> parse(String json) {
        ArrayList<InfoEntity> items = new ArrayList<>();
        try {
            String list = new JSONObject(json).optString("infolist", "[]");
            items.addAll(Arrays.asList(new Gson().fromJson(list, InfoEntity[].class)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
