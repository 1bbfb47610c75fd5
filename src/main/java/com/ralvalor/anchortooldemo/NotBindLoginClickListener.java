/*
 * Click handler that opens LoginActivity and finishes the hosting NotBindActivity, so going back
 * does not return to it.
 */
package com.ralvalor.anchortooldemo;

import android.content.Intent;
import android.view.View;

class NotBindLoginClickListener implements View.OnClickListener {
    final NotBindActivity activity;

    NotBindLoginClickListener(NotBindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
