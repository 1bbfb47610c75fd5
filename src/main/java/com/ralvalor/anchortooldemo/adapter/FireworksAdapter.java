/*
 * Feeds a ViewPager one page per active firework, each showing its rank icon and label, the
 * sender's name and the seconds left. addFireworks parses a JSON event into the shared items list
 * and starts a one-second Timer if none is running. The timer thread counts every entry down and
 * the UI thread swaps in the survivors, with both sides locking on the adapter. When the list runs
 * empty the timer stops itself, and getCount asks a LiveStreamingActivity host to hide the
 * fireworks view.
 */
package com.ralvalor.anchortooldemo.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.LiveStreamingActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FireworksAdapter extends PagerAdapter {
	Context context;
	private final int viewTypeCount = 1;
	List<FireworksInfo> items = new ArrayList<FireworksInfo>();
	FireworksViewHolder holder = null;
	Timer timer = null;
	private FireworksInfo currentFireworks;
	
	private class FireworksInfo {
		String ownerName, fromName;
		int leftTime, uid, pos;
	}
	
	private class FireworksViewHolder {
		ImageView iconView, boomView;
		TextView fromNameView, typeView, countDownView;
	}
	
	// Runs once a second: counts every firework down and drops the expired ones
	private class CountdownTask extends TimerTask {
		private int minLeftTime = 5*60;
		List<FireworksInfo> remaining;
		
		@Override
		public void run() {
			// The timer is torn down when the list is empty; a later addFireworks then sees timer
			// as null and starts a new one.
			if(items.size() == 0) {
				cancel();
				timer.purge();
				timer.cancel();
				timer = null;
			}
			
			// Example: an entry with lefttime 3 reads 2, 1 and 0 on the next three ticks. At 0 it
			// is left out of remaining, so it stays visible for about three seconds.
			remaining = new ArrayList<FireworksInfo>();
			synchronized (FireworksAdapter.this) {
				for(int i=0; i<items.size(); i++) {
					items.get(i).leftTime--;
					minLeftTime = Math.min(minLeftTime, items.get(i).leftTime);
					if(items.get(i).leftTime > 0) {
						remaining.add(items.get(i));
					}
				}
			}
			
			if(context != null) {
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						synchronized (FireworksAdapter.this) {
							// Entries added after the list was built are kept.
							for (FireworksInfo info : items) {
								// Entries are matched by object identity, since FireworksInfo
								// doesn't override equals.
								if (info.leftTime > 0 && !remaining.contains(info)) {
									remaining.add(info);
								}
							}
							items = remaining;
						}
						notifyDataSetChanged();
					}
				});
			}
		}
	}
	
	/**
	 * Picks by the firework's pos field, not by the page position passed in; pos values outside
	 * 2–9 leave the icon and label as inflated.
	 */
	private void bindPosIcon(ImageView iconView, TextView typeView, int pos) {
		switch(items.get(pos).pos) {
		case 2:
			iconView.setImageResource(R.drawable.zqm_firebro_icon_by);
			typeView.setText(R.string.firebro_pos_by);
			break;
		case 3:
			iconView.setImageResource(R.drawable.zqm_firebro_icon_hj);
			typeView.setText(R.string.firebro_pos_hj);
			break;
		case 4:
			iconView.setImageResource(R.drawable.zqm_firebro_icon_bj);
			typeView.setText(R.string.firebro_pos_bj);
			break;
		case 5:
			iconView.setImageResource(R.drawable.zqm_firebro_icon_zs);
			typeView.setText(R.string.firebro_pos_zs);
			break;
		case 6:
			iconView.setImageResource(R.drawable.zqm_firebro_icon_ds);
			typeView.setText(R.string.firebro_pos_ds);
			break;
		case 7:
			iconView.setImageResource(R.drawable.zqm_firebro_icon_wz);
			typeView.setText(R.string.firebro_pos_wz);
			break;
		case 8:
			iconView.setImageResource(R.drawable.zqm_firebro_icon_god);
			typeView.setText(R.string.firebro_pos_god);
			break;
		case 9:
			iconView.setImageResource(R.drawable.zqm_firebro_icon_css);
			typeView.setText(R.string.firebro_pos_css);
			break;
		}		
	}

	public FireworksAdapter(Context con) {
		context = con;
	}

	@Override
	 public int getCount() { 
		// Runs on every count query, so the host is asked to hide the fireworks view whenever the
		// list is empty, including before the first firework arrives.
		if(items.size() == 0 && context instanceof LiveStreamingActivity) {
			((LiveStreamingActivity)context).hideFireworks();
		}
		return items.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager drop and rebuild every page on each
		// notifyDataSetChanged, which is how the countdown text refreshes each second.
		return POSITION_NONE;
	}

	@Override
	 public Object instantiateItem(ViewGroup container, final int position) {
		holder = new FireworksViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.fireworks_info_item, null);
		holder.iconView = (ImageView) view.findViewById(R.id.iv_fireworks_icon);
		holder.fromNameView = (TextView) view.findViewById(R.id.tv_fireworks_fromName);
		holder.typeView = (TextView) view.findViewById(R.id.tv_fireworksType);
		holder.countDownView = (TextView) view.findViewById(R.id.iv_fireworks_countDown);
		holder.boomView = (ImageView) view.findViewById(R.id.iv_fireworks_boom);
		view.setTag(holder);

		bindPosIcon(holder.iconView, holder.typeView, position);
		holder.fromNameView.setText(items.get(position).fromName);
		holder.countDownView.setText(String.valueOf(items.get(position).leftTime));
		container.addView(view);
		return view;
	}
	
	@Override
	 public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}
	
	@Override
	 public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * Missing keys fall back to optString's empty string and optInt's 0, and a leftTime of 0 or
	 * less is dropped on the first tick.
	 */
	public void addFireworks(JSONObject fireworks) {
		currentFireworks = new FireworksInfo();
		currentFireworks.ownerName = fireworks.optString("ownername");
		currentFireworks.fromName = fireworks.optString("name");
		currentFireworks.pos = fireworks.optInt("pos");
		currentFireworks.leftTime = fireworks.optInt("lefttime");
		currentFireworks.uid = fireworks.optInt("uid");
		synchronized (this) {
			items.add(currentFireworks);
		}
		
		if(timer == null) {
			timer = new Timer();
			timer.schedule(new CountdownTask(), 1000, 1000);			
		}
		
		notifyDataSetChanged();
	}
}
