/*
 * Lets the user pan and pinch-zoom a picture under a square window, then returns that square as a
 * cropSize by cropSize bitmap. onCreate decodes the image from the intent's data URI as RGB_565
 * and shows it with a matrix scale type. It enables the confirm button only when decoding
 * succeeded, posts a CropperRefreshTask to the picture view and creates the drag and pinch
 * listeners. onTouchEvent routes events to one of those listeners and keeps pivot current;
 * imageMatrix, pivot and cropRect are the state shared with them. onCrop maps the window through
 * imageMatrix into the output and returns it as a base64 extra or a media-store URI.
 */
package com.ralvalor.anchortooldemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.utils.BitmapUtil;

import java.io.IOException;

public class PictureCropperActivity extends Activity {

	/**
	 * RGB_565 is used both for decoding and for the output, so neither bitmap has an alpha
	 * channel.
	 */
	private final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	
	private View topMask;
	private View bottomMask;
	ImageView pictureView;
	private View sureButton;

	/**
	 * Output side length in pixels, taken from the size extra; 100 when the extra is absent.
	 */
	private int cropSize;
	private boolean base64Output;
	private Bitmap sourceBitmap;
	/**
	 * Crop window in view coordinates; null until setupCropArea runs, and that method needs the
	 * view already measured.
	 */
	private Rect cropRect;

	Matrix imageMatrix;
	Point pivot;

	private View.OnTouchListener currentTouchListener;
	private View.OnTouchListener dragListener;
	private View.OnTouchListener zoomListener;

	// Square crop area centered vertically, masks cover the rest
	final void setupCropArea() {
		// The window is as wide as the view. A 1080 by 1920 view gives masks of (1920 - 1080) / 2
		// = 420 and cropRect (0, 420, 1080, 1500).
		int cropWidth = pictureView.getWidth();
		int cropHeight = cropWidth;
		int maskHeight = (pictureView.getHeight() - cropHeight) / 2;
		ViewGroup.LayoutParams params = topMask.getLayoutParams();
		params.height = maskHeight;
		topMask.setLayoutParams(params);
		params = bottomMask.getLayoutParams();
		params.height = maskHeight;
		bottomMask.setLayoutParams(params);
		cropRect = new Rect(0, maskHeight, cropWidth, maskHeight + cropHeight);
	}

	private void log(String message) {
		Log.d(getClass().getName(), message);
	}

