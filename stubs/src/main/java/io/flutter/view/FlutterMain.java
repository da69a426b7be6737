// Stand-in for Flutter's loader (io.flutter, not served): the app bundle path Flutter's build uses.
package io.flutter.view;

public class FlutterMain {
    public static String findAppBundlePath() { return "flutter_assets"; }
}
