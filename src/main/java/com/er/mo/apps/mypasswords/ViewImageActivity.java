/*
 * Displays an entry's image full screen. After BaseActivity's session check, it takes the entry
 * from the intent, casts its first sub-item to a BlobRecord and decodes that data scaled to the
 * screen's longer side.
 */
package com.er.mo.apps.mypasswords;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import app.common.BaseActivity;
import app.model.BlobRecord;
import app.model.Contact;

/**
 * Shows the first image attached to the entry in the intent, full screen.
 */
public class ViewImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate, the order every screen in this code keeps.
		this.setActivityClass(ViewImageActivity.class);

		super.onCreate(savedInstanceState);

		// Without a session the base class has already sent the user to the login
		if (isFinishing()) return;

		setContentView(R.layout.activity_view_image);

		Contact item = getExtraItem();
		// Assumes the entry has at least one sub-item and that the first one is a BlobRecord;
		// otherwise get or the cast throws.
		BlobRecord image = (BlobRecord) item.getSubItems().get(0);

		// Decoded no larger than needed for the longer side of the screen
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// On a 1080 by 2400 display, size is 2400 whichever way the screen is turned.
		int size = Math.max(metrics.widthPixels, metrics.heightPixels);

		ImageView imageView = findViewById(R.id.id_imageview_activity_view_image);
		imageView.setImageBitmap(UiHelper.decodeSampledBitmap(image.getData(), size));
	}

	/**
	 * Full screen, with no action bar to colour, like the theme the base class skips here.
	 */
	@Override
	protected void applyThemeColors() {
	}
}
