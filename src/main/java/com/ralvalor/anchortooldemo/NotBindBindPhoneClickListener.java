/*
 * Click handler that opens BindPhoneActivity and finishes the hosting NotBindActivity, so going
 * back does not return to it.
 */
package com.ralvalor.anchortooldemo;

import android.content.Intent;
import android.view.View;

class NotBindBindPhoneClickListener implements View.OnClickListener {
    final NotBindActivity activity;

    NotBindBindPhoneClickListener(NotBindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
