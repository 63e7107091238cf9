/*
 * Activity that decodes the image file named in its launching intent and shows it in a single
 * ImageView.
 */
package com.lanmenex.SAEMReperio.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture whose file path comes in the extra "picturePath".
 */
public class ItonCameraLibraryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.itoncamera_picture);
		ImageView imageView_pictureShow = (ImageView) findViewById(R.id.imageView_pictureShow);
		// decodeFile returns null for a file it cannot decode, which leaves the view blank.
		imageView_pictureShow.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("picturePath")));
	}
}
