// Stand-in for Flutter's io.flutter.app.FlutterApplication (the Flutter engine is not served by any registry):
// a plain Application; no Dart runtime is loaded.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
