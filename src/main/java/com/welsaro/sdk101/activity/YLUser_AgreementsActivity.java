/*
 * Shows the user agreement screen from a layout looked up by name, with a back arrow and a title
 * image decoded at reduced size, and closes when the back arrow is tapped.
 */
package com.welsaro.sdk101.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welsaro.sdk101.common.AppHelper;
import com.welsaro.sdk101.common.DensityUtil;
import com.welsaro.sdk101.common.ResourceUtils;

public class YLUser_AgreementsActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "yl1_layout_user_agreements"));
		// Ids are resolved by name at runtime through ResourceUtils instead of R constants.
		int backId=ResourceUtils.getViewId(this, "iv_back");
		int titleId=ResourceUtils.getViewId(this, "iv_title");
		ImageView backButton = (ImageView) findViewById(backId);
		// Asks for the arrow at 20 by 20 dp and the title below at 180 by 30 dp, converted to
		// pixels for this screen's density.
		Bitmap backBitmap = AppHelper.decodeSampledBitmap(getResources(),
				ResourceUtils.getDrawableId(this,"yl1_back" ), DensityUtil.dpToPx(this, 20), DensityUtil
						.dpToPx(this, 20));
		backButton.setImageBitmap(backBitmap);
		ImageView titleImage = (ImageView) findViewById(titleId);
		Bitmap titleBitmap = AppHelper.decodeSampledBitmap(getResources(),
				ResourceUtils.getDrawableId(this,"yl1_title6" ), DensityUtil.dpToPx(this, 180), DensityUtil
						.dpToPx(this, 30));
		titleImage.setImageBitmap(titleBitmap);

		backButton.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click closes the screen.
		finish();
	}

}
