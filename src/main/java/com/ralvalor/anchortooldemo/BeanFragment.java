/*
 * Shows a paged list of bean records for a date range, fetched from the log.bean endpoint with the
 * anchor's token. By default the range runs from the first of the current month to the day the
 * fragment was constructed. switchMonth toggles between that range and the whole previous month,
 * resets paging and fetches again. offset and pageSize are sent as start and nums. BeanListHandler
 * receives the response, and BeanRefreshListener drives pull-to-refresh at both ends of the list.
 */
package com.ralvalor.anchortooldemo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BeanFragment extends Fragment{
	private final int typeAll = 0;
	private final int typeExpense = 1;
	
	private final String colorBlack = "#000000";
	private final String colorBlue = "#0da2f5";
	BeanListAdapter adapter = null;
	private Context context;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private String startDate, endDate;
	private View rootView;
	TextView loadingView;
	PullToRefreshListView refreshList;
	private ListView listView;
	List items;
	boolean loading;
	boolean refreshing;
	List<LiveConfig> beanRecords;
	Handler uiHandler;
	int pageSize;
	int offset;
	int page;
	private boolean firstLoad;
	LogListParser listener;
	private Date today = new Date(System.currentTimeMillis());
	/**
	 * Field initialisers, including dateFormat and today, run before the constructor body, which
	 * is why the constructor can use them. today is fixed at construction, so the "this month"
	 * range never extends past that day, however long the fragment lives.
	 */
	public BeanFragment() {
		
		startDate = dateFormat.format(startOfMonthMillis());
		endDate = dateFormat.format(today);
		listener = null;
		beanRecords = new ArrayList<>();
		pageSize = 20;
		offset = 0;
		page = 0;
		firstLoad = true;
		uiHandler = new BeanFragmentHandler(this);
	}

	private long startOfMonthMillis() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal.getTimeInMillis();
	}

	/**
	 * Sets the day to 1 before stepping the month back, so the result cannot spill into a later
	 * month. From month M it yields the 1st of M−1; January rolls back to December of the previous
	 * year because Calendar is lenient. The time of day stays that of the current moment, and the
	 * date-only format discards it.
	 */
	private long startOfLastMonthMillis() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
		return cal.getTimeInMillis();
	}

	public void loadBeans() {
		RequestParams params = new RequestParams();
		params.put("stime", startDate);
		params.put("etime", endDate);
		params.put("nums", pageSize);
		params.put("start", offset);
		// The value held in userToken is sent as the "sid" parameter.
		params.put("sid", AnchorToolApplication.getAnchorInfo().userToken);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://www.live.example/api/user/log.bean", params, new BeanListHandler(this));
	}

	public void switchMonth(boolean thisMonth) {
		if (thisMonth) {
			startDate = dateFormat.format(startOfMonthMillis());
			endDate = dateFormat.format(today);
		} else {
			startDate = dateFormat.format(startOfLastMonthMillis());
			// One day before the 1st of this month is the last day of the previous month, so the
			// range covers that whole month.
			endDate = dateFormat.format(startOfMonthMillis() - 24 * 3600 * 1000L);
		}
		loadingView.setVisibility(View.VISIBLE);
		// Paging restarts at zero and old records are cleared before the request, so results from
		// the two ranges are not mixed.
		offset = 0;
		page = 0;
		if (beanRecords != null) {
			beanRecords.clear();
		}
		loadBeans();
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = getActivity();
		super.onAttach(activity);
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.bean_detailed_fragment, container, false);

		loadingView = (TextView) rootView.findViewById(R.id.bean_loading);
		loadingView.setVisibility(View.VISIBLE);
		// The first request starts while the loading label is visible, before the pull-to-refresh
		// list and adapter are set up.
		loadBeans();
		refreshList = (PullToRefreshListView) rootView.findViewById(R.id.bean_detailed_pull_refresh_list);
		refreshList.setMode(Mode.BOTH);
		refreshList.setOnRefreshListener(new BeanRefreshListener(this));
		this.listView = refreshList.getRefreshableView();
		listView.setDivider(null); 
		adapter = new BeanListAdapter(this, context);
		listView.setAdapter(adapter);
		return rootView;
	}
}
