/*
 * Stores the chosen position as the activity's rateIndex and persists it via
 * SettingsStore.setRateLevel, so the level is the spinner position itself. Clearing the selection
 * keeps the last stored value.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;
import android.widget.AdapterView;

class PrimarySpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    final StartLiveActivity activity;

    PrimarySpinnerListener(StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        activity.rateIndex = position;
        SettingsStore.getInstance().setRateLevel(activity.rateIndex);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
