/*
 * Screen opened from LoginActivity when the anchor has no bound mobile number. It inflates the
 * notbind layout and wires the back image and the next button to click listeners that each receive
 * this activity.
 */
package com.ralvalor.anchortooldemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.example.anchortooldemo.R;

public class NotBindActivity extends Activity {

	private ImageView backButton;
	private Button nextButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notbind);

		bindViews();
	}
	

	private void bindViews(){
		backButton = (ImageView)findViewById(R.id.register_notbindphone_back);
		nextButton = (Button)findViewById(R.id.notbind_next_button);
		
		backButton.setOnClickListener(new NotBindLoginClickListener(NotBindActivity.this));
		nextButton.setOnClickListener(new NotBindBindPhoneClickListener(NotBindActivity.this));
	}
}