	private Bitmap cropBitmap() {
		Bitmap croppedBitmap = Bitmap.createBitmap(cropSize, cropSize,
				bitmapConfig);
		Canvas canvas = new Canvas(croppedBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// A copy is used so the on-screen matrix is left unchanged.
		Matrix tempMatrix = new Matrix(imageMatrix);
		// Shifts the window's top to y 0; no x shift is needed because the window starts at x 0.
		tempMatrix.postTranslate(0, -cropRect.top);
		// Maps view pixels to output pixels: a 1080-wide window and cropSize 100 give a scale of
		// about 0.093. Anything outside the window falls off the canvas.
		float scale = 1.0f * cropSize / cropRect.width();
		tempMatrix.postScale(scale, scale);
		canvas.drawBitmap(sourceBitmap, tempMatrix, paint);
		return croppedBitmap;
	}

	// Translates the image so that it always covers the crop area
	final void clampImage() {
		if (sourceBitmap != null) {
			// Only the scale and translation entries of the matrix are read.
			float m [] = new float[9];
			imageMatrix.getValues(m);
			float scaleX = m[Matrix.MSCALE_X];
			float scaleY = m[Matrix.MSCALE_Y];
			float transX = m[Matrix.MTRANS_X];
			float transY = m[Matrix.MTRANS_Y];
			float bitmapWidth = sourceBitmap.getWidth() * scaleX;
			float bitmapHeight = sourceBitmap.getHeight()
					* scaleY;
			float bitmapRight=transX+bitmapWidth;
			float bitmapBottom=transY+bitmapHeight;
			float transXCorrect=0f;
			float transYCorrect=0f;
			
			// Each edge of the shown image is compared with the window; an image left edge at x 30
			// with the window at 0 gives a shift of -30. When the image is narrower than the
			// window, the right-edge check runs last and its shift is the one applied; the same
			// holds for top and bottom.
			if (transX > cropRect.left) {
				transXCorrect = cropRect.left- transX;
			}
			if(transY>cropRect.top){
				transYCorrect=cropRect.top-transY;
			}
			if(bitmapRight<cropRect.right){
				transXCorrect=cropRect.right-bitmapRight;
			}
			if(bitmapBottom<cropRect.bottom){
				transYCorrect=cropRect.bottom-bitmapBottom;
			}
			imageMatrix.postTranslate(transXCorrect, transYCorrect);
			pictureView.setImageMatrix(imageMatrix);
		}
	}

	// Scales the image up around the pivot if it is smaller than the crop area
	final void scaleToFill() {
		if (sourceBitmap != null) {
			float m[] = new float[9];
			imageMatrix.getValues(m);
			float scaleX = m[Matrix.MSCALE_X];
			float scaleY = m[Matrix.MSCALE_Y];
			float bitmapWidth = scaleX * sourceBitmap.getWidth();
			float bitmapHeight = scaleY * sourceBitmap.getHeight();
			float absoluteScale = 1f;
			int cropWidth = cropRect.width();
			int cropHeight = cropRect.height();
			// The factor is the larger of the two ratios needed, so both sides reach the window. A
			// 540 by 800 image and a 1080 window give max(2, 1.35) = 2, i.e. 1080 by 1600.
			// Otherwise the factor stays 1 and the scale changes nothing.
			if (bitmapWidth < cropWidth || bitmapHeight < cropHeight) {
				absoluteScale = Math.max(cropWidth / bitmapWidth, cropHeight
						/ bitmapHeight);
			}
			imageMatrix.postScale(absoluteScale, absoluteScale, pivot.x,
					pivot.y);
			pictureView.setImageMatrix(imageMatrix);
		}
	}

	public void onCancel(View v) {
		log("cancel");
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picturecropper_activity);
		topMask = findViewById(R.id.picturecropper_topmask);
		bottomMask = findViewById(R.id.picturecropper_bottommask);
		pictureView = (ImageView) findViewById(R.id.picturecropper_picture);
		sureButton = findViewById(R.id.picturecropper_sure);

		// Posting defers the task until after layout, when the view has a size.
		pictureView.post(new CropperRefreshTask(this));
		dragListener = new DragTouchListener(this);
		zoomListener = new PinchZoomListener(this);
		currentTouchListener = dragListener;
		pivot = new Point();
		// The matrix is copied from the view before the switch to MATRIX scale type; clampImage
		// and scaleToFill reapply it to the view.
		imageMatrix = new Matrix(pictureView.getImageMatrix());
		pictureView.setScaleType(ImageView.ScaleType.MATRIX);
		// The button stays disabled when there is no intent or when decoding returns null or
		// throws.
		sureButton.setEnabled(false);

		Intent intent = getIntent();
		if (intent != null) {
			cropSize = intent.getIntExtra("size", 100);
			base64Output = intent.getBooleanExtra("base64", false);
			Uri src = intent.getData();
			try{
				sourceBitmap = BitmapUtil.decodeSampledBitmap(this, src,
						bitmapConfig);
				if (sourceBitmap != null) {
					pictureView.setImageBitmap(sourceBitmap);
					sureButton.setEnabled(true);
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}

	}

	public void onCrop(View v) {
		log("crop");
		Intent intent = new Intent();
		Bitmap bitmap = cropBitmap();
		if (base64Output) {
			try {
				// If encoding fails, the result is still RESULT_OK but without the base64 extra.
				String base64Data = BitmapUtil.toBase64(bitmap);
				intent.putExtra("base64", base64Data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			String path = MediaStore.Images.Media.insertImage(
					getContentResolver(), bitmap, "icon", "icon");
			// If the insert fails, the result is still RESULT_OK, but without data.
			if (path != null) {
				intent.setData(Uri.parse(path));
			}
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Two pointers select the pinch listener and any other count selects the drag listener.
		// The selected listener gets every event, with pictureView as the view.
		if (e.getPointerCount() == 2) {
			currentTouchListener = zoomListener;
			int actionMask = e.getAction() & MotionEvent.ACTION_MASK;
			if(actionMask==MotionEvent.ACTION_POINTER_UP){
				// The pointer that stays down becomes the zoom pivot
				int vacate = ~((e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT)&1;
				int x=(int)e.getX(vacate);
				int y=(int)e.getY(vacate);
				pivot.set(x, y);
			} 
		} else {
			currentTouchListener = dragListener;
		}
		return currentTouchListener.onTouch(pictureView, e);
	}
}
