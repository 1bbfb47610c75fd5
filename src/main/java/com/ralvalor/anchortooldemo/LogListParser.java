/*
 * Turns a JSON reply into a list of LiveConfig entries, one for each element of data.logs, and
 * records data.cnt in count. Each log's values go into LiveConfig fields whose names differ from
 * the JSON keys; for example, "count" fills height and "action" fills bitrate. A JSONException
 * stops parsing and returns the entries built so far.
 */
package com.ralvalor.anchortooldemo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LogListParser {
    JSONObject json;
    int count;
	/**
	 * Holds the entry most recently built; a new one is assigned on every pass of the loop.
	 */
	LiveConfig entry;
	final BeanFragment fragment;
	
	public LogListParser(final BeanFragment fragment, JSONObject json) {
		this.fragment = fragment;
		this.json = json;
	}
	
	public ArrayList parseLogs() {
		ArrayList<LiveConfig> list = new ArrayList<LiveConfig>();
		try {
			JSONObject jsonData = json.getJSONObject("data");
			count = jsonData.getInt("cnt");
			JSONArray jsonArray = jsonData.getJSONArray("logs");
			for (int i = 0; i < jsonArray.length(); i++) {
				entry = new LiveConfig(this);
				// "dateline" holds the date and the time separated by a space
				String dateline = jsonArray.getJSONObject(i).optString("dateline");
				// Example: "d t" gives streamName "d" and token " t". The token keeps its leading
				// space because its substring starts at the space itself.
				entry.streamName = dateline.substring(0, dateline.indexOf(" "));
				entry.token = dateline.substring(dateline
						.indexOf(" "));
				entry.height = jsonArray.getJSONObject(i).optInt("count");
				entry.bitrate = jsonArray.getJSONObject(i).optInt("action");
				entry.serverUrl = jsonArray.getJSONObject(i).optString("channelDesc");
				entry.codec = jsonArray.getJSONObject(i).optString("orderid");
				entry.width = jsonArray.getJSONObject(i).optInt("after");
				list.add(entry);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return list;
	}
}
