/*
 * The Flutter application class that stores itself in a static field when it is created and offers
 * static helpers that start third-party SDKs with that instance: Umeng analytics, the Tencent X5
 * web engine and the Cactus keep-alive service. None of the helpers is called here. They all read
 * the static application field, so they must run only after onCreate has assigned it.
 */
package com.FenmeTia.imx_app;

import android.app.Application;
import android.util.Log;

import com.gyf.cactus.Cactus;
import com.gyf.cactus.callback.CactusCallback;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yuesi.umeng.ysumeng.UmengHelper;

import io.flutter.app.FlutterApplication;

public class MainApplication extends FlutterApplication {
    /**
     * This field stays null until onCreate runs; initX5WebView would then throw when it calls
     * getApplicationContext, and the other helpers would pass null to their SDKs.
     */
    public static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    //友盟第三方初始化
    public static void initUmengSdk() {
        UmengHelper.init(application);
        UMConfigure.init(application, "YOUR_UMENG_APPKEY", "Umeng", 1, null);
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);
        Log.i("UMLog", "UMConfigure.init@MainApplication");
    }

    //初始化浏览器组件
    public static void initX5WebView() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {}

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }
        };
        // The callback only logs whether the X5 core loaded (true) or the engine fell back
        // (false).
        QbSdk.initX5Environment(application.getApplicationContext(), cb);
    }

    //初始化 友盟统计
    public static void initMobclick() {
        MobclickAgent.a(true);
    }

    //初始化 Cactus 守护服务
    public static void initCactus() {
        Cactus cactus = Cactus.b();
        cactus.c(true);
        cactus.d(true);
        cactus.a(true);
        cactus.b(true);
        // The callback is registered before the final call that receives the application.
        cactus.addCallback(new CactusCallback() {

            @Override
            public void onStop() {
            }

            @Override
            public void doWork(int alivedTime) {
            }

        });
        cactus.a(application);
    }

}
