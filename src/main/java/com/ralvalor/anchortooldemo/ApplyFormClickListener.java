/*
 * Routes clicks on the application form's views. The back button opens CheckPhone and closes the
 * form. Either ID-card photo view records which side is being chosen and then opens the gallery
 * picker. The next button hands off to the form's submitApplication.
 */
package com.ralvalor.anchortooldemo;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.example.anchortooldemo.R;

class ApplyFormClickListener implements View.OnClickListener {
    final RegisterApplyForm form;

    ApplyFormClickListener(RegisterApplyForm registerApplyForm) {
        form = registerApplyForm;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply_form_back:
                Intent intent = new Intent(form, CheckPhone.class);
                form.startActivity(intent);
                form.finish();
                break;

            case R.id.idcard_photos_front:
                // The side is recorded before the picker starts because UploadResultHandler later
                // reads isFrontPhoto to decide whether the returned path is stored as the front or
                // the back path.
                form.isFrontPhoto = true;
                Intent frontPick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                form.startActivityForResult(frontPick, 1);
                break;

            case R.id.idcard_photos_back:
                form.isFrontPhoto = false;
                Intent backPick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Both pickers use request code 1, so isFrontPhoto is the only thing that tells
                // the two sides apart afterwards.
                form.startActivityForResult(backPick, 1);
                break;

            case R.id.register_apply_form_next:
                form.submitApplication();
                break;
        }
    }
}
