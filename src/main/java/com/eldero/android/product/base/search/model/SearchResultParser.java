/*
 * Flattens a search answer into one list of info items: InfoListParser splits the JSON into
 * groups, and every item of each group is appended in group order.
 */
package com.eldero.android.product.base.search.model;

import android.app.Activity;

import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a search answer, an info list, into its items; none when it is no such list.
 */
public class SearchResultParser {

	/**
	 * The activity is accepted but never kept.
	 */
	public SearchResultParser(Activity activity) {
	}

	public ArrayList<InfoEntity> parse(String json) {
		ArrayList<InfoEntity> items = new ArrayList<InfoEntity>();
		List<InfoListEntity> groups = new InfoListParser().parseInfoList(json);
		// A null group list, as when the answer is no info list, ends the loop at once and the
		// empty list is returned.
		for (int i = 0; groups != null && i < groups.size(); i++) {
			items.addAll(groups.get(i).getInfos());
		}
		return items;
	}
}
