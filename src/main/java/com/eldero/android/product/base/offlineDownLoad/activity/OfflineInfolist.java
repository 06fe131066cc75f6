/*
 * Shows the cached articles of one offline category as a paged list that can be pulled to refresh
 * and loads more pages as the user scrolls. initData reads the category passed in by the caller
 * and wires up the list, the adapter and the handler. initEvents then starts the first refresh.
 * loadData asks OfflineDataLoader for a page of 15, and the loader posts the result back through
 * the handler as message 123, where updateList either replaces or extends dataList. Tapping a row
 * checks that the cached article file exists, then opens OfflineSingleContent. A matching result
 * from that screen marks the row read and swaps in the returned item.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.adapter.InfoListAdapter;
import com.eldero.android.product.base.offlineDownLoad.db.OfflineInfoDao;
import com.eldero.android.product.base.offlineDownLoad.model.OfflineFileUtils;
import com.eldero.android.product.base.offlineDownLoad.model.entity.DownloadItem;
import com.eldero.android.product.base.offlineDownLoad.model.entity.InfoItem;
import com.eldero.android.product.base.offlineDownLoad.model.service.OfflineDataLoader;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 离线栏目文章列表Activity
 */
public class OfflineInfolist extends BaseActivity {
	@ViewInject(R.id.offline_list) private SingleLayoutListView listView;
	@ViewInject(R.id.top_title_txt) private TextView titleText;
	@ViewInject(R.id.nodata_layout) private LinearLayout noDataLayout;

	/**
	 * Index into dataList, set when a row is tapped and reused by updateItemFromIntent to replace
	 * that same entry after the content page returns.
	 */
	protected int selectedIndex; // 选中的信息
	private OfflineDataLoader dataLoader;
	protected InfoListAdapter adapter; // 列表适配器
	public Handler handler; // 发布消息的Handler
	protected OfflineInfoDao infoDao; // 数据库管理
	private DownloadItem selectEntity = new DownloadItem();

	/**
	 * The adapter holds this exact list, so it is cleared and appended in place rather than
	 * reassigned.
	 */
	protected ArrayList<InfoItem> dataList = new ArrayList<InfoItem>(); // 数据列表
	/**
	 * Last page delivered by the handler; updateList copies it into dataList.
	 */
	protected ArrayList<InfoItem> pageList = new ArrayList<InfoItem>(); // 每页数据

	/**
	 * Read by updateList: true clears dataList before appending, false appends to it.
	 */
	protected boolean isRefresh = true; // 是否刷新
	protected boolean isLoadingMore = false; // 是否在进行加载更多操作
	protected String searchKeyword = "";
	protected String lastUpdateTime = "";
	protected String currentUrl = "";

	protected int startPage = 1;
	/**
	 * One-based page number passed to loadPage; refresh resets it to 1 and each load-more adds
	 * one.
	 */
	protected int pageIndex = 1; // 分页索引
	protected String cateId = "";
	@Event(R.id.top_back_btn) private void backonClick(View v) {// 点击返回按钮
		this.finish();
	}

