/*
 * Returns the tapped area from AreaSelectActivity. The row position indexes the activity's areas
 * array, and the AreaBD found there goes back under the "selectArea" extra with RESULT_OK before
 * the activity finishes; RegisterAccountActivity.onActivityResult reads that extra.
 */
package com.ralvalor.anchortooldemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvalor.anchortooldemo.bean.AreaBD;

class AreaItemClickListener implements AdapterView.OnItemClickListener {
    final AreaSelectActivity selectActivity;

    AreaItemClickListener(AreaSelectActivity selectActivity) {
        this.selectActivity = selectActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaBD area = selectActivity.areas[position];
        Intent intent = new Intent();
        intent.putExtra("selectArea", area);
        selectActivity.setResult(Activity.RESULT_OK, intent);
        selectActivity.finish();
    }
}
