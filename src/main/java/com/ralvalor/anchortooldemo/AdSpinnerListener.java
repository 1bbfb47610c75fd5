/*
 * Stores the chosen spinner position in the activity's playTimeIndex without writing it to
 * SettingsStore. When the selection is cleared, onNothingSelected leaves the last index in place.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;
import android.widget.AdapterView;

class AdSpinnerListener implements AdapterView.OnItemSelectedListener {
    final StartLiveActivity activity;

    AdSpinnerListener(StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        activity.playTimeIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
