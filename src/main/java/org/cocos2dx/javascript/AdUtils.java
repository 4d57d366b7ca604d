package org.cocos2dx.javascript;

import com.landarix.feiji.XorStringCipher;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Ad hooks called from native code; the banner and video methods have empty bodies, so calling
 * them has no effect here.
 */
public class AdUtils {

    public static void playBanner() {

    }

    public static void closeBanner() {

    }

    public static void playVideo() {

    }

    public static void giveReward() {
        emitJs(XorStringCipher.decode("FRImFEFYS1NvGEBTFw==", "tvyu69970k50"), XorStringCipher.decode("Ah8dEFk=", "tvyu69970k50"), "");
    }

    public static void emitJs(String name, String arg1, String arg2){
        // The bridge may only evaluate script on the GL thread, so the call is queued there rather
        // than run on the caller's thread.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Each value is wrapped in the same decoded delimiter and is not escaped, so an
                // argument containing that delimiter changes the evaluated script.
                String quotedName = XorStringCipher.decode("Vg==", "tvyu69970k50") + name + XorStringCipher.decode("Vg==", "tvyu69970k50");
                String quotedArg2 = XorStringCipher.decode("Vg==", "tvyu69970k50") + arg2 + XorStringCipher.decode("Vg==", "tvyu69970k50");
                String quotedArg1 = XorStringCipher.decode("Vg==", "tvyu69970k50") + arg1 + XorStringCipher.decode("Vg==", "tvyu69970k50");
                XorStringCipher.decode("FRI=", "tvyu69970k50");
                // The built script is not used; the same script is evaluated below.
                new StringBuilder().append(XorStringCipher.decode("Kyk3ElddelZcBxtREDUYGVoR", "tvyu69970k50")).append(quotedName)
                        .append(XorStringCipher.decode("WA==", "tvyu69970k50")).append(quotedArg1).append(',').append(quotedArg2)
                        .append(XorStringCipher.decode("XQ==", "tvyu69970k50"));
                // The arguments are passed in the order name, arg1, arg2.
                Cocos2dxJavascriptJavaBridge.evalString(XorStringCipher.decode("Kyk3ElddelZcBxtREDUYGVoR", "tvyu69970k50") + quotedName
                        + XorStringCipher.decode("WA==", "tvyu69970k50") + quotedArg1 + "," + quotedArg2 + XorStringCipher.decode("XQ==", "tvyu69970k50"));
            }
        });
    }

}
