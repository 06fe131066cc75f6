/*
 * Maps one row of the hotsearch table, used both for stored search history and for hot keywords in
 * the grid. name is the primary key, so saving the same keyword again updates its row, and
 * SearchHistoryStore writes and filters mack as "f".
 */
package com.eldero.android.product.base.search.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 综合搜索历史记录实体类
 */
@Table(name = "hotsearch")
public class HotSearchEntity implements Serializable {

	@Column(name = "name",isId = true)
	private String name;
	@Column(name = "mack")
	private String mack;
	@Column(name = "historyid")
	private String historyid;
	/**
	 * Stored as text, so ordering compares strings; millisecond stamps of equal length sort as
	 * numbers would.
	 */
	@Column(name = "collectiontime")
	private String collectiontime;


	public HotSearchEntity() {}

	public String getCollectiontime() {
		return collectiontime;
	}

	public String getHistoryid() {
		return historyid;
	}

	public String getMack() {
		return mack;
	}

	public String getName() {
		return name;
	}

	public void setCollectiontime(String collectiontime) {
		this.collectiontime = collectiontime;
	}

	public void setHistoryid(String historyid) {
		this.historyid = historyid;
	}

	public void setMack(String mack) {
		this.mack = mack;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "HotsearchEntity{" +
				"name='" + name + '\'' +
				", mack='" + mack + '\'' +
				", historyid='" + historyid + '\'' +
				", collectiontime='" + collectiontime + '\'' +
				'}';
	}
}
