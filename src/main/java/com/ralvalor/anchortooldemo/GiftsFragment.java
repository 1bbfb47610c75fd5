/*
 * Builds date-ranged, paged requests for the gift log and hands each answer to
 * GiftsResponseHandler. GiftsRefreshListener and GiftsHandler drive later pages through the
 * package-private fields. setMonth fixes startDate and endDate, and reload resets the offset, the
 * count and the list before asking again. The adapter and loadingText are created in onCreateView,
 * so reload must not run before the view exists.
 */
package com.ralvalor.anchortooldemo;

import android.app.Fragment;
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
import java.util.List;
import java.util.Locale;

/**
 * The gift log of this month or last month, 20 records a page: a pull down reloads the first
 * page, a pull up adds the next one.
 */
public class GiftsFragment extends Fragment {
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private String startDate;
	private String endDate;
	PullToRefreshListView refreshList;
	TextView loadingText;
	GiftsAdapter adapter;
	GiftsLogParser dataLoader;
	List giftRecords = new ArrayList();
	List pendingGifts;
	/** A pull down is being answered. */
	boolean hasMore;
	/** A pull up is being answered. */
	boolean isLoading;
	/** The page that was last asked for. */
	int totalCount;
	/**
	 * Sent as nums, while pageOffset is sent as start; the two together select one page of
	 * records.
	 */
	int pageSize = 20;
	int pageOffset;
	final Handler handler = new GiftsHandler(this);

	/**
	 * The month range is fixed when the fragment is built. A fragment that lives past a month's
	 * end keeps asking for the old range until reload runs.
	 */
	public GiftsFragment() {
		setMonth(true);
	}

	/**
	 * For this month, the range runs from the 1st to today. For last month, start moves back a
	 * month and end becomes that month's last day. On the 15th of a month that follows a 31-day
	 * month, the range is the 1st to the 31st of that previous month.
	 */
	private void setMonth(boolean thisMonth) {
		Calendar start = Calendar.getInstance();
		start.set(Calendar.DAY_OF_MONTH, 1);
		Calendar end = Calendar.getInstance();
		if (!thisMonth) {
			start.add(Calendar.MONTH, -1);
			// end copies start first, so both fall in the same month before the day is set to that
			// month's maximum.
			end.setTimeInMillis(start.getTimeInMillis());
			end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		startDate = dateFormat.format(start.getTime());
		endDate = dateFormat.format(end.getTime());
	}

	void loadGifts() {
		RequestParams params = new RequestParams();
		params.put("stime", startDate);
		params.put("etime", endDate);
		params.put("nums", pageSize);
		params.put("start", pageOffset);
		params.put("sid", AnchorToolApplication.getAnchorInfo().userToken);
		new AsyncHttpClient().get("http://www.live.example/api/user/log.gift", params, new GiftsResponseHandler(this));
	}

	void reload(boolean thisMonth) {
		setMonth(thisMonth);
		totalCount = 0;
		pageOffset = 0;
		giftRecords.clear();
		// The adapter is told at once, so the list shows empty while loadingText is visible and
		// the first page is on its way.
		adapter.notifyDataSetChanged();
		loadingText.setVisibility(View.VISIBLE);
		loadGifts();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.gifts_fragment, container, false);
		loadingText = (TextView) rootView.findViewById(R.id.gifts_loading);
		refreshList = (PullToRefreshListView) rootView.findViewById(R.id.gifts_pull_refresh_list);
		// BOTH lets the list be pulled down from the top and up from the bottom.
		refreshList.setMode(Mode.BOTH);
		refreshList.setOnRefreshListener(new GiftsRefreshListener(this));
		adapter = new GiftsAdapter(this, getActivity());
		ListView listView = refreshList.getRefreshableView();
		listView.setDivider(null);
		listView.setAdapter(adapter);
		loadGifts();
		return rootView;
	}
}
