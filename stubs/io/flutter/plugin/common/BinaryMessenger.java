// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: messages are passed as objects, not bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Keeps the platform side's handler (MethodCallHandler or StreamHandler) of a channel; null removes it. */
    void setMessageHandler(String channel, Object handler);

    /** Sends a call from the platform to the Dart side of a channel. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
