/*
 * Shows the user's letters in two tabs, inbox and outbox, that share one pull-to-refresh list, and
 * lets the user open, accept, refuse or delete a letter. Tab changes, resume, pull-down and
 * reaching the end of the list each set page and reloading and then call requestLetters.
 * requestLetters posts the page to the tab's list URL and hands the response to a
 * LetterListHandler that holds the tab and the replace flag. addLetters flattens a date-keyed
 * response into the per-tab array in dataByType, and updateList pushes the current tab's array
 * into the adapter. Opening a letter starts LetterReadingActivity with the letter's id and the
 * tab's type string.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import com.example.anchortooldemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.adapter.LetterListAdapter;
import com.ralvalor.anchortooldemo.customview.LetterItemView;
import com.ralvalor.anchortooldemo.customview.LoadingView;
import com.ralvalor.anchortooldemo.customview.LoadingViewListener;
import com.ralvalor.anchortooldemo.customview.TextTabView;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.HttpRequestHelper;
import com.ralvalor.anchortooldemo.utils.LetterState;
import com.ralvalor.anchortooldemo.utils.LetterType;
import com.ralvalor.anchortooldemo.utils.ReadState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetterActivity extends SuperActivity implements AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,
		PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, LoadingViewListener {


	private TabHost tabHost;
	private PullToRefreshListView listView;
	LoadingView loadingView;
	
	private LetterType letterType;
	private int page;
	/**
	 * Per-tab letter arrays keyed by LetterType; a tab with no entry yet gives the adapter null in
	 * updateList.
	 */
	private Map dataByType;
	private LetterListAdapter adapter;
	/**
	 * True when the next response should replace the tab's list rather than extend it;
	 * requestLetters reads it at call time.
	 */
	private boolean reloading;
    
	/**
	 * Highest page the end-of-list handler will request; initTabs sets it to 1 and nothing in this
	 * class changes it afterwards.
	 */
	int maxPage;
	
	private View writeButton;


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu position counts the pull-to-refresh header views, so they are subtracted to get
		// the adapter index; with one header, list position 3 is adapter item 2.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int headerViewCount = listView.getRefreshableView().getHeaderViewsCount();
		int p = menuInfo.position - headerViewCount;
		JSONObject letterItem = (JSONObject) adapter.getItem(p);
		try {
			// Accept and refuse both go through rejectLetter with the sender's uid and a different
			// LetterState code, while delete uses the letter's own id. A missing key is only
			// printed, and true is returned either way so the selection is consumed.
			switch (item.getItemId()) {
				case R.id.letter_op_menu_receive:
					rejectLetter(letterItem.getString("uid"), LetterState.RECEIVE.getType());
					break;
				case R.id.letter_op_menu_reject:
					rejectLetter(letterItem.getString("uid"), LetterState.REFUSE.getType());
					break;
				case R.id.letter_op_menu_delete:
					deleteLetter(letterItem.getString("id"));
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.letter_activity);
		loadingView=(LoadingView)this.findViewById(R.id.letter_loading);
		tabHost = (TabHost) this.findViewById(R.id.letter_tabhost);
		listView = (PullToRefreshListView) this.findViewById(R.id.letter_list);
		writeButton = findViewById(R.id.letter_write);
		initTabs();
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		new MenuInflater(this).inflate(R.menu.letter_op_menu, menu);
		int headerViewCount = listView.getRefreshableView().getHeaderViewsCount();
		int p = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - headerViewCount;
		JSONObject letterItem = (JSONObject) adapter.getItem(p);
		try {
			MenuItem rejectMenu = menu.findItem(R.id.letter_op_menu_reject);
			MenuItem receiveMenu = menu.findItem(R.id.letter_op_menu_receive);
			// Outbox letters can only be deleted. For inbox letters the refuse flag picks the one
			// action offered: a refused sender shows accept, any other shows refuse. If the flag
			// is missing, both items stay as inflated.
			if (letterType == LetterType.OUTBOX) {
				rejectMenu.setVisible(false);
				receiveMenu.setVisible(false);
			} else {
				boolean rejected = letterItem.getBoolean("refuse");
				receiveMenu.setVisible(rejected);
				rejectMenu.setVisible(!rejected);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("LETTER", "on item click: " + position);
		int headerViewCount = listView.getRefreshableView().getHeaderViewsCount();
		// readLetter writes the read state into this JSON item before the row's bindData runs, so
		// the rebind happens after that change.
		JSONObject letterItem = (JSONObject) adapter.getItem(position - headerViewCount);
		readLetter(letterItem);
		LetterItemView letterItemView = (LetterItemView) view;
		letterItemView.bindData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from a letter reloads the first page rather than appending the current one.
		page = 1;
		reloading = true;
		// onResume also runs right after onCreate, so this call loads the first inbox page on
		// launch.
		requestLetters();
	}


	@Override
	public void onTabChanged(String tabId) {
		Log.d("LETTER", "on tab changed: " + tabId);
		letterType = LetterType.getByType(tabId);
		page = 1;
		// The stored array for the new tab is shown at once, before the first-page request for it
		// is sent.
		updateList();
		reloading = true;
		requestLetters();
	}

	@Override
	public void onLoading(LoadingView view) {
		// A retry from the loading view repeats the request with the current page and reloading
		// flag unchanged.
		view.showLoading();
		requestLetters();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.d("LETTER", "on refresh down");
		reloading = true;
		page = 1;
		requestLetters();

	}

	@Override
	public void onLastItemVisible() {
		Log.d("LETTER", "on refresh up");
		// page advances before the check. With maxPage 3 and page 3, page becomes 4 and no request
		// is sent; a RefreshLettersRunnable is posted to the list's queue instead.
		page++;
		if (page > maxPage) {
			Log.d("LETTER", "max page");
			listView.postDelayed(new RefreshLettersRunnable(this), 0L);
		} else {
			// Append mode, so the new page is added after the letters already held.
			reloading = false;
			requestLetters();
		}
	}

	public void onBack(View v) {
		finish();
	}

	

	public void onWrite(View v) {
		Intent intent = new Intent(this, LetterSendActivity.class);
		startActivity(intent);
	}

	private void rejectLetter(String accountId, int type) {
		Log.d("LETTER", "reject letter");
		String url = ApiUrls.getLetterSetUrl();
		RequestParams params = new RequestParams();
		// The server gets the other party's uid rather than a letter id, plus a LetterState code:
		// RECEIVE for accept, REFUSE for refuse.
		params.add("uid", accountId);
		params.add("type", String.valueOf(type));
		HttpRequestHelper.post(url, params, new LetterArrayHandler(this, this));
	}

	private void deleteLetter(String id) {
		Log.d("LETTER", "delete letter");
		String url = ApiUrls.getLetterDeleteUrl();
		RequestParams params = new RequestParams();
		// rf comes from the current tab's LetterType, so the same id is sent with a different rf
		// from inbox and outbox.
		params.add("rf", String.valueOf(letterType.getRf()));
		params.add("id", id);
		HttpRequestHelper.post(url, params, new LetterSimpleHandler(this, this));
	}

	private void initTabs() {
		// Starting state: inbox, page 1 of at most 1, and the next response replaces the list.
		dataByType = new HashMap();
		letterType = LetterType.INBOX;
		page = 1;
		maxPage = 1;
		reloading = true;

		tabHost.setup();
		// Both tabs use the same list view as content, so switching tabs only swaps the adapter's
		// data. This is why letters are kept per tab in dataByType.
		tabHost.addTab(tabHost
				.newTabSpec(LetterType.INBOX.getType())
				.setIndicator(new TextTabView(this, getString(R.string.letter_inbox)))
				.setContent(listView.getId()));
		tabHost.addTab(tabHost
				.newTabSpec(LetterType.OUTBOX.getType())
				.setIndicator(new TextTabView(this, getString(R.string.letter_outbox)))
				.setContent(listView.getId()));
		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTabByTag(letterType.getType());

		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter = new LetterListAdapter());
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		// The context menu is registered on the inner ListView, whose positions include the header
		// views that the menu callbacks subtract.
		registerForContextMenu(listView.getRefreshableView());

		loadingView.setOnReloadingListener(this);
		loadingView.showLoading();
	}

	private void readLetter(JSONObject letterItem) {
		try {
			// The read state is written into the stored item itself, so the list's data changes
			// without a reload.
			letterItem.put("readtype", ReadState.READ.getType());
			int id = letterItem.getInt("id");
			Log.d("LETTER", "read letter: " + id);
			Intent intent = new Intent(this, LetterReadingActivity.class);
			// LetterReadingActivity needs both extras: letter_id as an int and letter_type as the
			// type string.
			intent.putExtra("letter_id", id);
			intent.putExtra("letter_type", letterType.getType());
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Newest dates first
	private Iterator sortDates(Iterator it) {
		// Keys are cast to String, sorted with LetterDateComparator and then reversed, so they
		// come out in the comparator's descending order.
		List dates = new ArrayList();
		while (it.hasNext()) {
			dates.add((String) it.next());
		}
		Collections.sort(dates, new LetterDateComparator(this));
		Collections.reverse(dates);
		Log.d("LETTER", "order date: " + dates.toString());
		return dates.iterator();
	}

	final void addLetters(LetterType type, JSONObject data, boolean append) {
		JSONArray letterInfo;

		// Without append, or on a type's first response, a new empty array replaces the stored one
		// before the empty check. A reload that returns no dates therefore clears that tab.
		if (dataByType.containsKey(type) && append) {
			letterInfo = (JSONArray) dataByType.get(type);
		} else {
			letterInfo = new JSONArray();
			dataByType.put(type, letterInfo);
		}
		if (data.length() == 0) {
			return;
		}
		try {
			// Each date's letters are copied in date order into one flat array, and each letter is
			// tagged with its date key. With d2 newer, {"d1":[a,b],"d2":[c]} gives c, a, b. A
			// JSONException stops the copy midway and leaves the letters added so far.
			Iterator it = sortDates(data.keys());
			while (it.hasNext()) {
				String dateStr = (String) it.next();
				JSONArray todayInfo = data.getJSONArray(dateStr);
				int len = todayInfo.length();
				for (int i = 0; i < len; i++) {
					JSONObject letter = todayInfo.getJSONObject(i);
					letter.put("date", dateStr);
					letterInfo.put(letter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void updateList() {
		Log.d("LETTER", "update list");
		// Null when the current tab has no stored response yet.
		JSONArray letterItems = (JSONArray) dataByType.get(letterType);
		adapter.setType(letterType);
		adapter.setData(letterItems);
		adapter.notifyDataSetChanged();
	}

	final void refreshComplete() {
		Log.d("LETTER", "refresh complete");
		listView.onRefreshComplete();
	}

	final void requestLetters() {
		Log.d("LETTER", "request letter list");
		String url = getListUrl();
		// The tab and replace flag are captured now, so a tab switch or flag change before the
		// response arrives does not alter the values handed to the handler.
		LetterType type = letterType;
		RequestParams params = new RequestParams();
		params.add("page", String.valueOf(page));
		boolean replace = reloading;
		HttpRequestHelper.post(url, params, new LetterListHandler(this, this, type, replace));
	}

	private String getListUrl() {
		String url;
		// Any type other than INBOX uses the outbox URL.
		if (letterType == LetterType.INBOX) {
			url = ApiUrls.getLetterInboxUrl();
		} else {
			url = ApiUrls.getLetterOutboxUrl();
		}
		return url;
	}

	
}
