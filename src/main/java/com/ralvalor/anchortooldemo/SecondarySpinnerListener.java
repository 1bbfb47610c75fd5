/*
 * Stores the chosen position as the activity's resolutionIndex and persists it via
 * SettingsStore.setResolutionLevel, using the spinner position directly as the level. A cleared
 * selection changes nothing.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;
import android.widget.AdapterView;

class SecondarySpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    final StartLiveActivity activity;

    SecondarySpinnerListener(StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.resolutionIndex = position;
        SettingsStore.getInstance().setResolutionLevel(activity.resolutionIndex);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
