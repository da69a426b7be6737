/*
 * Runs a search screen for posts. Typed text starts a paged server query whose results fill a
 * waterfall list, and tapping a result adds the query to a per-type history shown as chips.
 * History is read from SharedPreferences as JSON on a background thread and written back on clear
 * and on destroy. Network calls run off the main thread and results are applied on it. The
 * searchStr field marks a request in flight, so typing during a request leads to one follow-up
 * search rather than parallel ones.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

import android.content.Context;
import android.content.Intent;
import android.my.widget.MyFlowLayout;
import android.mywidget.MyEditText;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.SharedPreferencesUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CacheViewAdapter;
import com.comm.androidview.CommViewHolder;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.GsonUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.HelpRecyclerView;
import com.lanrazo.new_pedicure.activity.base.NullAdapter;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeTuijian;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.view.ViewShouyeTuijian;
import com.lanrazo.new_pedicure.viewhelp.ViewDataHelp;

import java.util.ArrayList;

public class DongtaiSearchAct extends BaseActHelp {
	private static final String saveKey = "ZixunSearchAct_saveKey";
	MyEditText myEditText;
	View resLayout;
	View hotLayout;
	View lsLayout;
	MyFlowLayout flowLayoutHot;
	MyFlowLayout flowLayoutLs;
	/**
	 * Search history in insertion order, capped at 20 entries by the item click handler; it backs
	 * the history chip adapter and is stored as a JSON list of strings.
	 */
	ArrayList<String> listLs;
	View vClear;
	/**
	 * Latest trimmed input from the edit text; null until the first text change.
	 */
	private String intputStr;
	/**
	 * Query of the request in flight, or null when idle; the input listener starts a search only
	 * while this is null.
	 */
	private String searchStr;
	HelpRecyclerView helpRecyclerView;
	private final int pageSize = 20;
	private int type = 0;
	/**
	 * Paging cursor sent to the server: 1 for a first page, the createTime of the 20th item of the
	 * last page for the next page, and 0 once a short page shows there is no more.
	 */
	private long lastTime = 0;
	private ArrayList<ShouYeTuijian> dataList;
	ItemHelpShouYe itemHelpShouYe;
	ViewDataHelp<ShouYeTuijian> viewDataHelp;

	public static void open(Context context, int type) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		BaseAct.open(context, DongtaiSearchAct.class, intent);
	}

	/**
	 * History is kept per type, so type 2 reads and writes ZixunSearchAct_saveKey_2.
	 */
	private String getSaveKey() {
		return saveKey + "_" + type;
	}

	private void loadLs() {
		BackgroundThreadUtil.execute(() -> {
			String json = SharedPreferencesUtil.getString(mActivity, getSaveKey(), "");
			ArrayList<String> share = GsonUtil.jsonToList(json, String.class);
			HandlerUtil.post(() -> {
				// Loaded entries are appended, so any entries added before the load finishes stay
				// ahead of the stored ones; a null parse result changes nothing.
				if (share != null) {
					listLs.addAll(share);
					flowLayoutLs.notifyDataSetChanged();
					if (listLs.size() > 0) {
						lsLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		});
	}

	private void clear() {
		MessageDialogUtil.showMessageCenter(mActivity, "是否清空历史记录", "否", "是", new ProjMsgDialog.OnClick() {
			@Override
			public void onClick(ProjMsgDialog dialog, int type) {
				// Only callback type 3 clears; any other type leaves the history untouched.
				if (type == 3) {
					listLs.clear();
					lsLayout.setVisibility(View.GONE);
					flowLayoutLs.notifyDataSetChanged();
					// Persists the now empty list so the cleared history does not return on the
					// next load.
					saveList();
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_main_search;
	}

	@Override
	public void initView() {
		BaseAct.setBlackStateFont(mActivity);
		BaseAct.setStatusBarColor(mActivity,R.color.white);
		// Read before loadLs runs, because getSaveKey uses it to choose which stored history to
		// load.
		type = getIntent().getIntExtra("type", 0);
		UmengHelp.event(mActivity,"动态搜索");
		resLayout = findViewById(R.id.zixun_search_res_layout);

		myEditText = findViewById(R.id.et_myedittext);
		myEditText.getEditText().setHint("搜索您想知道的内容");

		hotLayout = findViewById(R.id.zixun_search_layout_hot);
		hotLayout.setVisibility(View.GONE);
		lsLayout = findViewById(R.id.zixun_search_layout_ls);
		flowLayoutHot = findViewById(R.id.zixun_search_flowlayout_hot);
		flowLayoutLs = findViewById(R.id.zixun_search_flowlayout_ls);
		vClear = findViewById(R.id.zixun_search_flowlayout_ls_del);

		listLs = new ArrayList<>();
		lsLayout.setVisibility(View.GONE);

		flowLayoutLs.setChildIml(new CacheViewAdapter<String>(listLs, flowLayoutLs, R.layout.item_zixun_search_ls) {
			@Override
			public void convert(CommViewHolder holder, String str, int position) {
				TextView textView = holder.getView(R.id.textview);
				textView.setText(str);
				textView.setTag(str);
				textView.setOnClickListener(clickListener);
			}
		});
		loadLs();

		myEditText.setInputChange(s -> {
			intputStr = s.trim();
			if (intputStr.length() == 0) {
				resLayout.setVisibility(View.GONE);
			} else {
				resLayout.setVisibility(View.VISIBLE);
			}
			// While a request is in flight only intputStr is updated; the finishing request sees
			// the new value and searches again.
			if (searchStr == null) {
				search(intputStr);
			}
		});

		myEditText.getCancelView().setOnClickListener(clickListener);
		vClear.setOnClickListener(clickListener);
		resLayout.setOnClickListener(clickListener);

		helpRecyclerView = new HelpRecyclerView(mActivity) {
			@Override
			public void loadMore() {
				DongtaiSearchAct.this.loadMore();
			}
		};
		helpRecyclerView.initView(mActivity);
		helpRecyclerView.recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mActivity.isInputLayoutShow()) {
					hideInput();
				}
				return false;
			}
		});

		dataList = new ArrayList<>();
		viewDataHelp = new ViewDataHelp<>();
		itemHelpShouYe = new ItemHelpShouYe(mActivity);
		// Records the current query when a result is tapped, skipping empty text and duplicates.
		itemHelpShouYe.setItemClick(v -> {
			String str = myEditText.getEditText().getText().toString().trim();
			if (str.length() > 0 && !listLs.contains(str)) {
				listLs.add(str);
				// Drops the oldest entries first, so a 21st entry removes the one at index 0.
				while (listLs.size() > 20) {
					listLs.remove(0);
				}
				flowLayoutLs.notifyDataSetChanged();
			}
			if (listLs.size() > 0) {
				lsLayout.setVisibility(View.VISIBLE);
			}
		});
		ViewDataHelp.setPubuMode(mActivity, helpRecyclerView, true);
		helpRecyclerView.setAdataer(dataList, new ItemHelpShouYe.CommAdapter2(itemHelpShouYe, true), new NullAdapter());
		helpRecyclerView.recyclerView.setPadding(
				ViewShouyeTuijian.setPubuPadding,
				0,
				ViewShouyeTuijian.setPubuPadding, 0);

		BaseAct.regMsgFinish(mActivity, handlerMsgKey, "ZixunSearchAct_close");
	}

	/**
	 * Starts a fresh search: the cursor is reset to 1 and isLoadMore is cleared so the results
	 * replace the list.
	 */
	private void search(String str) {
		this.searchStr = str;
		lastTime = 1;
		helpRecyclerView.isLoadMore = false;
		search();
	}

	/**
	 * Keeps the cursor left by the previous page, and isLoadMore makes the results append.
	 */
	private void loadMore() {
		helpRecyclerView.isLoadMore = true;
		helpRecyclerView.showLoadMore();
		search();
	}

	View.OnClickListener clickListener = new OnClickDelayed() {
		public void click(View view) {
			// Taps on the result layout are consumed here so they do not reach the tag branch
			// below.
			if (view == resLayout) {
			} else if (view == myEditText.getCancelView()) {
				finish();
			} else if (view == vClear) {
				clear();
			} else {
				// History chips carry their text as the tag; the text is put into the field with
				// the cursor at the end, then searched.
				String string = (String) view.getTag();
				if (string != null) {
					myEditText.getEditText().setText(string);
					myEditText.getEditText().setSelection(string.length());
					search(string);
				}
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// History is otherwise written only by clear, so this save keeps entries added during the
		// visit.
		saveList();
	}
	private void saveList() {
		BackgroundThreadUtil.execute(()->{
			String json = GsonUtil.objectToJson(listLs);
			SharedPreferencesUtil.save(mActivity, getSaveKey(), json);
		});
	}

	private void search() {
		helpRecyclerView.isLoadData = true;
		BackgroundThreadUtil.execute(()->{
			// Takes the latest input at request time, so the query sent may be newer than the one
			// passed to search(String).
			searchStr = intputStr;
			BaseResponse<ArrayList<ShouYeTuijian>> response = ZixunService.searchZixun2(lastTime, type, searchStr);
			HandlerUtil.post(()->{
				if (!helpRecyclerView.isLoadMore) {
					dataList.clear();
				}
				if (response != null && response.errcode == 0 && response.data != null) {
					// A full page of 20 means more may follow, and the cursor becomes the
					// createTime of item 19; a page of 7 ends paging.
					if (response.data.size() >= pageSize) {
						helpRecyclerView.canLoadMore = true;
						lastTime = response.data.get(pageSize - 1) .createTime;
					} else {
						lastTime = 0;
						helpRecyclerView.canLoadMore = false;
					}
					viewDataHelp.setList(dataList, response.data, !helpRecyclerView.isLoadMore);
				}

				helpRecyclerView.hideLoad();
				helpRecyclerView.notifyDataSetChanged();
				helpRecyclerView.isLoadData = false;
				helpRecyclerView.isLoadMore = false;
				// searchStr was copied from intputStr, so the references differ only if the
				// listener stored new input meanwhile.
				if (searchStr != intputStr) {
					search(intputStr);
				} else {
					searchStr = null;
				}
				if (!helpRecyclerView.isLoadMore && dataList.size() == 0 && StringUtil.notNull(intputStr)) {
					LogUtil.showToast("暂无相关数据");
				}
			});
		});
	}
}
