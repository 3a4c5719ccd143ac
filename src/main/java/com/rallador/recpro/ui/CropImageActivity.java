/*
 * Lets the user crop an image passed in the launching intent. The image's Uri comes from the "obj"
 * bundle, is turned into a file path and decoded into a bitmap. A CropImageView then shows the
 * bitmap with a square crop box of the icon size. The toolbar's right action reports the crop
 * twice, as an AvatarChangedEvent on the EventBus and as the activity result, both tagged with the
 * request flag.
 */
package com.rallador.recpro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;

import com.rallador.rec.sdk.widget.CropImageView;
import com.rallador.recpro.R;

import java.io.File;

import app.util.BitmapLoader;

import event.EventBus;
import event.AvatarChangedEvent;

public class CropImageActivity extends BaseActivity {
	private CropImageView cropView;
	private Bitmap sourceBitmap;
	/**
	 * Echoed back in both results so the receiver knows which image changed; defaults to 0x01.
	 */
	private int requestFlag = 0x01;

	private void loadImageFromIntent() {
		Bundle bundle = getIntent().getBundleExtra("obj");
		Uri imageUri = bundle.getParcelable("uri");
		requestFlag = getIntent().getIntExtra("flag", 0x01);

		// The Uri is turned into a file path so the file can be checked and decoded from disk.
		File imageFile = new File(BitmapLoader.getFilePath(this, imageUri));
		if (!imageFile.exists()) {
			finish();
		}

		sourceBitmap = BitmapLoader.decodeFile(imageFile.getAbsolutePath());
		if (sourceBitmap == null || sourceBitmap.getWidth() <= 0 ||
				sourceBitmap.getHeight() <= 0) {
			finish();
		}
	}

	private void setupCropView() {
		showRightImageAction(R.drawable.icon_choice);
		setTitleText("");

		cropView = findViewById(R.id.img);
		// Using one dimension for both width and height makes the crop box square.
		int cropSize = getResources().getDimensionPixelSize(R.dimen.icon_size);
		cropView.setDrawable(new BitmapDrawable(sourceBitmap), cropSize, cropSize);
	}

	@Override
	public void onRightActionClicked() {
		AvatarChangedEvent event = new AvatarChangedEvent();
		event.setFlag(requestFlag);
		// getCropImage is called once for the event and once more for the result intent.
		event.setBitmap(cropView.getCropImage());
		EventBus.getInstance().post(event);

		Intent intent = new Intent();
		intent.putExtra("flag", requestFlag);
		// Bitmap is Parcelable, so it can be placed directly in the result intent.
		intent.putExtra("bitmap", cropView.getCropImage());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_cropimage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setupCropView, which hands sourceBitmap to the crop view.
		loadImageFromIntent();
		setupCropView();
	}
}
