/*
 * Copies the abroad radio choice into the form's isAbroad field. The yes button stores 1 and the
 * no button stores 0. Any other checked id leaves the current value.
 */
package com.ralvalor.anchortooldemo;

import android.widget.RadioGroup;

import com.example.anchortooldemo.R;

class IsAbroadCheckListener implements RadioGroup.OnCheckedChangeListener {
    final RegisterApplyForm form;

    IsAbroadCheckListener(RegisterApplyForm activity) {
        super();
        this.form = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resId) {
        // The group's current checked id replaces the argument before the comparison.
        resId = radioGroup.getCheckedRadioButtonId();
        if (resId == R.id.anchor_isabroad_yes) {
            form.isAbroad = 1;
        } else if (resId == R.id.anchor_isabroad_no) {
            form.isAbroad = 0;
        }
    }
}
