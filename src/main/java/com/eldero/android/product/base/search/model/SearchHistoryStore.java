/*
 * Every write stamps mack "f" and every read or delete filters on it, so only rows written here
 * are seen or removed. saveHistory reports nothing, while the other two methods post to the
 * handler, which must be built before this store.
 */
package com.eldero.android.product.base.search.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import com.eldero.android.product.base.search.entity.HotSearchEntity;

/**
 * Saves, reads and clears search history rows in jmportal.db and reports reading and clearing to the handler.
 */
public class SearchHistoryStore {

	private DbManager.DaoConfig daoConfig;
	private DbManager dbManager;
	private Handler handler;


	public SearchHistoryStore(Activity activity,Handler handler) {
		this.handler = handler;
		daoConfig = new DbManager.DaoConfig()
				.setDbName("jmportal.db")
				.setDbVersion(7)
				.setAllowTransaction(true);
		dbManager = x.getDb(daoConfig);
	}

	public void clearHistory() throws DbException {
		// A failed delete throws before 444 is sent, so the activity's clear button stays visible.
		dbManager.delete(HotSearchEntity.class, WhereBuilder.b("mack","=","f"));
		Message msg = new Message();
		msg.what = 444;
		handler.sendMessage(msg);
	}

	/**
	 * Sends the kept keywords, newest first, as message 333 (none when the table is not made yet).
	 */
	public void queryHistory() {
		List<HotSearchEntity> items = null;
		try {
			items = dbManager.selector(HotSearchEntity.class).where("mack", "=", "f").orderBy("collectiontime", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = 333;
		msg.obj = items == null ? new ArrayList<HotSearchEntity>() : items;
		handler.sendMessage(msg);
	}

	public void saveHistory(HotSearchEntity hot){
        // Current time in millis as text; with name as the id, saving a known keyword rewrites its
        // time and moves it to the top of queryHistory.
        hot.setCollectiontime(String.valueOf(System.currentTimeMillis()));
		hot.setMack("f");
		try {
			dbManager.saveOrUpdate(hot);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
