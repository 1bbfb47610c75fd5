/*
 * Copies the live-type radio choice into the form's gameId. The gamer button stores 65 and the
 * mobile-games button stores 28. Other ids leave gameId as it was.
 */
package com.ralvalor.anchortooldemo;

import android.widget.RadioGroup;

import com.example.anchortooldemo.R;

class LiveTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    final RegisterApplyForm form;

    LiveTypeCheckListener(RegisterApplyForm activity) {
        super();
        this.form = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resId) {
		// The group's current checked id replaces the argument before the comparison.
		resId = radioGroup.getCheckedRadioButtonId();
        if (resId == R.id.anchor_live_type_gamer) {
            form.gameId = 65;
        } else if (resId == R.id.anchor_live_type_mobile_games) {
            form.gameId = 28;
        }
    }
}
