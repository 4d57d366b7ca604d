/*
 * Docks one dark 50dp "Ad" strip at the bottom of the activity on the UI thread, removes it again,
 * and calls the reward listener at once without playing any video.
 */
package com.adnetwork;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for an ad network (none is bundled): a plain placeholder banner strip at the bottom of
 * the activity, and a rewarded video that counts as watched at once.
 */
public class PlaceholderAds {
    public interface RewardListener {
        void onReward();
    }

    private static View banner;

    public static void showBanner(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    return;
                }
                TextView strip = new TextView(activity);
                strip.setText("Ad");
                strip.setGravity(Gravity.CENTER);
                strip.setTextColor(Color.WHITE);
                strip.setBackgroundColor(Color.DKGRAY);
                int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
                activity.addContentView(strip, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
                banner = strip;
            }
        });
    }

    public static void hideBanner(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null && banner.getParent() != null) {
                    ((ViewGroup) banner.getParent()).removeView(banner);
                }
                banner = null;
            }
        });
    }

    public static void playRewardedVideo(RewardListener listener) {
        listener.onReward();
    }
}
