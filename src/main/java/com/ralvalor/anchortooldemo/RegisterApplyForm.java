/*
 * Form for applying as a game-streaming anchor. Radio-group listeners update the gender, isAbroad
 * and gameId fields. onActivityResult handles a picked image for request code 1 and uses
 * isFrontPhoto to choose the ID card side. It checks the file type and size, shows a preview, and
 * uploads the file on a background thread behind a progress dialog that UploadResultHandler
 * receives through the handler field. submitApplication then posts the text fields together with
 * idcardFrontPath and idcardBackPath.
 */
package com.ralvalor.anchortooldemo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.activity.SuperActivity;

import java.io.File;
import java.util.Locale;

/**
 * 游戏直播申请表
 * 
 */
public class RegisterApplyForm extends SuperActivity {
	private ImageView backButton;
	private TextView sampleExplain;
	private EditText nameEdit;
	private RadioGroup genderGroup;
	private RadioButton manRadio;
	private RadioButton womanRadio;
	private RadioGroup isAbroadGroup;
	private RadioButton abroadYesRadio;
	private RadioButton abroadNoRadio;
	private EditText qqEdit;
	private RadioGroup liveTypeGroup;
	private RadioButton gamerRadio;
	private RadioButton mobileGamesRadio;
	private EditText idcardEdit;
	private ImageView frontImage;
	private ImageView backImage;
	private Button nextButton;

	/**
	 * Matches the literal 1 that onActivityResult tests.
	 */
	private final int requestCode = 1;

	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes; a file of exactly this size is still uploaded, and only
	 * larger ones are rejected.
	 */
	private final long maxFileSize = 2 * 1024 * 1024L;
	private final int timeout = 10 * 1000;
	private final String encoding = "UTF-8";

	private final int anchorTypeNone = 0;
	private final int anchorTypeGamer = 1;

	/**
	 * These defaults are sent if the user never changes the radio groups; the check listeners
	 * overwrite them.
	 */
	int gender = 2;
	int isAbroad = 1;
	int gameId = 65;

	/**
	 * A boxed Boolean that onActivityResult unboxes, so it must be assigned before a picked image
	 * comes back.
	 */
	Boolean isFrontPhoto;
	String frontPhotoPath;
	String backPhotoPath;

	ProgressDialog progressDialog;

	/**
	 * These, not the local photo paths, are the values that submitApplication sends for the two ID
	 * card sides.
	 */
	String idcardFrontPath;
	String idcardBackPath;

	/**
	 * A single listener serves the back button, both ID card images and the next button.
	 */
	private View.OnClickListener clickListener = new ApplyFormClickListener(this);

