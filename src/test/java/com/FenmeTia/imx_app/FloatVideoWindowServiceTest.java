/*
 * Drives the floating call window through MainActivity's channel and checks both what it shows and
 * the fields of the shared engine. Each test starts a call through DartSide, then takes the window
 * that call added and inspects it by view id. A second engine joining the room plays the other
 * user answering or leaving. End-of-call reports come back as type 1 onAVChatEvent JSON and are
 * read with endOfCall. The tests cover a caller's voice call, a caller's video call switched to
 * voice, a receiver's video call, the no-answer timeout and a network loss.
 */
package com.FenmeTia.imx_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.FenmeTia.imx.jxjy.R;

import java.util.List;
import java.util.Map;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloatVideoWindowServiceTest {

    private final DartSide dart = new DartSide();
    /**
     * The engine's fields, such as roomID, publishingStreamID, previewCanvas and playingStreams,
     * are the state the assertions read.
     */
    private final ZegoExpressEngine engine = MainActivity.getEngine();
    private View window;

    private void startCall(int uid, int toUid, String room, boolean receive, boolean video) {
        assertEquals("ok", dart.call("startCall", DartSide.callArgs(uid, toUid, room, receive, video)));
        // The newest view in the window manager is taken as the call window, so the window is
        // re-read after each startCall.
        window = DartSide.callWindow();
    }

    /** The other user: a second engine in the room, publishing its uid. */
    private static ZegoExpressEngine peer(String room, int uid) {
        ZegoExpressEngine peer = ZegoExpressEngine.createEngine(new ZegoEngineProfile(), null);
        // The peer's user id and stream id are both the uid, matching the ids the call window
        // expects from the other user.
        peer.loginRoom(room, new ZegoUser("" + uid), new ZegoRoomConfig());
        peer.startPublishingStream("" + uid);
        // Draining the looper lets the room and stream callbacks reach the call window before the
        // caller asserts.
        DartSide.idle();
        return peer;
    }

    private String text(int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return window.findViewById(id).isShown();
    }

    private void click(int id) {
        window.findViewById(id).performClick();
        DartSide.idle();
    }

    /** A real touch at the view's centre, dispatched through the window's root view. */
    private void touch(int id) {
        View view = window.findViewById(id);
        int[] at = new int[2];
        int[] root = new int[2];
        view.getLocationInWindow(at);
        window.getLocationInWindow(root);
        // The view's position is taken relative to the root view, because the events are
        // dispatched through the root view and use its coordinates.
        float x = at[0] - root[0] + view.getWidth() / 2f;
        float y = at[1] - root[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap that passes through the window's
        // real touch handling, unlike performClick, which calls the listener directly.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            window.dispatchTouchEvent(event);
            // recycle returns the event to MotionEvent's pool once it has been dispatched.
            event.recycle();
        }
        DartSide.idle();
    }

    private JSONObject endOfCall() throws Exception {
        List<String> ends = dart.avChatEvents(1);
        // Exactly one end-of-call report must exist, so a call that ends twice or not at all fails
        // here.
        assertEquals(1, ends.size());
        return new JSONObject(ends.get(0));
    }

    private List<Object> events(String channel) {
        return dart.events(channel);
    }

    @Test
    public void callerVoiceCallIsAnsweredCountsAndHangsUp() throws Exception {
        startCall(1, 2, "voice-a", false, false);
        assertTrue(shown(R.id.audio_rl_pre_function_sender));
        assertEquals("user2", text(R.id.audio_tv_username));
        assertEquals("正在等待对方接受邀请", text(R.id.audio_tv_tip));
        assertEquals(View.GONE, window.findViewById(R.id.audio_btn_startCall).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.video_btn_startCall_pre).getVisibility());
        // The caller's ringing prompt has attack "1"; the receiver case further down gets attack
        // "0".
        assertEquals(Map.of("play", "1", "attack", "1"), events(MainActivity.CALLING_PROMPT_CHANNEL).get(0));
        assertEquals("voice-a", engine.roomID);
        // The caller publishes a stream named after its own uid, 1.
        assertEquals("1", engine.publishingStreamID);
        assertFalse(engine.speakerOn || engine.microphoneMuted);

        // The Dart side moves the call to another room and user before it is answered.
        assertEquals("ok", dart.call("updateCall", DartSide.callArgs(1, 3, "voice-b", false, false)));
        assertEquals("voice-b", engine.roomID);
        // updateCall moves the engine to the new room but keeps publishing the same stream id.
        assertEquals("1", engine.publishingStreamID);
        assertEquals("user3", text(R.id.audio_tv_username));

        ZegoExpressEngine peer = peer("voice-b", 3);
        assertEquals("已接通", text(R.id.audio_tv_tip));
        assertTrue(shown(R.id.audio_rl_functions));
        assertTrue(engine.playingStreams.containsKey("3"));
        // When the peer joins and publishes, the call counts as answered: call state 3 is the
        // first state event, and the peer's stream "3" is played.
        assertEquals(3, events(MainActivity.CALL_STATE_CHANNEL).get(0));
        DartSide.idleFor(65_000);
        // After 65 seconds the timer reads 65 s = 1 min 5 s.
        assertEquals("1:05", text(R.id.audio_tv_time));
        // New call data during the call does not restart the no-answer countdown.
        assertEquals("ok", dart.call("updateCall", DartSide.callArgs(1, 3, "voice-c", false, false)));
        DartSide.idleFor(65_000);
        // Another 65 seconds gives 130 s = "2:10". The timer kept running and the call was not
        // ended by the 60-second no-answer rule.
        assertEquals("2:10", text(R.id.audio_tv_time));

        click(R.id.button_audio_mute);
        click(R.id.button_audio_speaker);
        assertTrue(engine.microphoneMuted && engine.speakerOn);

        click(R.id.audio_ll_hang_up);
        JSONObject end = endOfCall();
        assertEquals("0", end.getString("type"));
        assertEquals("1", end.getString("connect"));
        assertEquals("2:10", end.getString("time"));
        // The reported opposite user is 3, the one set by updateCall, not the 2 from startCall.
        assertEquals("3", end.getString("userOppositeID"));
        assertEquals("0", end.getString("overtime"));
        assertNull(engine.roomID);
        assertFalse(window.isAttachedToWindow());
        // Hanging up sends call state -1 after the earlier 3, closes the window and leaves the
        // room.
        assertEquals(-1, events(MainActivity.CALL_STATE_CHANNEL).get(1));
        assertTrue(peer.playingStreams.isEmpty());
    }

    @Test
    public void callerVideoCallSwitchesToVoiceBeforeAnswer() throws Exception {
        startCall(1, 2, "video-a", false, true);
        assertTrue(shown(R.id.video_rl_pre_function_sender));
        assertEquals("正在等待对方接受邀请", text(R.id.video_tv_waiting_tip));
        // Before the answer, the caller's own camera preview is drawn on the big surface, with the
        // speaker on and the front camera in use.
        assertSame(window.findViewById(R.id.video_big_surface), engine.previewCanvas.view);
        assertTrue(engine.speakerOn && engine.frontCamera);

        click(R.id.video_iv_switch_sender);
        // Switching to voice before the answer tells the Dart side with a type 0 onAVChatEvent
        // whose payload type is "2". Later in this file, the same switch during a connected call
        // sends no such event.
        JSONObject switched = new JSONObject(dart.avChatEvents(0).get(0));
        assertEquals("2", switched.getString("type"));
        assertEquals("2", switched.getString("userOppositeID"));
        assertTrue(shown(R.id.audio_rl_pre_function_sender));
        assertFalse(shown(R.id.video_rl_layout));
        assertNull(engine.previewCanvas);
        assertFalse(engine.speakerOn);

        // When hangUp is called with notified, the end report has notifiction "1", and connect "0"
        // because no one answered.
        assertEquals("ok", dart.call("hangUp", Map.of("notified", true)));
        JSONObject end = endOfCall();
        assertEquals("0", end.getString("type"));
        assertEquals("1", end.getString("notifiction"));
        assertEquals("0", end.getString("connect"));
    }

    @Test
    public void receiverAnswersVideoSwapsMinimizesAndTheOtherSideHangsUp() throws Exception {
        // The caller is already in the room and publishing before the receiver's window opens.
        ZegoExpressEngine caller = peer("video-b", 6);
        startCall(5, 6, "video-b", true, true);
        assertEquals("邀请你进行视频通话", text(R.id.video_tv_waiting_tip));
        assertTrue(shown(R.id.video_rl_pre_function));
        assertEquals(Map.of("play", "1", "attack", "0"), events(MainActivity.CALLING_PROMPT_CHANNEL).get(0));
        // The receiver has not joined the room yet; it joins only when it answers.
        assertNull(engine.roomID);
        View big = window.findViewById(R.id.video_big_surface), small = window.findViewById(R.id.video_small_surface);
        assertSame(big, engine.previewCanvas.view);

        click(R.id.video_btn_startCall_pre);
        assertEquals("5", engine.publishingStreamID);
        assertEquals(2, events(MainActivity.CALL_STATE_CHANNEL).get(0));
        // After the answer, the receiver publishes "5", call state 2 is sent, and the small
        // surface and function bar appear.
        assertTrue(caller.playingStreams.isEmpty() && small.isShown() && shown(R.id.video_ll_functions));
        assertSame(small, engine.previewCanvas.view);
        // After the answer, the local preview moves to the small surface and the caller's stream
        // "6" takes the big one.
        assertSame(big, engine.playingStreams.get("6").view);

        click(R.id.video_small_surface);
        // Each click on the small surface swaps the preview and the remote stream between the two
        // surfaces; a second click swaps them back.
        assertSame(big, engine.previewCanvas.view);
        assertSame(small, engine.playingStreams.get("6").view);
        click(R.id.video_small_surface);
        assertSame(small, engine.previewCanvas.view);
        click(R.id.button_video_camera_conversion);
        assertFalse(engine.frontCamera);

        // Minimizing goes through real touch dispatch, and it shrinks the window to 100 × 150 dp
        // and hides the small surface and function bar.
        touch(R.id.video_iv_minimum);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(DisplayUtils.dp2px(window.getContext(), 100), params.width);
        assertEquals(DisplayUtils.dp2px(window.getContext(), 150), params.height);
        assertFalse(small.isShown() || shown(R.id.video_ll_functions));
        // A click on the minimized window restores full screen, reports "1" on the full-screen
        // channel and puts the window back at full width at (0, 0). The assertions read the same
        // params object the window holds.
        click(R.id.rl_avlayout);
        assertEquals(List.of("1"), events(MainActivity.FULL_SCREEN_CHANNEL));
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(List.of(0, 0), List.of(params.x, params.y));
        assertTrue(small.isShown() && shown(R.id.video_ll_functions));

        click(R.id.video_ll_switch_to_audio);
        // During a connected call, the switch to voice sends no type 0 event. It mutes the
        // published video and playback of stream "6" instead.
        assertTrue(dart.avChatEvents(0).isEmpty());
        assertTrue(engine.publishVideoMuted && engine.playVideoMuted.contains("6"));
        assertEquals("已接通", text(R.id.audio_tv_tip));
        assertEquals("ok", dart.call("minimize", Map.of("isVideoCall", false)));
        // A voice minimize uses a 90 dp wide window with the mini audio layout in place of the
        // normal one.
        assertEquals(DisplayUtils.dp2px(window.getContext(), 90), params.width);
        assertTrue(shown(R.id.audio_rl_mini_layout));
        assertFalse(shown(R.id.audio_rl_normal_layout));

        // The other side leaving the room ends the call as a notified end, reported from the
        // receiver's side.
        caller.logoutRoom("video-b");
        DartSide.idle();
        JSONObject end = endOfCall();
        assertEquals("1", end.getString("notifiction"));
        assertEquals("1", end.getString("isReceive"));
        assertEquals("0", end.getString("type"));
    }

    @Test
    public void sixtySecondsWithoutAnswerEndTheCall() throws Exception {
        startCall(1, 2, "lonely", false, false);
        // At 21 seconds without an answer, the hint is shown.
        DartSide.idleFor(21_000);
        assertTrue(shown(R.id.tv_not_answer_tip));
        assertEquals("对方可能不在手机旁，建议稍后再试", text(R.id.tv_not_answer_tip));
        // By 41 seconds the hint is hidden again.
        DartSide.idleFor(20_000);
        assertFalse(shown(R.id.tv_not_answer_tip));
        // At 61 seconds the 60-second no-answer limit has passed, so the call ends as overtime
        // with no connection, and the room is left.
        DartSide.idleFor(20_000);
        JSONObject end = endOfCall();
        assertEquals("1", end.getString("overtime"));
        assertEquals("0", end.getString("connect"));
        assertNull(engine.roomID);
    }

    @Test
    public void noNetworkEndsTheCallWithAnError() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the network check that runs about a second after the call starts
        // ends the call.
        shadowOf(cm).setActiveNetworkInfo(null);
        startCall(1, 2, "offline", false, false);
        DartSide.idleFor(1_000);
        assertEquals(Map.of("isReceive", "false", "content", "网络异常，通话已结束"), events(MainActivity.NETWORK_ERROR_CHANNEL).get(0));
        // The caller's failed call sends call state 1.
        assertEquals(1, events(MainActivity.CALL_STATE_CHANNEL).get(0));
        assertEquals("0", endOfCall().getString("connect"));
        assertNull(engine.roomID);

        // Clearing the recorded calls leaves only the second call's end report for endOfCall to
        // find.
        dart.received.clear();
        startCall(2, 1, "offline", true, false);
        // The receiver answers first, and then the missing network ends the call. The error has
        // isReceive "true", and call state 0 appears among the states.
        click(R.id.audio_btn_startCall);
        DartSide.idleFor(1_000);
        assertEquals("true", ((Map<?, ?>) events(MainActivity.NETWORK_ERROR_CHANNEL).get(1)).get("isReceive"));
        assertTrue(events(MainActivity.CALL_STATE_CHANNEL).contains(0));
        assertEquals("1", endOfCall().getString("isReceive"));
    }
}
