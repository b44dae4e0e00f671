package com.pelvenia.color.paint.cn;

import android.app.Activity;
import android.view.View;

public class SystemBarUtils {

    /** Makes the activity full screen: the status and navigation bars of its window are hidden. */
    public static void init(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
