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
		int iv_back=ResourceUtils.getViewId(this, "iv_back");
		int iv_title=ResourceUtils.getViewId(this, "iv_title");
		ImageView viewById = (ImageView) findViewById(iv_back);
		Bitmap fdbackBitmap = AppHelper.decodeSampledBitmap(getResources(),
				ResourceUtils.getDrawableId(this,"yl1_back" ), DensityUtil.dpToPx(this, 20), DensityUtil
						.dpToPx(this, 20));
		viewById.setImageBitmap(fdbackBitmap);
		ImageView viewById2 = (ImageView) findViewById(iv_title);
		Bitmap fdtitleBitmap = AppHelper.decodeSampledBitmap(getResources(),
				ResourceUtils.getDrawableId(this,"yl1_title6" ), DensityUtil.dpToPx(this, 180), DensityUtil
						.dpToPx(this, 30));
		viewById2.setImageBitmap(fdtitleBitmap);

		viewById.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		finish();
	}

}
