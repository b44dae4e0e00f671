/*
 * Shows the splash screen, then either asks for consent through a popup or goes straight to the
 * main activity. Consent is stored in preferences, so the popup appears only until the user allows
 * it. Allowing starts the delayed SDK and opens the main screen, and rejecting closes the app. At
 * the same time, a background thread fetches a JSON ad-control file and saves flags for this build
 * flavor and version. The main screen is not held back for that fetch.
 */
package com.pelvenia.color.paint.cn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvenia.color.paint.cn.bean.AdCtrlBean;
import com.pelvenia.color.paint.cn.bean.QueryAllPackage;
import com.pelvenia.color.paint.cn.thirdparty.PermissionConfig;
import com.pelvenia.color.paint.cn.thirdparty.SPFUtils;
import com.pelvenia.color.paint.cn.utility.PowerNet;
import com.pelvenia.color.paint.cn.view.PermissionAccessPop;
import com.google.gson.Gson;
import com.tapque.ads.KKApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashActivity extends AppCompatActivity {

    /**
     * Kept in a field so that reject, the permission result and onDestroy can all dismiss the same
     * popup.
     */
    private PermissionAccessPop mPermissionAccessPop;
    View root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SystemBarUtils.init(this);
        root = findViewById(R.id.unity_root);

        // Runs on its own thread and is never awaited, so the flags it writes may land after the
        // main activity has started.
        requestControl();


        // The flag becomes true only in onClickAllow, so every launch before consent shows the
        // popup again.
        if (!SPFUtils.getShowPermission(this)) {
            getPermissionConfig();
        } else {
            startMain();
        }

    }

    private void initDelaySdk() {
        // The SDK is started here only when KKApplication.hasUnityGameDb() returns false.
        if (!KKApplication.hasUnityGameDb()) {
            KKApplication.initSdk();
        }
    }


    private void getPermissionConfig() {
        // Always passes a null config, so the popup is built without one.
        showPermissionPop(null);
    }

    private void showPermissionPop(PermissionConfig config) {
        mPermissionAccessPop = new PermissionAccessPop(this, config);
        mPermissionAccessPop.setClickListener(new PermissionAccessPop.IPermissionAccessListener() {
            @Override
            public void onClickAllow() {
                // Consent is saved before the SDK starts, so later launches skip the popup even if
                // a later step fails.
                SPFUtils.setShowPermission(SplashActivity.this, true);
                initDelaySdk();
                startMain();
            }

            @Override
            public void onClickReject() {
                if (null != mPermissionAccessPop) {
                    mPermissionAccessPop.dismiss();
                }
                // Rejecting only closes the splash; the main activity is never started.
                finish();
            }
        });
        // Posted to the root view so the popup is shown after the layout is attached; showing a
        // popup window without a window token throws.
        root.post(() -> mPermissionAccessPop.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 101 are handled, and any other code is ignored.
        if(requestCode == 101) {
            if (null != mPermissionAccessPop) {
                mPermissionAccessPop.dismiss();
            }
            initDelaySdk();
            startMain();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed here so its window does not outlive the activity.
        if (null != mPermissionAccessPop) {
            mPermissionAccessPop.dismiss();
        }
        super.onDestroy();
    }



    private void startMain() {
        Intent intent = new Intent(SplashActivity.this, UnityPlayerActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, and the override applies the fade-in
        // after startActivity.
        finish();
        overridePendingTransition(R.anim.alpha_in, 0);
    }


    /**
     * Opens the system details page for this package in a new task and closes the splash.
     */
    private void startSettingPage() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    private void requestControl() {
        // A one-thread pool is enough here, and the shutdown right after submit still lets the
        // queued fetch run to the end.
        ExecutorService threadPool = Executors.newFixedThreadPool(1);
        threadPool.submit(() -> {
            String result = PowerNet.fetchUrlContent("http://files.config.example/mtbz/mtbz_adControl.json");
            if(TextUtils.isEmpty(result)) {
                requestControlError();
            } else {
                try {
                    Gson gson = new Gson();
                    AdCtrlBean adCtr = gson.fromJson(result, AdCtrlBean.class);
                    // Only entries whose channel equals the flavor count, and a later match
                    // overwrites an earlier one. For example, with channel equal to the flavor,
                    // attNetwork "organic" and version "131", pack.isOpen() is stored; with
                    // version "130", 1 is stored instead. A null channel or version throws and is
                    // caught below.
                    if (adCtr != null && adCtr.getQueryAllPackages() != null && !adCtr.getQueryAllPackages().isEmpty()) {
                        boolean isFound = false;
                        for(int i = 0;i<adCtr.getQueryAllPackages().size();i++) {
                            QueryAllPackage pack = adCtr.getQueryAllPackages().get(i);
                            if (pack.getChannel().equals(BuildConfig.FLAVOR)) {
                                if (pack.getAttNetwork() != null && pack.getAttNetwork().equals("organic")) {
                                    if (pack.getVersion().equals(String.valueOf(BuildConfig.VERSION_CODE))) {
                                        SPFUtils.setQueryAllPackages(this, pack.isOpen());
                                    } else {
                                        SPFUtils.setQueryAllPackages(this, 1);
                                    }
                                }
                                if (pack.getAttNetwork() != null && pack.getAttNetwork().equals("other")) {
                                    if (pack.getVersion().equals(String.valueOf(BuildConfig.VERSION_CODE))) {
                                        SPFUtils.setQueryAllPackagesOther(this, pack.isOpen());
                                    } else {
                                        SPFUtils.setQueryAllPackagesOther(this, 1);
                                    }
                                }

                                isFound = true;
                            }
                        }
                        if(!isFound) {
                            requestControlError();
                        }

                    }else {
                        requestControlError();
                    }
                }catch (Exception e) {
                    requestControlError();
                }
            }
        });
        threadPool.shutdown();

    }

    private void requestControlError() {
        // Writes 0 for the two flavors in this check and 1 for all others; the "other" flag is not
        // touched.
        if ("huawei".equals(BuildConfig.FLAVOR) || "rongyao".equals(BuildConfig.FLAVOR)) {
            SPFUtils.setQueryAllPackages(this, 0);
        } else {
            SPFUtils.setQueryAllPackages(this, 1);
        }
    }

    public void logE(String tag,Object obj) {
        // obj is only dereferenced when ShowLog is true.
        if(BuildConfig.ShowLog) {
            Log.e(tag,obj.toString());
        }
    }

}
