/*
 * Hosts the gift tab and the bean tab. onCreate sends the back, more and two tab buttons to one
 * GiftsRecordClickListener and opens the gift tab. The month popup's three choices go to the
 * filter listeners and a dismiss listener. However the popup closes, MorePopupDismissListener
 * restores the window alpha that buildMorePopup lowered, so the screen stays dimmed only while the
 * popup is up.
 */
package com.ralvalor.anchortooldemo;

import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.activity.SuperActivity;

/**
 * Gift records: the gift log and the bean log in two tabs, with a "more" popup that picks this
 * month or last month.
 */
public class GiftsRecordActivity extends SuperActivity {
	PopupWindow morePopup;
	/** This month (true) or last month (false). */
	boolean firstShow = true;
	GiftsFragment giftsFragment;
	BeanFragment beanFragment;

	/** Builds the month popup and dims the screen behind it. */
	void buildMorePopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.gifts_more_popup, null);
		view.findViewById(R.id.gifts_more_this_month).setOnClickListener(new EnableFilterClickListener(this));
		view.findViewById(R.id.gifts_more_last_month).setOnClickListener(new DisableFilterClickListener(this));
		view.findViewById(R.id.gifts_more_cancel).setOnClickListener(new DismissPopupClickListener(this));
		// Full width and only as tall as its content.
		morePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background together with outside touch lets a tap outside the popup close it.
		morePopup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		morePopup.setOutsideTouchable(true);
		// Focusable, so the back key closes the popup instead of the activity.
		morePopup.setFocusable(true);
		morePopup.setOnDismissListener(new MorePopupDismissListener(this));
		setWindowAlpha(0.5f);
	}

	/**
	 * 0.5 from buildMorePopup dims the whole window behind the popup; 1 brings it back.
	 */
	void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 1 shows the gift log, 2 the bean log; both exist from the start, so a month chosen on either
	 * tab reaches both.
	 */
	void showTab(int tab) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Both fragments are created and added in one transaction, on the first call only; later
		// calls only swap which one is visible.
		if (giftsFragment == null) {
			giftsFragment = new GiftsFragment();
			beanFragment = new BeanFragment();
			transaction.add(R.id.gifts_record_content, giftsFragment);
			transaction.add(R.id.gifts_record_content, beanFragment);
		}
		// Any tab other than 1 hides the gift fragment and shows the bean fragment.
		transaction.hide(tab == 1 ? beanFragment : giftsFragment);
		transaction.show(tab == 1 ? giftsFragment : beanFragment);
		transaction.commit();
		// The selected state marks which tab button is current.
		findViewById(R.id.gifts_detailed).setSelected(tab == 1);
		findViewById(R.id.bean_detailed).setSelected(tab == 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gifts_record_activity);
		GiftsRecordClickListener listener = new GiftsRecordClickListener(this);
		findViewById(R.id.gifts_record_back).setOnClickListener(listener);
		findViewById(R.id.gifts_record_gifts_more).setOnClickListener(listener);
		findViewById(R.id.gifts_detailed).setOnClickListener(listener);
		findViewById(R.id.bean_detailed).setOnClickListener(listener);
		showTab(1);
	}
}
