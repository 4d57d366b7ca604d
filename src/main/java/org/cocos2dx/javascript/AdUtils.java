/*
 * Links native ad requests to the shared activity AppActivity.app: banner show and hide, plus a
 * rewarded video, all go through PlaceholderAds. A reward callback leads to giveReward, which has
 * emitJs evaluate a script in the JavaScript engine.
 */
package org.cocos2dx.javascript;

import com.adnetwork.PlaceholderAds;
import com.landarix.feiji.XorStringCipher;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Ad hooks called from native code. No ad network is bundled: the banner and the rewarded video
 * are the placeholder stand-in's (stubs/), and a watched video gives its reward through giveReward.
 */
public class AdUtils {

    public static void playBanner() {
        PlaceholderAds.showBanner(AppActivity.app);
    }

    public static void closeBanner() {
        PlaceholderAds.hideBanner(AppActivity.app);
    }

    public static void playVideo() {
        // The reward itself is only sent when the listener's onReward fires; starting playback
        // sends nothing.
        PlaceholderAds.playRewardedVideo(new PlaceholderAds.RewardListener() {
            @Override
            public void onReward() {
                giveReward();
            }
        });
    }

    public static void giveReward() {
        // Both text values are decoded with XorStringCipher at call time, and the second argument
        // is always empty.
        emitJs(XorStringCipher.decrypt("FRImFEFYS1NvGEBTFw==", "tvyu69970k50"), XorStringCipher.decrypt("Ah8dEFk=", "tvyu69970k50"), "");
    }

    public static void emitJs(String name, String arg1, String arg2){
        // Cocos2d-x evaluates JavaScript on the GL thread, so the evaluation is queued there
        // rather than run on the calling thread.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String quotedName = XorStringCipher.decrypt("Vg==", "tvyu69970k50") + name + XorStringCipher.decrypt("Vg==", "tvyu69970k50");
                String quotedArg2 = XorStringCipher.decrypt("Vg==", "tvyu69970k50") + arg2 + XorStringCipher.decrypt("Vg==", "tvyu69970k50");
                String quotedArg1 = XorStringCipher.decrypt("Vg==", "tvyu69970k50") + arg1 + XorStringCipher.decrypt("Vg==", "tvyu69970k50");
                // The script is built in the order name, arg1, arg2, each wrapped in the same
                // decoded delimiter.
                Cocos2dxJavascriptJavaBridge.evalString(XorStringCipher.decrypt("Kyk3ElddelZcBxtREDUYGVoR", "tvyu69970k50") + quotedName
                        + XorStringCipher.decrypt("WA==", "tvyu69970k50") + quotedArg1 + "," + quotedArg2 + XorStringCipher.decrypt("XQ==", "tvyu69970k50"));
            }
        });
    }

}
