/*
 * Runs a keyword search screen that shows saved history and hot keywords before a search, and a
 * paged result list after one. The search button and the keyboard search action both save the
 * keyword to history, reset to page 1 and call requestSearch, which asks SearchApi for that page.
 * SearchApi and SearchHistoryStore reply through the one shared handler, and msg.what selects the
 * branch. The isFirstPage and isLoadingMore flags decide whether a page replaces the list or is
 * appended to it. Any unmatched message during a load-more steps pageNumber back.
 */
package com.eldero.android.product.base.search.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.InfoRouter;
import com.eldero.android.product.base.adapter.InfoListAdapter;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.product.base.search.adapter.HotSearchAdapter;
import com.eldero.android.product.base.search.adapter.SearchHistoryAdapter;
import com.eldero.android.product.base.search.entity.HotSearchEntity;
import com.eldero.android.product.base.search.model.SearchApi;
import com.eldero.android.product.base.search.model.SearchHistoryStore;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;

/**
 * 综合搜索
 */
public class SearchInfoActivity extends BaseActivity {

	@ViewInject(R.id.search_back)
	private LinearLayout backLayout;



	@Override
	public void initView() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.search_infolist;
	}

	@ViewInject(R.id.search_et)
	protected EditText searchEditText;
	@ViewInject(R.id.search_tv)
	private TextView searchTextView;
	@ViewInject(R.id.list)
	public SingleLayoutListView resultListView;
	@ViewInject(R.id.proRelLayout)
	private LinearLayout progressLayout; // 正在搜索的布局


	@ViewInject(R.id.history_lin)
	private LinearLayout historyLayout; // 搜索的和搜索热词布局
	@ViewInject(R.id.please_message)
	private TextView emptyMessageView; // 提示文字
	@ViewInject(R.id.history_list)
	private ListView historyListView;
	@ViewInject(R.id.history_gridview)
	private GridView historyGridView;
	@ViewInject(R.id.clearhistory)
	private TextView clearHistoryView;

	@ViewInject(R.id.searchhistory_txt)
	private TextView searchHistoryTitle;

	protected InfoListAdapter newsAdapter;
	private HotSearchAdapter hotSearchAdapter;
	private SearchHistoryAdapter historyAdapter;

	/**
	 * Passed to SearchApi, SearchHistoryStore and both adapters, so replies from the API and the
	 * store come back through handleMessage.
	 */
	public Handler handler;
	protected SearchApi searchApi;
	/**
	 * Holds what the result list shows after a first page; receivedItems is the last page the
	 * handler got.
	 */
	protected ArrayList<InfoEntity> items = new ArrayList<InfoEntity>();
	protected ArrayList<InfoEntity> receivedItems = new ArrayList<InfoEntity>();

	private SearchHistoryStore searchHistoryStore;
	private List<HotSearchEntity> hotSearchItems = new ArrayList<HotSearchEntity>();
	private List<HotSearchEntity> historyItems = new ArrayList<HotSearchEntity>();

	/**
	 * The search paths set these two flags to true and false, and load-more sets them to false and
	 * true, so exactly one is true at any time; the handler reads them to choose between replace
	 * and append.
	 */
	protected boolean isFirstPage = true;
	protected boolean isLoadingMore = false;
	/**
	 * One-based page sent to the API; reset to 1 on each new search.
	 */
	protected int pageNumber = 1;

	/**
	 * Never null after readIntentResourceId, which turns a missing extra into an empty string.
	 */
	private String resourceId = "";
	/**
	 * Reused by load-more, so later pages use the keyword of the last search even if the edit text
	 * has changed since.
	 */
	private String keyword = "";
	protected int clickedPosition;

	@Override
	protected void initData() {
		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchTextView.setOnClickListener(new OnClickListener() {

			// Hides the keyboard first, then validates the trimmed text; empty input only shows a
			// toast and sends no request.
			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager
						.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				isFirstPage = true;
				isLoadingMore = false;
				keyword = searchEditText.getText().toString().trim();
				if ("".equals(keyword)) {
					ToastUtils.showRes(R.string.search_toast_one);
				} else {
					keyword = keyword.trim();
					if ("".equals(keyword)) {
						ToastUtils.showRes(R.string.search_toast_two);
					} else {
						// Saved before the request; because name is the id column, repeating a
						// keyword updates its time instead of adding a row.
						HotSearchEntity hot = new HotSearchEntity();
						hot.setName(keyword);
						searchHistoryStore.saveHistory(hot);

						historyLayout.setVisibility(View.GONE);
						resultListView.setVisibility(View.VISIBLE);

						// Resets paging and empties the shown list before the request, so old
						// results are gone while progressLayout is showing.
						pageNumber = 1;
						items.clear();
						newsAdapter.notifyDataSetChanged();
						progressLayout.setVisibility(View.VISIBLE);
						emptyMessageView.setVisibility(View.GONE);
						requestSearch();
					}
				}
			}
		});
		// Load-more fires on scroll and pull-to-refresh is off, so new first pages come only from
		// the search button or keyboard action.
		resultListView.setCanLoadMore(true);
		resultListView.setAutoLoadMore(true);
		resultListView.setCanRefresh(false);
		resultListView.setMoveToFirstItemAfterRefresh(true);
		resultListView.setDoRefreshOnUIChanged(false);
		resultListView.setOnItemClickListener(onItemClickListener);
		resultListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {

				// pageNumber is bumped before the request; if load-more then ends in the handler's
				// last branch, it is decremented, so the next scroll asks for the same page again.
				isLoadingMore = true;
				isFirstPage = false;
				pageNumber++;
				requestSearch();
			}

		});

		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Repeats the search button's steps; returns true only for IME_ACTION_SEARCH, so
				// other editor actions keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							searchEditText.getWindowToken(), 0);
					isFirstPage = true;
					isLoadingMore = false;
					keyword = searchEditText.getText().toString().trim();
					if ("".equals(keyword)) {
						ToastUtils.showRes(R.string.search_toast_one);
					} else {
						keyword = keyword.trim();
						if ("".equals(keyword)) {
							ToastUtils.showRes(R.string.search_toast_two);
						} else {

							HotSearchEntity hot = new HotSearchEntity();
							hot.setName(keyword);
							searchHistoryStore.saveHistory(hot);

							historyLayout.setVisibility(View.GONE);
							resultListView.setVisibility(View.VISIBLE);

							pageNumber = 1;
							items.clear();
							newsAdapter.notifyDataSetChanged();
							progressLayout.setVisibility(View.VISIBLE);
							emptyMessageView.setVisibility(View.GONE);

							requestSearch();
						}
					}
					return true;
				}
				return false;
			}
		});

		// Tapping a hot keyword or a history row only fills the edit text; the user still has to
		// start the search.
		historyGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				searchEditText.setText(hotSearchItems.get(position).getName());
			}
		});
		historyListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				searchEditText.setText(historyItems.get(position).getName());

			}
		});
		// Empties the shown history before deleting the rows; if delete throws, the error is
		// printed and the screen stays empty anyway.
		clearHistoryView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					historyItems.clear();
					historyAdapter.refresh(historyItems);
					searchHistoryStore.clearHistory();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void initEvents() {

		// Created before the store, adapters and API below, since each keeps this handler for its
		// replies.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == SearchApi.WHAT_SEARCH_RESULT) {
					receivedItems = (ArrayList<InfoEntity>) msg.obj;
					// First page: stop the progress view and show the empty text when the page has
					// no items.
					if (isFirstPage) {
						resultListView.onRefreshComplete();
						progressLayout.setVisibility(View.GONE);
						if (receivedItems.size() <= 0) {
							emptyMessageView.setVisibility(View.VISIBLE);
							emptyMessageView.setText("暂无检索列表");
						} else {
							emptyMessageView.setVisibility(View.GONE);
						}
					} else if (isLoadingMore) {
						resultListView.setLoadFailed(false);
						resultListView.onLoadMoreComplete();
					}
					refreshList();
				} else if (msg.what == 11111) {
					hotSearchItems = (List<HotSearchEntity>) msg.obj;
					hotSearchAdapter.refresh(hotSearchItems);
				} else if (msg.what == 333) {
					// Message 333 comes from SearchHistoryStore.queryHistory.
					historyItems = (List<HotSearchEntity>) msg.obj;
					// 最多保留前五条历史记录
					for (int i = 0; i < historyItems.size(); i++) {
						if (i > 4 ) {
							historyItems.remove(i);
							i=i-1;
						}
					}
					historyAdapter.refresh(historyItems);
					if(historyItems.size()>0){
						clearHistoryView.setVisibility(View.VISIBLE);
						searchHistoryTitle.setVisibility(View.VISIBLE);
					}else{
						clearHistoryView.setVisibility(View.GONE);
						searchHistoryTitle.setVisibility(View.GONE);
					}
				} else if(msg.what==444){
					clearHistoryView.setVisibility(View.GONE);
				}else {
					if (isFirstPage) {
						progressLayout.setVisibility(View.GONE);
						emptyMessageView.setVisibility(View.VISIBLE);
						emptyMessageView.setText("暂无检索列表");
						resultListView.onRefreshComplete();
					} else if (isLoadingMore) {
						emptyMessageView.setVisibility(View.GONE);
						pageNumber--;
						resultListView.setLoadFailed(true);
						resultListView.onLoadMoreComplete();
					}
				}
				super.handleMessage(msg);
			}
		};

		searchHistoryStore = new SearchHistoryStore(SearchInfoActivity.this,handler);
		newsAdapter = new InfoListAdapter(this);
		resultListView.setAdapter(newsAdapter);
		hotSearchAdapter = new HotSearchAdapter(hotSearchItems, this, handler);
		// Transparent selector, so grid taps show no highlight.
		historyGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		historyGridView.setAdapter(hotSearchAdapter);
		historyAdapter = new SearchHistoryAdapter(this, handler,historyItems);
		historyListView.setAdapter(historyAdapter);
		searchHistoryStore.queryHistory();
		searchApi = new SearchApi(this, handler);
		// Read last; resourceId is only used when requestSearch runs.
		readIntentResourceId();
	}

	/**
	 * 获取传递数据
	 */
	public void readIntentResourceId() {
		// Reads the extra "resourceid"; null becomes an empty string, so searchPage never gets
		// null.
		resourceId = getIntent().getStringExtra("resourceid");
		if (resourceId == null) {
			resourceId = "";
		}
	}

	public void requestSearch() {
		// Uses the current keyword, resourceId and pageNumber fields, so callers set those first.
		searchApi.searchPage(keyword, resourceId, pageNumber);
	}

	/**
	 * 重新适配数据
	 */
	protected void refreshList() {
		// A first page replaces items with a copy of the received list; later pages are passed to
		// appendItems instead.
		if (isFirstPage) {
			items.clear();
			items.addAll(receivedItems);
			newsAdapter.setItems(items);
		} else {
			newsAdapter.appendItems(receivedItems);
		}
		newsAdapter.notifyDataSetChanged();
	}

	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts one from the list position before indexing items: position 1 opens
			// items[0].
			clickedPosition = position - 1;
			InfoRouter.route(SearchInfoActivity.this, items.get(clickedPosition),"");
		}
	};
}
