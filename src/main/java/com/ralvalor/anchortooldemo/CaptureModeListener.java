/*
 * Maps the capture radio buttons to a boolean: hand_rb sets the activity's activeFlagTwo to true
 * and soft_rb sets it to false. Each choice is written through SettingsStore.setHandcoded so it
 * persists beyond the activity.
 */
package com.ralvalor.anchortooldemo;

import android.widget.RadioGroup;

import com.example.anchortooldemo.R;

class CaptureModeListener implements RadioGroup.OnCheckedChangeListener {
    final StartLiveActivity activity;

    CaptureModeListener(StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.hand_rb:
                activity.activeFlagTwo = true;
                SettingsStore.getInstance().setHandcoded(activity.activeFlagTwo);
                break;
            case R.id.soft_rb:
                activity.activeFlagTwo = false;
                SettingsStore.getInstance().setHandcoded(activity.activeFlagTwo);
                break;
            // Any other id changes nothing.
            default:
                break;
        }
    }
}
