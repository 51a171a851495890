// Stand-in for the yuesi Umeng Flutter plugin's helper com.yuesi.umeng.ysumeng.UmengHelper (not served by a public
// registry): it keeps the application it is given.
package com.yuesi.umeng.ysumeng;

import android.app.Application;

public class UmengHelper {
    public static Application application;

    public static void init(Application app) {
        application = app;
    }
}
