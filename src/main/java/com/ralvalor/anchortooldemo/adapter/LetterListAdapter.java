/*
 * Adapts a JSON array of letters to a list, one LetterItemView per entry, all drawn with the same
 * LetterType (INBOX unless set). Neither setter notifies the list, so changes show only once the
 * adapter is notified or read again.
 */
package com.ralvalor.anchortooldemo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvalor.anchortooldemo.customview.LetterItemView;
import com.ralvalor.anchortooldemo.utils.LetterType;

import org.json.JSONArray;
import org.json.JSONException;

public class LetterListAdapter extends BaseAdapter {
    private JSONArray data = new JSONArray();
    private LetterType type = LetterType.INBOX;

    public void setType(LetterType type) {
        this.type = type;
    }

    /**
     * A null array is swapped for an empty one, so getCount returns 0 instead of failing.
     */
    public void setData(JSONArray array) {
        data = array;
        if (data == null) {
            data = new JSONArray();
        }
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int pos) {
        Object o = null;
        if (pos >= 0 && pos < data.length()) {
            try {
                o = data.get(pos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return o;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Recycled rows are reused as LetterItemView. An entry that isn't a JSON object prints a
        // stack trace and leaves the row with its previous content, if any.
        LetterItemView itemView = (LetterItemView) convertView;
        if (itemView == null) {
            itemView = new LetterItemView(parent.getContext());
        }
        try {
            itemView.setLetter(data.getJSONObject(pos), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemView;
    }
}
