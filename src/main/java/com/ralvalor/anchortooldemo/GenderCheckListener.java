/*
 * Copies the gender radio choice into the form's gender field. The man button stores 2 and the
 * woman button stores 1. Any other checked id leaves the field unchanged.
 */
package com.ralvalor.anchortooldemo;

import android.widget.RadioGroup;

import com.example.anchortooldemo.R;

class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
    final RegisterApplyForm form;

    GenderCheckListener(RegisterApplyForm activity) {
        super();
        this.form = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resId) {
        // The group's current checked id replaces the argument before the comparison.
        resId = radioGroup.getCheckedRadioButtonId();
        if (resId == R.id.anchor_gender_man) {
            form.gender = 2;
        } else if (resId == R.id.anchor_gender_woman) {
            form.gender = 1;
        }
    }
}
