/*
 * Copies the chosen spinner position into the activity's delayIndex. Unlike the rate and
 * resolution listeners it does not persist the value, and clearing the selection leaves delayIndex
 * unchanged.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;
import android.widget.AdapterView;

class AdSecondSpinnerListener implements AdapterView.OnItemSelectedListener {
    final StartLiveActivity activity;

    AdSecondSpinnerListener(StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        activity.delayIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
