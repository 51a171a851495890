/*
 * Hosts the Flutter side and ties it to one call at a time. A Dart "startCall" binds
 * FloatVideoWindowService, and onServiceConnected stores the service and registers onCallEvent as
 * its callback. Later Dart calls are forwarded to that service, and so are the room engine's
 * stream updates. Each service event goes back to Dart as "onAVChatEvent". The end-of-call event
 * unbinds the service, which frees the activity for the next call. The engine and the event sinks
 * are static so that other classes can read them through the getters, while bound and service
 * track the current call.
 */
package com.FenmeTia.imx_app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoStream;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Flutter host. One MethodChannel takes the Dart side's calls; four EventChannels carry the call window's
 * events back (call state, calling prompt, full screen, network error).
 */
public class MainActivity extends FlutterActivity {

    public static final String METHOD_CHANNEL = "com.FenmeTia.imx_app/method";
    public static final String CALL_STATE_CHANNEL = "com.FenmeTia.imx_app/callState";
    public static final String CALLING_PROMPT_CHANNEL = "com.FenmeTia.imx_app/callingPrompt";
    public static final String FULL_SCREEN_CHANNEL = "com.FenmeTia.imx_app/fullScreen";
    public static final String NETWORK_ERROR_CHANNEL = "com.FenmeTia.imx_app/networkError";
    /**
     * The order of this array fixes the index each sink is stored under, and the getters read
     * those indexes 0 to 3. Reordering it changes which getter returns which sink.
     */
    private static final String[] EVENT_CHANNELS = {CALL_STATE_CHANNEL, CALLING_PROMPT_CHANNEL, FULL_SCREEN_CHANNEL, NETWORK_ERROR_CHANNEL};

    /**
     * Assigned anew each time configureFlutterEngine runs; read elsewhere through getEngine.
     */
    private static ZegoExpressEngine engine;
    // Filled when the Dart side listens on the event channel of the same index.
    private static final EventChannel.EventSink[] sinks = new EventChannel.EventSink[EVENT_CHANNELS.length];

    private MethodChannel methodChannel;
    private FloatVideoWindowService service;
    /**
     * True from a successful bindService until endCall, and it makes startCall answer BUSY. It can
     * be true while service is still null because the connection has not arrived yet.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to the service's LocalBinder to get the service object itself, so
            // every event it raises reaches onCallEvent.
            service = ((FloatVideoWindowService.LocalBinder) binder).getService();
            service.registerCallback(MainActivity.this::onCallEvent);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static ZegoExpressEngine getEngine() {
        return engine;
    }

    /**
     * Each sink getter returns null while the Dart side is not listening on that channel, so
     * callers must check before sending.
     */
    public static EventChannel.EventSink getCallStateSink() {
        return sinks[0];
    }

    public static EventChannel.EventSink getCallingPromptSink() {
        return sinks[1];
    }

    public static EventChannel.EventSink getFullScreenSink() {
        return sinks[2];
    }

