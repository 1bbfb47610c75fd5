/*
 * Turns a gifts-log JSON reply into a list of GiftRecord objects. It reads data.cnt into count and
 * builds one record for each entry of data.logs. A JSONException stops parsing, and the records
 * built so far are returned.
 */
package com.ralvalor.anchortooldemo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GiftsLogParser {
	final GiftsFragment fragment;
	JSONObject response;
	GiftRecord current;
	/**
	 * Holds data.cnt from the latest parse, and 0 before any parse.
	 */
	int count;
	
	public GiftsLogParser(GiftsFragment fragment, JSONObject jsonObj) {
		super();
		this.fragment = fragment;
		response = jsonObj;
	}

	public ArrayList parseRecords() {
		ArrayList records = new ArrayList();
		try {
			JSONObject data = response.getJSONObject("data");
			this.count = data.getInt("cnt");
			JSONArray logItems = data.getJSONArray("logs");
			for (int i = 0; i < logItems.length(); ++i) {
				this.current = new GiftRecord(this);
				String datetime = logItems.getJSONObject(i).optString("dateline");
				// dateline is split at its first space, so "D T" gives the date "D" and the time "
				// T", which keeps the leading space.
				this.current.date = datetime.substring(0, datetime.indexOf(" "));
				this.current.time = datetime.substring(datetime.indexOf(" "));
				this.current.count = logItems.getJSONObject(i).optInt("count");
				this.current.giftName = logItems.getJSONObject(i).optString("name");
				this.current.nickname = logItems.getJSONObject(i).optString("nickname");
				records.add(this.current);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return records;
	}
}
