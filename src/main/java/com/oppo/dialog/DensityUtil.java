package com.oppo.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * <br>类描述:  提供屏幕适配工具类
 */
public class DensityUtil {
	private static DisplayMetrics dm;
	public DensityUtil(Context context) {
		dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		setDmDensityDpi(dm.densityDpi);
	}

	private static float dmDensityDpi;
	/**
	 * 
	 * @param context
	 *            上下文
	 * @param dpVal
	 *            待转换dp值
	 * @return 转换后px值
	 */
	public static int DipToPixels(Context context, float dpVal) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpVal * scale + 0.5f);

	}

	/**
	 * 把像素转换为dp
	 */
	public static float PixelsToDip(Context context, int pxVal) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (pxVal / scale);
	}

	/** The density */
	private static double density = -1;

	public static double convertToScreenPixels(double x, double density) {
		if (density > 0)
			return x * density;
		else
			return x;
	}

	public static int convertToScreenPixels(int x, double density) {
		return (int) convertToScreenPixels((double) x, density);
	}

	public static double getDensity(Activity context) {
		if (density == -1) {
			try {
				PackageManager packageManager = context.getPackageManager();
				ApplicationInfo application = packageManager.getApplicationInfo(context.getPackageName(), 0);

				// targetSdkVersion is lower than 4
				if (application.targetSdkVersion < Build.VERSION_CODES.DONUT) {
					density = 1;
				}
				// targetSdkVersion is equal to or higher than 4
				else {
					DisplayMetrics metrics = new DisplayMetrics();
					context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

					density = metrics.density;
				}
			} catch (Exception e) {
				density = 1;
			}
		}

		return density;
	}

	public static float getDmDensityDpi() {
		return dmDensityDpi;
	}

	public static void setDmDensityDpi(float dmDensityDpi) {
		DensityUtil.dmDensityDpi = dmDensityDpi;
	}
}