    public static EventChannel.EventSink getNetworkErrorSink() {
        return sinks[3];
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        ZegoEngineProfile profile = new ZegoEngineProfile();
        profile.application = getApplication();
        // Another user's stream in the room means the call is answered; its deletion means the other side hung up.
        engine = ZegoExpressEngine.createEngine(profile, new IZegoEventHandler() {
            @Override
            public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
                // Stream updates that come before the service connects, or after endCall, are
                // dropped.
                if (service == null) return;
                // Every update type other than ADD is handled as the remote stream being deleted.
                if (updateType == ZegoUpdateType.ADD) service.startAVChat();
                else service.onRemoteStreamDeleted();
            }
        });
        BinaryMessenger messenger = flutterEngine.getDartExecutor();
        for (int i = 0; i < EVENT_CHANNELS.length; i++) {
            // Copied to an effectively final local so each handler writes its own slot.
            final int index = i;
            new EventChannel(messenger, EVENT_CHANNELS[i]).setStreamHandler(new EventChannel.StreamHandler() {
                @Override
                public void onListen(Object arguments, EventChannel.EventSink events) {
                    sinks[index] = events;
                }

                @Override
                public void onCancel(Object arguments) {
                    // Cleared so nothing is sent to a stream the Dart side has closed.
                    sinks[index] = null;
                }
            });
        }
        methodChannel = new MethodChannel(messenger, METHOD_CHANNEL);
        methodChannel.setMethodCallHandler(this::onMethodCall);
    }

    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The four init cases only forward to MainApplication and then answer success.
        switch (call.method) {
            case "initUmengSdk":
                MainApplication.initUmengSdk();
                break;
            case "initX5WebView":
                MainApplication.initX5WebView();
                break;
            case "initMobclick":
                MainApplication.initMobclick();
                break;
            case "initCactus":
                MainApplication.initCactus();
                break;
            case "openWebPage":
                startActivity(new Intent(this, WebViewActivity.class).putExtra("webUrl", call.<String>argument("webUrl")));
                break;
            case "startCall":
                // Only one call may be bound at a time, and the reply does not wait for the
                // connection.
                if (bound) {
                    result.error("BUSY", "A call is in progress", null);
                    return;
                }
                startCall(call);
                break;
            case "updateCall":
            case "answer":
            case "hangUp":
            case "switchToVoice":
            case "minimize":
                // A null service also covers a call that is bound but not connected yet, so these
                // calls get NO_CALL in that window.
                if (service == null) {
                    result.error("NO_CALL", "No call is in progress", null);
                    return;
                }
                callService(call);
                break;
            default:
                result.notImplemented();
                return;
        }
        // Reached by every handled case. The reply is sent at once, even though a started call
        // connects later.
        result.success(null);
    }

    private void startCall(MethodCall call) {
        // Unboxing uid and toUid throws if either argument is missing. isVideoCall is false for
        // anything but a Boolean true, null included, and isReceive travels as a String.
        Intent intent = new Intent(this, FloatVideoWindowService.class)
                .putExtra("uid", (int) call.<Integer>argument("uid"))
                .putExtra("toUid", (int) call.<Integer>argument("toUid"))
                .putExtra("toUserName", call.<String>argument("toUserName"))
                .putExtra("toUserHeadIcon", call.<String>argument("toUserHeadIcon"))
                .putExtra("roomID", call.<String>argument("roomID"))
                .putExtra("isReceive", call.<String>argument("isReceive"))
                .putExtra("isVideoCall", Boolean.TRUE.equals(call.argument("isVideoCall")));
        // BIND_AUTO_CREATE creates the service if needed. A refused bind leaves bound false, so
        // the next startCall can try again.
        bound = bindService(intent, connection, BIND_AUTO_CREATE);
    }

    private void callService(MethodCall call) {
        switch (call.method) {
            case "updateCall":
                // The service receives the whole argument map as it came from Dart.
                service.updateCall((Map) call.arguments);
                break;
            case "answer":
                service.startAVChat();
                break;
            case "hangUp":
                // "notified": the other side already knows the call ends.
                service.setNotified(Boolean.TRUE.equals(call.argument("notified")));
                service.stopAVChat();
                break;
            case "switchToVoice":
                // Asked for by the other side, so the other side is not told again.
                service.switchVideoToAudio(false);
                break;
            // Only "minimize" reaches this branch, since callService is called for just the five
            // listed methods.
            default:
                if (Boolean.TRUE.equals(call.argument("isVideoCall"))) service.setVideoMinimize();
                else service.setAudioMinimize();
        }
    }

    // Hands the call window's event to the Dart side; after the end-of-call event (type 1) the service is let go.
    private void onCallEvent(int type, String json) {
        Map<String, Object> event = new HashMap<>();
        event.put("type", type);
        event.put("json", json);
        methodChannel.invokeMethod("onAVChatEvent", event);
        // Dart is told first, and the unbind follows only for type 1. The switch-to-voice event
        // (type 0) leaves the call bound.
        if (type == 1) endCall();
    }

    private void endCall() {
        // The guard makes a second call a no-op, for example onDestroy after a type 1 event has
        // already ended the call.
        if (!bound) return;
        bound = false;
        // Android does not call onServiceDisconnected on unbindService, so the field is cleared
        // here.
        service = null;
        unbindService(connection);
    }

    @Override
    protected void onDestroy() {
        // Unbinds any call still in progress, so the connection does not outlive the activity.
        endCall();
        super.onDestroy();
    }

}