	private void initListView() {
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		listView.setCanRefresh(true);
		listView.setMoveToFirstItemAfterRefresh(false);
		listView.setDoRefreshOnUIChanged(false);
		titleText.setText(selectEntity.getTitle());
		infoDao = new OfflineInfoDao(this);
	}
	@Override
	public void initView() {

	}
	@Override protected int getLayoutId() {
		return R.layout.offline_infolist;
	}
	/**
	 * readSelectEntity must run before initListView, which puts selectEntity's title on screen, and
	 * before any load, since it sets cateId.
	 */
	@SuppressLint("HandlerLeak") @Override public void initData() {
		readSelectEntity();
		initListView();
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Only message code 123 carries a page; other codes are ignored. Both the refresh
				// indicator and the load-more indicator are stopped because either action may have
				// caused the load.
				if (msg.what == 123) {
					listView.setLoadFailed(false);
					listView.onRefreshComplete();
					listView.onLoadMoreComplete();
					pageList = (ArrayList<InfoItem>) msg.obj;
					updateList();
				}
			}
		};
		// The adapter wraps dataList itself, so changes to dataList show after
		// notifyDataSetChanged.
		adapter = new InfoListAdapter(dataList, this);
		listView.setAdapter(adapter);
		dataLoader = new OfflineDataLoader(this, handler);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() { // 刷新数据
					@Override public void onRefresh() {
						isRefresh = true;
						isLoadingMore = false;
						pageIndex = 1;
						loadData();
					}
				});
		listView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {// 加载更多
					@Override public void onLoadMore() {
						isLoadingMore = true;
						isRefresh = false;
						// After the first page, one load-more sets pageIndex to 2, and page 2's
						// items are appended after the existing 15.
						pageIndex = pageIndex + 1;
						loadData();
					}
				});
	}
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result codes 33 or 44 whose intent has the "readok" result extra update the list; a
		// cancelled or empty return leaves it unchanged.
		if ((resultCode == 33 || resultCode == 44) && data != null && "readok".equals(data.getStringExtra("result"))) {
			updateItemFromIntent(data);
		}
	}
	/*
	 * 从intent获取当前修改的对象
	 */
	public void updateItemFromIntent(Intent intent) {
		// Records the item as read in the database, then replaces the entry at selectedIndex with
		// the returned object so the row shows the updated state.
		InfoItem newData = (InfoItem) intent.getSerializableExtra("listEntity");
		infoDao.markInfoRead(newData.getId());
		dataList.remove(selectedIndex);
		dataList.add(selectedIndex, newData);
		adapter.notifyDataSetChanged();
	}
	@Override protected void initEvents() {
		refresh();
	}
	public void refresh() {
		isRefresh = true;
		isLoadingMore = false;
		pageIndex = 1;
		listView.showRefreshing();
		loadData();
	}
	/*
	 * 加载数据
	 */
	public void loadData() {
		// Page size is fixed at 15; the data arrives later through the handler, not as a return
		// value.
		dataLoader.loadPage(cateId, 15, pageIndex);
	}
	/*
	 * 更新列表
	 */
	protected void updateList() {
		// Example: a refresh returning 15 items leaves dataList at 15, and a following load-more
		// of 15 brings it to 30. An empty list after a refresh shows the no-data layout.
		if (isRefresh) {
			dataList.clear();
		}
		dataList.addAll(pageList);
		noDataLayout.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
		adapter.notifyDataSetChanged();
	}
	/*
	 * 设置列表项点击事件
	 */
	protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position is shifted down by one, so tapping position 1 opens dataList index 0.
			selectedIndex = position - 1;
			Intent intent = new Intent();// 启动正文页
			intent.putExtra("listEntity", dataList.get(selectedIndex));
			intent.putExtra("cateid", cateId);
			// The cached article lives at offlineDir + "/res{cateId}/{cateId}/info{id}/json.txt".
			// For example, cateId "7" and id "12" give "...res7/7/info12/json.txt". A null or
			// empty read shows the deleted-file toast and opens nothing.
			String content =OfflineFileUtils.readFile(AppConfig.offlineDir+"/res" + cateId + "/" + cateId + "/" + "info" + dataList.get(selectedIndex).getId()+ "/json.txt");
			if (content == null || "".equals(content)) {
				Toast.makeText(getApplicationContext(), "文件已删除！",Toast.LENGTH_SHORT).show();
				return;
			}
			if (dataList == null) {
				Toast.makeText(getApplicationContext(), "文件已删除！",Toast.LENGTH_SHORT).show();
				return;
			}
			InfoItem item = dataList.get(selectedIndex);
			if (item == null) {
				Toast.makeText(getApplicationContext(), "文件已删除！",Toast.LENGTH_SHORT).show();
				return;
			}
			if (cateId == null || "".equals(cateId)) {
				Toast.makeText(getApplicationContext(), "文件已删除！",Toast.LENGTH_SHORT).show();
				return;
			}
			intent.setClass(OfflineInfolist.this, OfflineSingleContent.class);
			// Request code 303; onActivityResult filters the return by result code and extra, not
			// by this request code.
			startActivityForResult(intent, 303); // 启动正文页
		}
	};
	// 读取从上一界面传递过来的数据
	public void readSelectEntity() {
		// If the extra is absent or of another type, the exception is swallowed, cateId keeps
		// its initial "" and selectEntity an empty entity.
		try {
			selectEntity = (DownloadItem) getIntent().getSerializableExtra("offlineSelectEntity");
			cateId = selectEntity.getId();
		} catch (Exception e) {
			e.printStackTrace();
			selectEntity = new DownloadItem();
		}
	}
}
