/*
 * Closes AreaSelectActivity when the view with id iv_back is clicked, returning RESULT_CANCELED
 * with no Intent, so the caller keeps its current area; clicks on other views are ignored.
 */
package com.ralvalor.anchortooldemo.activity;

import android.app.Activity;
import android.view.View;

import com.example.anchortooldemo.R;

class BackClickListener implements View.OnClickListener {
    final AreaSelectActivity activity;

    BackClickListener(AreaSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
        }
    }
}
