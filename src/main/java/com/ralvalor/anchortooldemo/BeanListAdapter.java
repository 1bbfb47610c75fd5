/*
 * Feeds a list view from the fragment's beanRecords list, one row per LiveConfig record, reusing
 * inflated rows through a BeanViewHolder stored as each row's tag. Each row shows the record's
 * fields as text, colors and labels the action text by the bitrate flag, and hides the date header
 * when it repeats the previous row's. The adapter reads beanRecords directly on every call, so
 * whoever changes that list must call notifyDataSetChanged afterwards.
 */
package com.ralvalor.anchortooldemo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.anchortooldemo.R;

public class BeanListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	final BeanFragment fragment;

	/**
	 * Reassigned on every getView call before it is read, so it carries nothing from one row to
	 * the next.
	 */
	private String typeLabel;	
	
	
	public BeanListAdapter(BeanFragment f,Context context)
	{  
		fragment = f;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return fragment.beanRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.beanRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so ids shift when records are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BeanViewHolder viewHolder = null;
		// Only a fresh inflation looks up the six text views; a recycled row gets them back from
		// its tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			viewHolder = new BeanViewHolder(fragment);
			convertView =  inflater.inflate(R.layout.bean_listview, null);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.bean_detailed_date);
			viewHolder.channelView= (TextView) convertView.findViewById(R.id.bean_channel_desc);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.bean_time);
			viewHolder.actionView = (TextView) convertView.findViewById(R.id.bean_action_and_count); 
			viewHolder.orderIdView = (TextView)convertView.findViewById(R.id.bean_orderid);
			viewHolder.afterView  = (TextView)convertView.findViewById(R.id.bean_after);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (BeanViewHolder) convertView.getTag();
		}
		
		LiveConfig info = fragment.beanRecords.get(position);

		// A bitrate of 1 selects the income label and a colored action text; every other value
		// selects the expense label and black text.
		if(info.bitrate == 1){
			typeLabel ="收入";
			viewHolder.actionView.setTextColor(Color.parseColor("#0da2f5"));
		}else{
			typeLabel ="支出";
			viewHolder.actionView.setTextColor(Color.parseColor("#000000"));
		}
		// 如果当前数据和上一条日期相同，则不显示当条日期
		if(position>0 && (info.streamName.equals(fragment.beanRecords.get(position-1).streamName))){
			viewHolder.dateView.setVisibility(View.GONE);
		}else{
			viewHolder.dateView.setText(info.streamName);
			viewHolder.dateView.setVisibility(View.VISIBLE);
		}
		viewHolder.channelView.setText(info.serverUrl);
		viewHolder.timeView.setText(info.token);//每一项出现的时间
		// For a height of 3 the text reads the type label followed by "x3".
		viewHolder.actionView.setText(typeLabel+"x"+info.height);//x出现的次数
		viewHolder.orderIdView.setText(info.codec);//出现的订单id
		viewHolder.afterView.setText("("+info.width+")");//剩余的数量
		
		return convertView;
	}

}
