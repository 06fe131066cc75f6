/*
 * Download-settings screen listing every offline category, each with a flag: "1" means selected
 * and "2" means not. It also has a wifi-only switch and a select-all switch, both stored in the
 * "Weimenhui" SharedPreferences under issetting_wifi and issetting_all. initData loads all
 * categories from OfflineDownloadDao and marks as "1" those OfflineDataLoader reports as
 * downloaded. selectedList is then built from those flags. Row taps and the select-all switch
 * change flags and selectedList together. Leaving through the back button or the back key saves
 * selectedList and returns result 44. onResume redraws both switches from the stored preferences.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.offlineDownLoad.adapter.OfflineListAdapter;
import com.eldero.android.product.base.offlineDownLoad.db.OfflineDownloadDao;
import com.eldero.android.product.base.offlineDownLoad.model.entity.DownloadItem;
import com.eldero.android.product.base.offlineDownLoad.model.service.OfflineDataLoader;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 离线下栏目列表Activity
 * */
public class OfflineSetting extends BaseActivity {
	@ViewInject(R.id.list) private ListView listView; // 离线下栏目列表
	@ViewInject(R.id.top_title_txt) private TextView titleText; // 顶部标题
	@ViewInject(R.id.setting_wifi) private ImageView wifiSwitch; // 设置WIFI下下载
	@ViewInject(R.id.open_img) private ImageView allSwitch; // 全选开关

	private OfflineDownloadDao offlineDao;
	/**
	 * Filled from preferences in onResume; the click handlers unbox it, so onResume must have run
	 * first.
	 */
	private Boolean wifiOnly; // 是否仅wifi下载
	private Boolean allSelected; // 是否全选

	private ArrayList<DownloadItem> allList = new ArrayList<DownloadItem>();
	private ArrayList<DownloadItem> downloadedList = new ArrayList<DownloadItem>();
	/**
	 * Mirrors the items flagged "1"; this is the list saved when the screen closes.
	 */
	private ArrayList<DownloadItem> selectedList = new ArrayList<DownloadItem>();

	private SharedPreferences preferences; // 存储下载设置
	private OfflineDataLoader downloadLoader;
	private Handler handler;
	private OfflineListAdapter adapter;

	@Override
	public void initView() {
		
	}
	@Override protected int getLayoutId() {
		return R.layout.offline_list;
	}
	@Override public void initData() {
		// initPreferences creates preferences, which the click handlers write to, so it has to come
		// first.
		initPreferences();
		handler = new Handler() {
		};

		offlineDao = new OfflineDownloadDao(this);
		allList = offlineDao.getAllList();

		downloadLoader = new OfflineDataLoader(this, handler);
		downloadedList = downloadLoader.loadDownloaded();

		// 已下载的栏目标记为选中
		for (int i = 0; i < allList.size(); i++) {
			for (int j = 0; j < downloadedList.size(); j++) {
				if (downloadedList.get(j).getId().equals(allList.get(i).getId())) {
					allList.get(i).setFlag("1");
				}
			}
		}

		adapter = new OfflineListAdapter(allList, this);
		listView.setAdapter(adapter);

		updateAllSwitch();

	}
	@Event(type = AdapterView.OnItemClickListener.class, value = R.id.list) private void listchildListener(AdapterView<?> parent, View view, int position, long id) {
		// A row flagged "1" becomes "2" and leaves selectedList; any other flag becomes "1" and
		// joins it.
		DownloadItem item = allList.get(position);
		if ("1".equals(item.getFlag()) ) {
			item.setFlag("2");
			selectedList.remove(item);
		} else {
			item.setFlag("1");
			selectedList.add(item);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// With 5 categories, 4 selected turns the switch off and saves false; all 5 turn it on and
		// save true.
		if (selectedList == null || selectedList.size() < allList.size()) {
			allSwitch.setBackgroundResource(R.drawable.offline_off);
			allSelected = false;
		} else if (selectedList.size() == allList.size()) {
			allSwitch.setBackgroundResource(R.drawable.offline_on);
			allSelected = true;
		} else
			return;
		preferences.edit().putBoolean("issetting_all", allSelected).apply();// 保存全选状态
	}

	private void initPreferences() {
		// Sets a static flag on OfflineMyList and opens the preference file that the switches read
		// and write.
		OfflineMyList.isOfflineEnabled = true;
		preferences = getSharedPreferences("Weimenhui", MODE_PRIVATE);
		titleText.setText("下载设置");
	}

	/**
	 * 根据已存数据更新全选开关
	 */
	private void updateAllSwitch() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Seeds selectedList from the flags set in initData. The switch image shows off when
		// nothing is selected and on when everything is; a partial selection leaves it as drawn.
		for (int i = 0; i < allList.size(); i++) {
			if ("1".equals(allList.get(i).getFlag())) {
				selectedList.add(allList.get(i));
			}
		}
		if (selectedList == null || selectedList.size() == 0) {
			allSwitch.setBackgroundResource(R.drawable.offline_off);
		} else if (selectedList.size() == allList.size()) {
			allSwitch.setBackgroundResource(R.drawable.offline_on);
		} else
			return;
	}

