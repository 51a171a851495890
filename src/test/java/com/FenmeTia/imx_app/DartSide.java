/*
 * Acts as the Dart end of MainActivity's Flutter channels inside Robolectric. Building an instance
 * creates MainActivity and registers listeners on every event channel plus a handler for
 * platform-to-Dart method calls, so anything sent later is recorded in events and received. call
 * invokes a platform method and drains the main looper, so the reply and any events it triggers
 * are in place when it returns. The static helpers find the floating call window and advance the
 * main looper.
 */
package com.FenmeTia.imx_app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Plays the Dart side of MainActivity's channels, for the tests and the run command. */
class DartSide {
    /**
     * These are the only event channels recorded; an event on any other channel is not captured.
     */
    static final String[] EVENT_CHANNELS = {MainActivity.CALL_STATE_CHANNEL, MainActivity.CALLING_PROMPT_CHANNEL,
            MainActivity.FULL_SCREEN_CHANNEL, MainActivity.NETWORK_ERROR_CHANNEL};

    /**
     * setup() takes the activity through create, start and resume, so its Flutter engine and
     * channel handlers exist before the messenger is read.
     */
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final DartExecutor messenger = activity.getFlutterEngine().getDartExecutor();
    /** Events received on each event channel. */
    final Map<String, List<Object>> events = new HashMap<>();
    /** Calls the platform made to the Dart side. */
    final List<MethodCall> received = new ArrayList<>();

    DartSide() {
        // Listeners are registered in the constructor, before any call is made, so events sent
        // during the first call are not lost.
        for (String channel : EVENT_CHANNELS) {
            List<Object> list = new ArrayList<>();
            events.put(channel, list);
            messenger.listen(channel, null, list::add);
        }
        // The handler records each call and never replies, so the platform side gets no result
        // from the Dart side.
        messenger.setDartMethodHandler(MainActivity.METHOD_CHANNEL, (call, result) -> received.add(call));
    }

    /** Calls a method on MainActivity's channel: "ok", the error code, or "notImplemented". */
    String call(String method, Object arguments) {
        // A one-element array lets the anonymous Result write the outcome. It stays null if no
        // reply has arrived once the looper is drained.
        String[] outcome = new String[1];
        messenger.invokeMethod(MainActivity.METHOD_CHANNEL, method, arguments, new MethodChannel.Result() {
            @Override public void success(Object result) { outcome[0] = "ok"; }
            @Override public void error(String code, String message, Object details) { outcome[0] = code; }
            @Override public void notImplemented() { outcome[0] = "notImplemented"; }
        });
        // Replies and the events they trigger are posted to the main looper, so it is drained
        // before the outcome is read.
        idle();
        return outcome[0];
    }

    static Map<String, Object> callArgs(int uid, int toUid, String roomID, boolean receive, boolean video) {
        // A HashMap is used because toUserHeadIcon is null and Map.of rejects null values.
        // isReceive is sent as the string "1" or "0", while isVideoCall stays a boolean.
        Map<String, Object> args = new HashMap<>();
        args.put("uid", uid);
        args.put("userName", "user" + uid);
        args.put("toUid", toUid);
        args.put("toUserName", "user" + toUid);
        args.put("toUserHeadIcon", null);
        args.put("roomID", roomID);
        args.put("isReceive", receive ? "1" : "0");
        args.put("isVideoCall", video);
        return args;
    }

    List<Object> events(String channel) {
        // Returns null for a channel not listed in EVENT_CHANNELS.
        return events.get(channel);
    }

    /** The payloads of the onAVChatEvent calls of the given type. */
    List<String> avChatEvents(int type) {
        List<String> list = new ArrayList<>();
        // The type argument is unboxed and compared by value.
        for (MethodCall call : received)
            if (call.method.equals("onAVChatEvent") && call.<Integer>argument("type") == type) list.add(call.argument("json"));
        return list;
    }

    /** The call window: the last view in the application's window manager, or null. */
    static View callWindow() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // Views are kept in the order they were added, so the most recently added window is taken
        // as the call window.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    static void idle() {
        // Runs every main-looper task that is due now, without moving the clock.
        shadowOf(getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the clock forward, so delayed tasks such as countdowns and call timers due within
        // that span fire in order.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
