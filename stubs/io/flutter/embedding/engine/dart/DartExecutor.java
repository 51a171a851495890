// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor, the BinaryMessenger between the platform
// and Dart. It keeps each channel's handler by name. As there is no Dart here, whoever plays the Dart side (a test,
// the run command) uses invokeMethod and listen to reach the platform handlers, and setDartMethodHandler to
// receive the calls the platform makes on a MethodChannel.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) platformHandlers.remove(channel);
        else platformHandlers.put(channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        if (handler != null) handler.onMethodCall(call, reply);
        else if (reply != null) reply.notImplemented();
    }

    /** Dart side: calls a method on the platform's MethodChannel of that name. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        // Calls the handler at once on the caller's thread; Flutter runs platform handlers on the
        // main thread.
        Object handler = platformHandlers.get(channel);
        if (handler instanceof MethodChannel.MethodCallHandler)
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        else result.notImplemented();
    }

    /** Dart side: starts listening on the platform's EventChannel of that name. */
    public void listen(String channel, Object arguments, EventChannel.EventSink sink) {
        Object handler = platformHandlers.get(channel);
        if (!(handler instanceof EventChannel.StreamHandler))
            throw new IllegalStateException("No stream handler on channel " + channel);
        ((EventChannel.StreamHandler) handler).onListen(arguments, sink);
    }

    /** Dart side: receives the calls the platform makes with MethodChannel.invokeMethod on that channel. */
    public void setDartMethodHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }
}