	/**
	 * 全选开关
	 * */
	@Event(R.id.open_img) private void open_imgOnClick(View v) {
		if (allSelected) {// 全选开关已开启，执行关闭操作
			allSwitch.setBackgroundResource(R.drawable.offline_off);
			allSelected = false;
			preferences.edit().putBoolean("issetting_all", allSelected).apply();
			for (int i = 0; i < allList.size(); i++) {
				if ("1".equals(allList.get(i).getFlag())) {
					allList.get(i).setFlag("2");
				}
				// Removes every item from selectedList, whatever its flag was.
				selectedList.remove(allList.get(i));
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {// 全选开关已关闭，执行开启操作
			allSwitch.setBackgroundResource(R.drawable.offline_on);
			allSelected = true;
			preferences.edit().putBoolean("issetting_all", allSelected).apply();
			// Cleared first so items that were already selected are not added twice.
			selectedList.clear();
			for (int i = 0; i < allList.size(); i++) {
				if (!"1".equals(allList.get(i).getFlag()) ) {
					allList.get(i).setFlag("1");
				}
				selectedList.add(allList.get(i));
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * WIFI下载设置
	 * */
	@Event(R.id.setting_wifi) private void setting_wifiOnClick(View v) {
		if (wifiOnly) {
			wifiSwitch.setBackgroundResource(R.drawable.offline_off);
			wifiOnly = false;
		} else {
			wifiSwitch.setBackgroundResource(R.drawable.offline_on);
			wifiOnly = true;
		}
		preferences.edit().putBoolean("issetting_wifi", wifiOnly).apply();
	}
	/**
	 * 返回
	 * */
	@Event(R.id.top_back_btn) private void top_back_btnOnClick(View v) {
		// Saves the current selection, then returns result code 44 with an empty intent.
		new OfflineDownloadDao(this).saveSelectList(selectedList);
		Intent i = new Intent();
		setResult(44, i);
		this.finish();
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same save and result as the on-screen back button.
			new OfflineDownloadDao(this).saveSelectList(selectedList);
			Intent i = new Intent();
			setResult(44, i);
			this.finish();
		}
		return false;
	}

	@Override protected void onResume() {
		// Both switches default to off when nothing has been stored yet.
		wifiOnly = preferences.getBoolean("issetting_wifi", false);
		allSelected = preferences.getBoolean("issetting_all", false);

		if (wifiOnly) {
			wifiSwitch.setBackgroundResource(R.drawable.offline_on);
		} else {
			wifiSwitch.setBackgroundResource(R.drawable.offline_off);
		}

		if (allSelected) {
			allSwitch.setBackgroundResource(R.drawable.offline_on);
		} else {
			allSwitch.setBackgroundResource(R.drawable.offline_off);
		}

		super.onResume();
	}
	@Override protected void initEvents() {
		
	}
}
