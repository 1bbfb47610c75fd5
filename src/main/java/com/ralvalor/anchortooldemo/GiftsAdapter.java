/*
 * Supplies GiftsFragment's giftRecords to a ListView, one row per record. Rows reuse their
 * inflated views through a GiftsViewHolder stored as the view's tag. A date header appears only on
 * the first row of each run of equal dates, so it shows once per date only when records with the
 * same date sit together.
 */
package com.ralvalor.anchortooldemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.anchortooldemo.R;

public class GiftsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final GiftsFragment fragment;
	
	public GiftsAdapter(GiftsFragment fragment, Context context) {
		super();
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The fragment's list is read on every call, so a replaced giftRecords shows up after
	 * notifyDataSetChanged.
	 */
	public int getCount() {
		return this.fragment.giftRecords.size();
	}

	public Object getItem(int pos) {
		return this.fragment.giftRecords.get(pos);
	}

	/**
	 * The position doubles as the row id.
	 */
	public long getItemId(int pos) {
		return (long)pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		GiftsViewHolder holder;
		if(convertView == null) {
			holder = new GiftsViewHolder(this.fragment);
			// 获得的是在gifts_listview布局文件中设计的用户界面
			convertView = inflater.inflate(R.layout.gifts_listview, null);
			holder.dateView = (TextView)convertView.findViewById(R.id.gifts_detailed_date);
			holder.nicknameView = (TextView)convertView.findViewById(R.id.gifts_nickname);
			holder.giftView = (TextView)convertView.findViewById(R.id.gifts_name);
			holder.timeView = (TextView)convertView.findViewById(R.id.gifts_time);
			// The tag holds the position from the first inflation only; recycled rows keep that
			// old value.
			holder.dateView.setTag(pos);
			// 通过setTag将界面显示和数据绑定在一起
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the holder made at its first inflation, so findViewById is not
			// called again.
			holder = (GiftsViewHolder)convertView.getTag();
		}
		// 日期明细导航
		if(pos <= 0 || !((GiftRecord)this.fragment.giftRecords.get(pos)).date.equals(((GiftRecord)this.fragment.giftRecords
				.get(pos - 1)).date)) {
			// Row 0 always shows its date; a later row shows it only when it differs from the row
			// before, so dates A, A, B give headers on rows 0 and 2.
			holder.dateView.setText(((GiftRecord)this.fragment.giftRecords.get(pos)).date);
			holder.dateView.setVisibility(View.VISIBLE);
		} else {
			// The header must be hidden explicitly, because a recycled row may still show it from
			// its earlier position.
			holder.dateView.setVisibility(View.GONE);
		}
		holder.nicknameView.setText(((GiftRecord)this.fragment.giftRecords.get(pos)).nickname);
		// The text is name, "x", count, so "Rose" and 3 give "Rosex3".
		holder.giftView.setText(((GiftRecord)this.fragment.giftRecords.get(pos)).giftName + "x" + ((GiftRecord)this.fragment.giftRecords
				.get(pos)).count);
		holder.timeView.setText(((GiftRecord)this.fragment.giftRecords.get(pos)).time);
		
		return convertView;
	}
}
