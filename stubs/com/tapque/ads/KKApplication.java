// Stand-in for the ads SDK's Application, which can't be had here: it starts no ads and only
// records, on the running application, that initSdk() ran.
package com.tapque.ads;

import android.app.Application;

public class KKApplication extends Application {

    private static KKApplication sApplication;

    private boolean mSdkStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }

    public static boolean hasUnityGameDb() {
        return sApplication.mSdkStarted;
    }

    public static void initSdk() {
        sApplication.mSdkStarted = true;
    }
}
