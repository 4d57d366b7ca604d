package com.oppo.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landarix.feiji.StringDecryptor;

public class NoticeDialog extends BaseDialog {

	private Activity mContext;

	public NoticeDialog(Activity context) {

		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.5f;
		params.alpha = 1.0f;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(false);
		initView();
	}

	@Override
	public void onBackPressed() {
	}

	public void initView() {
		try {
			RelativeLayout layout = new RelativeLayout(getContext());
			layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			setContentView(layout);

			RelativeLayout rlContainer = new RelativeLayout(getContext());
			int margin = DensityUtil.DipToPixels(getContext(), 10);
			WindowManager wm = (WindowManager) getContext().getSystemService(StringDecryptor.decrypt("Ax8XEVlO"));
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			float mWidth = outMetrics.widthPixels;
			float mHeight = outMetrics.heightPixels;
			float minWidth = (mWidth > mHeight) ? mHeight : mWidth;
			RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
					(int) minWidth - margin, LayoutParams.WRAP_CONTENT);
			containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlContainer.setLayoutParams(containerParams);

			LinearLayout llContainer = new LinearLayout(getContext());
			llContainer.setBackgroundDrawable(NinePatchUtils.decodeDrawableFromAsset(getContext(), Constants.gpay_boxbg));
			llContainer.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			llContainer.setLayoutParams(contentParams);
			rlContainer.addView(llContainer);
			layout.addView(rlContainer);

			RelativeLayout titleContainer = new RelativeLayout(getContext());
			LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					DensityUtil.DipToPixels(getContext(), 45));
			titleContainer.setLayoutParams(paramsTitle);
			llContainer.addView(titleContainer);
			Button closeButton = new Button(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					DensityUtil.DipToPixels(getContext(), 25), DensityUtil.DipToPixels(getContext(), 25));
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.rightMargin = DensityUtil.DipToPixels(getContext(), 10);
			closeButton.setBackgroundDrawable(SelectorUtils.getButtonDrawable(
					NinePatchUtils.decodeDrawable(getContext(), Constants.gpay_close),
					NinePatchUtils.decodeDrawable(getContext(), Constants.gpay_closepress)));
			closeButton.setLayoutParams(params);
			titleContainer.addView(closeButton);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (radioButton.isChecked()) {
						NoticeUtils.saveSkip(getContext(), true);
					}
					dismiss();
				}
			});

			TextView title = new TextView(getContext());
			RelativeLayout.LayoutParams paramsTitleText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			title.setLayoutParams(paramsTitleText);
			title.setGravity(Gravity.CENTER);
			title.setText(StringDecryptor.decrypt("OhkNHFVc"));
			title.setTextSize(18);
			title.setTextColor(Color.parseColor(StringDecryptor.decrypt("V0RLRwQLCw==")));
			paramsTitleText.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleContainer.addView(title);

			LinearLayout linearInside = new LinearLayout(getContext());
			RelativeLayout.LayoutParams paramsInside = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsInside.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paramsInside.addRule(RelativeLayout.CENTER_VERTICAL);
			paramsInside.rightMargin = DensityUtil.DipToPixels(getContext(), 10);

			linearInside.setOrientation(LinearLayout.HORIZONTAL);
			linearInside.setLayoutParams(paramsInside);
			titleContainer.addView(linearInside);

			TextView line = new TextView(getContext());
			line.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil
					.DipToPixels(getContext(), 1)));
			line.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt("VzU6NnV6eg==")));
			llContainer.addView(line);

			TextView mTitle3 = new TextView(getContext());
			LinearLayout.LayoutParams paramsTitle3 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			paramsTitle3.rightMargin = DensityUtil.DipToPixels(getContext(), 10);
			paramsTitle3.leftMargin = DensityUtil.DipToPixels(getContext(), 10);
			mTitle3.setLayoutParams(paramsTitle3);
			mTitle3.setGravity(Gravity.LEFT);
			mTitle3.setText(Html.fromHtml(StringDecryptor.decrypt("SAZHIlNVWlhdDhVRFhkYB1IVGUdZB1pEVUpWBQgFSQlgB1RJVBAYHEQZWFlUS11RAhNZE0NXFxdkA1ReH1YAGkMZX1hCS0VcFQ8QG1EXBRhAVQ==")));
			mTitle3.setTextSize(14);
			mTitle3.setTextColor(Color.parseColor(StringDecryptor.decrypt("V0JNQQINDQ==")));
			llContainer.addView(mTitle3);

			LinearLayout flowcertify = new LinearLayout(getContext());
			LinearLayout.LayoutParams paramsCertify = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			paramsCertify.rightMargin = DensityUtil.DipToPixels(getContext(), 10);
			flowcertify.setOrientation(LinearLayout.HORIZONTAL);
			flowcertify.setLayoutParams(paramsCertify);
			flowcertify.setGravity(Gravity.CENTER_VERTICAL);
			llContainer.addView(flowcertify);

			radioButton = new CheckBox(getContext());
			RelativeLayout.LayoutParams paramsFlow2 = new RelativeLayout.LayoutParams(
					DensityUtil.DipToPixels(getContext(), 25), DensityUtil.DipToPixels(getContext(), 25));
			paramsFlow2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paramsFlow2.addRule(RelativeLayout.CENTER_VERTICAL);
			radioButton.setButtonDrawable(android.R.color.transparent);
			Drawable select = NinePatchUtils.decodeDrawable(getContext(), Constants.radio_select);
			Drawable unselect = NinePatchUtils.decodeDrawable(getContext(), Constants.radio_unselect);
			radioButton.setBackgroundDrawable(SelectorUtils
					.getRadioButtonDrawable(unselect, select));
			int siwe10 = DensityUtil.DipToPixels(getContext(), 10);
			paramsFlow2.setMargins(siwe10, siwe10, siwe10, siwe10);
			radioButton.setLayoutParams(paramsFlow2);
			flowcertify.addView(radioButton);
			TextView certify = new TextView(getContext());
			LinearLayout.LayoutParams paragCertify = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			certify.setLayoutParams(paragCertify);
			certify.setGravity(Gravity.CENTER);
			certify.setText(StringDecryptor.decrypt("MBkXUkIZSl9fHBVEHB8KVVdeWF5e"));
			certify.setTextSize(14);
			certify.setTextColor(Color.parseColor(StringDecryptor.decrypt("V0JNQQINDQ==")));
			flowcertify.addView(certify);

		} catch (Exception e) {

			Log.getStackTraceString(e);
		}
	}
	CheckBox radioButton;
	private boolean isCallback = false;
	private boolean isPaying = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isPaying) {
			// first regain of focus after it was lost
			if (!isCallback) {
				isCallback = true;
			}
		}
		if (!hasFocus){
			isPaying = true;
		}else{
			isPaying = false;
		}
	}

	Handler mHandler =new Handler(Looper.getMainLooper());
}
