/*
 * Backs an adapter view with five fixed share entries, each pairing an icon with a name, and can
 * hide the names. The constructor builds the entries once. getView inflates share_item or reuses a
 * recycled row through its ShareViewHolder tag.
 */
package com.ralvalor.anchortooldemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.AnchorToolApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareAdapter extends BaseAdapter {
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * Parallel to shareNames: index i pairs icon i with name i. buildItems walks imageIds.length,
	 * so both arrays must keep the same length and order.
	 */
	private Integer[] imageIds = { R.drawable.zq_share_sina, R.drawable.zq_share_qq, R.drawable.zq_share_qq_zone, R.drawable.zq_share_pyq, R.drawable.zq_share_wx };
	private String[] shareNames = { "新浪微博", "QQ好友", "QQ空间", "微信朋友圈", "微信好友" };
	private Context context;
	private LayoutInflater inflater;
	private boolean hideName;

	public ShareAdapter(Context con, boolean hideName) {
		this.context = con;
		// The inflater comes from the application context, not from the con argument.
		this.inflater = LayoutInflater.from(AnchorToolApplication.appContext);
		this.hideName = hideName;

		buildItems();
	};

	private void buildItems() {
		int length = imageIds.length;
		for (int i = 0; i < length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", shareNames[i]);
			item.put("image", imageIds[i]);
			items.add(item);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ShareViewHolder holder;
		if (convertView == null) {
			holder = new ShareViewHolder();
			convertView = inflater.inflate(R.layout.share_item, null, false);
			holder.image = (ImageView) convertView.findViewById(R.id.zq_share_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.zq_share_name);
			convertView.setTag(holder);
		} else
			holder = (ShareViewHolder) convertView.getTag();
		
		// Entries are read back by the "image" and "name" keys that buildItems used.
		holder.image.setImageResource((Integer) items.get(pos).get("image"));
		holder.nameText.setText((String) items.get(pos).get("name"));
		
		// Only ever sets GONE. Because hideName is fixed per adapter, recycled rows never need to
		// be set back to VISIBLE.
		if(hideName) {
			holder.nameText.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ShareViewHolder {
		ImageView image;
		TextView nameText;
	}
}