	Handler handler = new UploadResultHandler(this);

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.apply_form_back);
		backButton.setOnClickListener(clickListener);

		sampleExplain = (TextView) findViewById(R.id.upload_sample_explain);
		String dem = getResources().getString(R.string.upload_sample_explain);
		// The explanation string resource is parsed as HTML so that its markup renders as styled
		// text.
		sampleExplain.setText(Html.fromHtml(dem));

		nameEdit = (EditText) findViewById(R.id.anchor_name_edit);
		genderGroup = (RadioGroup) findViewById(R.id.anchor_gender_group);
		manRadio = (RadioButton) findViewById(R.id.anchor_gender_man);
		womanRadio = (RadioButton) findViewById(R.id.anchor_gender_woman);
		genderGroup.setOnCheckedChangeListener(new GenderCheckListener(this));
		isAbroadGroup = (RadioGroup) findViewById(R.id.anchor_isabroad_group);
		abroadYesRadio = (RadioButton) findViewById(R.id.anchor_isabroad_yes);
		abroadNoRadio = (RadioButton) findViewById(R.id.anchor_isabroad_no);
		isAbroadGroup.setOnCheckedChangeListener(new IsAbroadCheckListener(this));
		qqEdit = (EditText) findViewById(R.id.anchor_qq_edit);
		liveTypeGroup = (RadioGroup) findViewById(R.id.anchor_live_type_group);
		gamerRadio = (RadioButton) findViewById(R.id.anchor_live_type_gamer);
		mobileGamesRadio = (RadioButton) findViewById(R.id.anchor_live_type_mobile_games);
		liveTypeGroup.setOnCheckedChangeListener(new LiveTypeCheckListener(this));
		idcardEdit = (EditText) findViewById(R.id.idcard_number_edit);
		frontImage = (ImageView) findViewById(R.id.idcard_photos_front);
		frontImage.setOnClickListener(clickListener);
		backImage = (ImageView) findViewById(R.id.idcard_photos_back);
		backImage.setOnClickListener(clickListener);

		nextButton = (Button) findViewById(R.id.register_apply_form_next);
		nextButton.setOnClickListener(clickListener);
	}

	protected void submitApplication() {
		// Requires anchor info to be present, because its user token becomes the sid parameter.
		String url = "https://www.sampletv.example/api/anchor/anchor.apply?sid=" + AnchorToolApplication.getAnchorInfo().userToken;

		RequestParams params = new RequestParams();
		params.put("realname", nameEdit.getText().toString());
		params.put("gender", gender);
		params.put("isAbroad", isAbroad);
		params.put("qq", qqEdit.getText().toString());
		params.put("gameId", gameId);
		params.put("idcardNum", idcardEdit.getText().toString());
		params.put("idcardFront", idcardFrontPath);
		params.put("idcardBack", idcardBackPath);
		new AsyncHttpClient().post(url, params, new ApplyFormResponseHandler(this));
	}

	// 上传图片
	public void uploadImage(File file) {
		// Not cancelable, so the form cannot be used during the upload; this method never
		// dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示消息");
		progressDialog.setMessage("正在上传，请稍后...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		ImageUploadThread thread = new ImageUploadThread(this,file);
		thread.start();
	}// end uploadImage

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		final String imagePath;
		File imageFile;
		super.onActivityResult(requestcode, resultcode, data);
		// Only a successful result for request code 1 is handled, and it relies on data carrying
		// the image URI.
		if (resultcode == RESULT_OK && requestcode == 1) {
			// 得到选中图片的路径
			Uri uri = data.getData();

			// URIs without an authority are ignored without any message.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri, new String[] {
						MediaStore.Images.Media.DATA }, null, null, null);
				if (null == cursor) {
					return;
				}
				cursor.moveToFirst();
				imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
				// Lower-casing with Locale.ROOT lets a name like PHOTO.JPG pass the suffix check.
				final String lowerPath = imagePath.toLowerCase(Locale.ROOT);
				if (lowerPath.endsWith("jpg") ||
						lowerPath.endsWith("png") ||
						lowerPath.endsWith("gif") ||
						lowerPath.endsWith("jpeg") ||
						lowerPath.endsWith("bmp")) {
				} else {
					Toast.makeText(this, "图片格式不支持", Toast.LENGTH_SHORT).show();
					return;
				}
				if (isFrontPhoto) {// 身份证正面照
					frontPhotoPath = imagePath;
					// The preview is set before the size check, so an oversized image is still
					// shown even though it is not uploaded; for example, a 3 MB photo appears,
					// shows a toast and is never uploaded.
					UrlImageViewHelper.setUrlDrawable(frontImage, "file://" + frontPhotoPath);

					imageFile = new File(frontPhotoPath);
					if (imageFile.length() > maxFileSize) {
						Toast.makeText(this, "上传图片大小不能超过2M", Toast.LENGTH_SHORT).show();
					} else {
						uploadImage(imageFile);
					}
				} else {// 身份证反面照
					// The back side follows the same steps as the front side, but into
					// backPhotoPath and backImage.
					backPhotoPath = imagePath;
					UrlImageViewHelper.setUrlDrawable(backImage, "file://" + backPhotoPath);

					imageFile = new File(backPhotoPath);
					if (imageFile.length() > maxFileSize) {
						Toast.makeText(this, "上传图片大小不能超过2M", Toast.LENGTH_SHORT).show();
					} else {
						uploadImage(imageFile);
					}
				}// 判断是正面照还是反面照
			}// end if判空
		}
	}// end onActivityResult

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_apply_form);
		bindViews();
	}

	@Override
	protected void onDestroy() {
		// Releases the image helper's resources for this activity before the base class tears it
		// down.
		UrlImageViewHelper.cleanup(this);
		super.onDestroy();
	}

}
