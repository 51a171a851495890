/*
 * Runs a voice or video call inside a system overlay window, driving the ZegoExpressEngine kept in
 * a static field that onBind takes from MainActivity. Call details arrive by intent in
 * onStartCommand or onBind, or by map in updateCall. initData parses them, shows the incoming or
 * outgoing screen, arms a 60-second no-answer countdown and configures the engine; a caller logs
 * into the room and publishes at once, a receiver only after pressing answer. Outside code calls
 * startAVChat when the peer's stream is ready, which plays it and starts the duration timer.
 * stopAVChat tears everything down once, removes the overlay and reports a JSON summary to the
 * registered AVChatCallback, while call states go to MainActivity's call-state sink.
 */
package com.FenmeTia.imx_app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.FenmeTia.imx.jxjy.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoViewMode;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoUser;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import galdalin.sdk.integrations.LocaleUtils;
import galdalin.sdk.integrations.LogUtils;

public class FloatVideoWindowService extends Service implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so every instance of this service shares one engine; it is assigned in onBind, and
     * initData, setupCall and every engine call rely on that having happened first.
     */
    private static ZegoExpressEngine engine;
    /**
     * Reported to the call-state sink: -1 when the service is destroyed, 0 or 1 when a network
     * error ends the call for receiver or caller, 2 or 3 when the call connects for receiver or
     * caller.
     */
    private int callState = -1;
    private WindowManager windowManager;
    private Context context;
    private LayoutParams layoutParams;
    private LayoutInflater layoutInflater;
    private View rootView;//音视频总控件
    private TextView videoTimeText;//视频时间
    private TextView audioTimeText;//语音时间
    private TextView floatTipText;
    private TextView notAnswerTipText;
    private ImageView videoHeadIcon;
    private ImageView audioHeadIcon;
    private TextView audioTipText;
    private TextView audioHandsFreeText;
    private TextView audioHangUpText;
    private TextView audioMuteText;
    private TextView waitingTipText;
    private TextView waitingNameText;
    private TextView videoSwitchToAudioPreSenderText;
    private TextView videoSwitchToAudioPreText;
    private Button videoStopPreBtn;
    private TextView videoSwitchToAudioText;
    private TextView videoHangUpText;
    private TextView videoSwitchCameraText;
    private TextView audioUserNameText;
    private Button audioStopCallSenderBtn;
    private Button audioStopCallBtn;
    private Button audioStartCallBtn;
    private ToggleButton audioMuteToggle;
    private ToggleButton audioSpeakerToggle;
    private Button videoStartPreBtn;
    private ToggleButton cameraConversionToggle;
    private Button videoStopPreSenderBtn;
    private ImageView audioMinimumIcon;//语音缩小ICON
    private ImageView videoMinimumIcon;//视频缩小ICON
    private ImageView videoSwitchIcon;//视频切换ICON
    private ImageView videoSwitchSenderIcon;//视频切换ICON
    /**
     * Each parse copies the current room into previousRoomId before overwriting roomId, so
     * startPushStream can pass both to switchRoom when a call is updated while logged in.
     */
    private String roomId = "room1";
    private String previousRoomId = "room0";
    private int userId;
    private int toUserId;
    private String toUserName;
    private String toUserHeadIcon;
    /**
     * True only when the "isReceive" value is exactly the string "1"; a missing value means this
     * side placed the call.
     */
    private boolean isReceive = false;
    /**
     * Stream ids are plain user ids as text: this device publishes under its own uid and plays the
     * peer's uid, e.g. uid 12 and toUid 34 give "12" and "34".
     */
    private String publishStreamId = null;
    private String playStreamId = null;
    private boolean isVideoCall = false;
    /**
     * Set when the peer's stream disappears; sent as the "notifiction" flag in the end-of-call
     * summary and reset to false right after the summary is built.
     */
    private boolean notified = false;
    /**
     * Set once by stopAVChat and checked by both stopAVChat and onDestroy, so teardown and the
     * summary callback happen at most once per service instance.
     */
    private boolean stopped = false;
    /**
     * Becomes true only when the no-answer countdown finishes, and is reported as "overtime" in
     * the summary.
     */
    private boolean overtime = false;
    /**
     * View-relative touch points at press and release, used by the touch listener to tell a tap
     * from a drag.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private boolean dragged;
    /**
     * True while the local camera fills the big surface and the remote stream sits in the small
     * one; switchCamera flips it.
     */
    private boolean localSurfaceFront = false;
    /**
     * True while the overlay is shrunk to a corner bubble; several UI paths keep controls hidden
     * while it is set.
     */
    private boolean minimized = false;
    /**
     * True once startAVChat runs; decides which control bars are restored, whether the no-answer
     * tip shows, and the "connect" flag of the summary.
     */
    private boolean connected = false;
    /**
     * Holds the latest text from the duration timer; stays "0:00" in the summary if the call never
     * connected.
     */
    private String chatDuration = "0:00";
    /**
     * Tracks whether loginRoom or switchRoom has run, so startPushStream neither logs in twice nor
     * switches rooms before a first login.
     */
    private boolean loggedIn = false;

    private void parseIntent(Intent intent) {
        // Missing int extras fall back to 0, which would then become the stream id "0".
        userId = intent.getIntExtra("uid", 0);
        toUserId = intent.getIntExtra("toUid", 0);
        toUserName = intent.getStringExtra("toUserName");
        toUserHeadIcon = intent.getStringExtra("toUserHeadIcon");
        previousRoomId = roomId;
        roomId = intent.getStringExtra("roomID");
        isReceive = "1".equals(intent.getStringExtra("isReceive"));//1接收
        isVideoCall = intent.getBooleanExtra("isVideoCall", false);
        publishStreamId = "" + userId;
        playStreamId = "" + toUserId;
    }

    private void parseMap(Map map) {
        // The casts unbox straight from the map, so a missing "uid", "toUid" or "isVideoCall"
        // entry throws NullPointerException; "userName" is read but not stored.
        userId = (int) map.get("uid");
        String userName = (String) map.get("userName");
        toUserId = (int) map.get("toUid");
        toUserName = (String) map.get("toUserName");
        toUserHeadIcon = (String) map.get("toUserHeadIcon");
        previousRoomId = roomId;
        roomId = (String) map.get("roomID");
        isReceive = "1".equals((String) map.get("isReceive"));//1接收
        isVideoCall = (boolean) map.get("isVideoCall");
        publishStreamId = "" + userId;
        playStreamId = "" + toUserId;
    }

    private void initData(Intent intent, Map map) {
        // Only the intent path plays the calling prompt; the map path, used by updateCall, changes
        // call details without ringing again.
        if (intent != null) {
            parseIntent(intent);
            callingPrompt(isReceive);
        }
        if (map != null) {
            parseMap(map);
        }
        LogUtils.log("initData==" + "roomID:" + roomId + ",uid:" + userId + ",publishStreamID:" + publishStreamId + ",playStreamID:" + playStreamId + ",isVideoCall:" + isVideoCall + ",toUserHeadIcon:" + toUserHeadIcon);
        // showCallUi makes the full-size layouts visible, so a minimized overlay must be shrunk
        // again right after for its hidden state to hold.
        showCallUi();
        if (minimized) {
            if (isVideoCall) setVideoMinimize();
            else setAudioMinimize();
        }
        // Restarting the timer cancels any older countdown, so each new call gets a full 60
        // seconds; a connected call gets none.
        if (!connected) startNoAnswerTimer();
        // Runs after the UI is set because, for a caller, it hides the answer buttons shown by
        // showCallUi.
        setupCall();
    }

    private void setupCall() {
        // Video calls start on the loudspeaker with the front camera, voice calls on the earpiece;
        // the microphone is always unmuted at the start of a call.
        engine.setBuiltInSpeakerOn(isVideoCall);
        engine.muteMicrophone(false);

        if (isVideoCall) {
            engine.useFrontCamera(true);
        } else engine.useFrontCamera(false);
        // A receiver only previews its own camera until it answers; a caller logs in and publishes
        // immediately, with false meaning a normal first login rather than an update.
        if (isReceive) {
            if (isVideoCall) startLocalPreview();
        } else {
            videoStartPreBtn.setVisibility(View.GONE);
            audioStartCallBtn.setVisibility(View.GONE);
            startPushStream(false);
        }
    }

    public void registerCallback(AVChatCallback callback) {
        // The callback gets event 1 with the end-of-call summary and event 0 with a
        // switch-to-voice notice sent before connection.
        LogUtils.log("registerCallback");
        this.callback = callback;
    }

    /**
     * Returned from onBind so a bound client can call the public methods of this service instance
     * directly.
     */
    public class LocalBinder extends Binder {
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }
    }

    /**
     * Applies the locale saved under "languageCode" in the "language" preferences before resources
     * load, so getString in this service uses that language; "auto" or no value keeps the system
     * locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtils.log("attachBaseContext--service");
        String languageCode = newBase.getSharedPreferences("language", MODE_PRIVATE).getString("languageCode", "auto");
        if (!"auto".equals(languageCode)) {
            super.attachBaseContext(LocaleUtils.applyLocale(newBase, new Locale(languageCode)));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * The window has to be built first because initViews looks up every control inside rootView.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.log("onCreate");
        context = this;
        initWindow();//初始化浮窗
        initViews();//初始化界面
    }

    /**
     * 设置Window
     */
    private void initWindow() {
        // The overlay starts at the top-left origin at full screen size; x and y are later moved
        // by minimizing and by dragging.
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        layoutParams = createLayoutParams();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutInflater = LayoutInflater.from(getApplicationContext());
        rootView = layoutInflater.inflate(R.layout.audio_video_call_layout, null);
        rootView.setOnTouchListener(new FloatTouchListener());
        // Adding the view is what puts the call screen on top of other apps; stopAVChat removes it
        // again.
        windowManager.addView(rootView, layoutParams);//把音、视频窗口添加到父类窗口上
    }

    /**
     * Also stores the new object in the layoutParams field. Android O and later require the
     * application-overlay type, older versions use the phone type. Not focusable keeps key input
     * with the app underneath, and not touch-modal lets touches outside the window go to the
     * windows behind it.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_LAYOUT_INSET_DECOR | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        return layoutParams;
    }

    //设置是否已接通
    public void setConnected(boolean connected) {
        // Lets outside code set the connected flag without running startAVChat's UI and stream
        // steps.
        this.connected = connected;
    }

    //对方流被删除，结束通话
    public void onRemoteStreamDeleted() {
        // Clearing connected before teardown makes the summary report "connect" as 0, and notified
        // marks that the peer ended it.
        LogUtils.log("onRoomStreamUpdate,ZegoRoomStreamDelete");
        connected = false;
        notified = true;
        stopAVChat();
    }

    public void setNotified(boolean notified) {
        // Lets outside code set the flag reported as "notifiction" in the next summary.
        this.notified = notified;
    }

    /**
     * Moves the overlay with the finger and decides whether the gesture was a drag; rootView's
     * touch listener.
     */
    private class FloatTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press always starts as a tap, and raw screen coordinates are kept as
                    // the base for the move deltas.
                    dragged = false;
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchRawX = (int) event.getRawX();
                    touchRawY = (int) event.getRawY();
                    // The window follows the finger by the raw screen delta between two events,
                    // e.g. from x 300 to 320 adds 20 pixels to layoutParams.x.
                    layoutParams.x += (touchRawX - lastRawX);
                    layoutParams.y += (touchRawY - lastRawY);
                    // Offsets build up even at full screen but are only applied while minimized;
                    // setFullScreen resets x and y to 0 anyway.
                    if (minimized) {
                        windowManager.updateViewLayout(rootView, layoutParams);
                    }
                    lastRawX = touchRawX;
                    lastRawY = touchRawY;
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) event.getX();//这样获取的是相对于目标View的坐标
                    upY = (int) event.getY();
                    // The coordinates are whole numbers, so this only holds when press and release
                    // hit the same view pixel; the listener then returns false as a tap, and any
                    // offset of one pixel or more marks a drag and returns true.
                    if (Math.abs(downX - upX) < 1 && Math.abs(downY - upY) < 1) {
                        return dragged;
                    }
                    dragged = true;
                    return dragged;
            }
            return dragged;
        }
    }

    private void initViews() {
        // Tapping anywhere on the call layout calls setFullScreen, which is how a minimized bubble
        // grows back.
        avLayout = rootView.findViewById(R.id.rl_avlayout);//音视频全部view层
        avLayout.setOnClickListener(this);
        notAnswerTipText = rootView.findViewById(R.id.tv_not_answer_tip);//无响应时间提示
        initVideoViews();//初始化视频chat
        initAudioViews();//初始化语音chat
        initTexts();//初始化文字提示
    }

    /**
     * Layout groups toggled between incoming, outgoing, connected and minimized states; the two
     * surfaces carry local preview and remote video, and which is which can swap.
     */
    private RelativeLayout avLayout;
    private RelativeLayout videoLayout;
    private LinearLayout switchToAudioPreLayout;
    private LinearLayout switchToAudioLayout;
    private RelativeLayout videoPreFunctionLayout;
    private RelativeLayout videoPreFunctionSenderLayout;
    private LinearLayout stopVideoCallLayout;
    private RelativeLayout videoFunctionsLayout;
    private RelativeLayout toUserLayout;
    private DragSurfaceView smallSurface;
    private DragSurfaceView bigSurface;

    private void initVideoViews() {
        videoLayout = rootView.findViewById(R.id.video_rl_layout);
        videoMinimumIcon = rootView.findViewById(R.id.video_iv_minimum);
        videoTimeText = rootView.findViewById(R.id.video_tv_time);
        smallSurface = rootView.findViewById(R.id.video_small_surface);
        bigSurface = rootView.findViewById(R.id.video_big_surface);
        switchToAudioPreLayout = rootView.findViewById(R.id.video_ll_switch_to_audio_pre);
        switchToAudioLayout = rootView.findViewById(R.id.video_ll_switch_to_audio);
        videoPreFunctionSenderLayout = rootView.findViewById(R.id.video_rl_pre_function_sender);
        videoPreFunctionLayout = rootView.findViewById(R.id.video_rl_pre_function);
        videoSwitchToAudioPreSenderText = rootView.findViewById(R.id.video_switchTo_audio_pre_sender);
        videoSwitchToAudioPreText = rootView.findViewById(R.id.video_switchTo_audio_pre);
        videoFunctionsLayout = rootView.findViewById(R.id.video_ll_functions);
        stopVideoCallLayout = rootView.findViewById(R.id.video_ll_stop_videocall);
        cameraConversionToggle = rootView.findViewById(R.id.button_video_camera_conversion);
        toUserLayout = rootView.findViewById(R.id.video_rl_toUser);
        videoHeadIcon = rootView.findViewById(R.id.video_iv_headicon);
        videoStopPreSenderBtn = rootView.findViewById(R.id.video_btn_stopCall_pre_sender);
        videoStopPreBtn = rootView.findViewById(R.id.video_btn_stopCall_pre);
        videoStartPreBtn = rootView.findViewById(R.id.video_btn_startCall_pre);
        videoSwitchIcon = rootView.findViewById(R.id.video_iv_switch);
        videoSwitchSenderIcon = rootView.findViewById(R.id.video_iv_switch_sender);
        waitingTipText = rootView.findViewById(R.id.video_tv_waiting_tip);
        waitingNameText = rootView.findViewById(R.id.video_tv_waiting_name);
        videoSwitchToAudioText = rootView.findViewById(R.id.video_switchTo_audio);
        videoHangUpText = rootView.findViewById(R.id.video_hang_up);
        videoSwitchCameraText = rootView.findViewById(R.id.video_switch_camera);

        // The camera toggle gets a click listener too, but its id falls to the default branch of
        // onClick; the camera actually changes through onCheckedChanged.
        switchToAudioLayout.setOnClickListener(this);
        switchToAudioPreLayout.setOnClickListener(this);
        videoSwitchIcon.setOnClickListener(this);
        videoSwitchSenderIcon.setOnClickListener(this);
        videoStopPreBtn.setOnClickListener(this);
        videoStopPreSenderBtn.setOnClickListener(this);
        videoStartPreBtn.setOnClickListener(this);
        videoMinimumIcon.setOnClickListener(this);
        stopVideoCallLayout.setOnClickListener(this);
        smallSurface.setOnClickListener(this);
        cameraConversionToggle.setOnClickListener(this);
        // The initial state is set before the change listener is attached, so it does not reach
        // onCheckedChanged, which would call the engine that onBind may not yet have assigned.
        cameraConversionToggle.setChecked(false);
        cameraConversionToggle.setOnCheckedChangeListener(this);
        // Keeps the small surface drawn above the big one, so the picture-in-picture view is not
        // hidden behind the full-screen video.
        smallSurface.setZOrderOnTop(true);
        smallSurface.setZOrderMediaOverlay(true);
    }

    private RelativeLayout audioLayout;
    private RelativeLayout audioNormalLayout;
    private RelativeLayout audioMiniLayout;
    private RelativeLayout audioPreFunctionLayout;
    private RelativeLayout audioPreFunctionSenderLayout;
    private RelativeLayout audioFunctionsLayout;
    private LinearLayout audioHangUpLayout;

    private void initAudioViews() {
        audioLayout = rootView.findViewById(R.id.audio_rl_layout);
        audioNormalLayout = rootView.findViewById(R.id.audio_rl_normal_layout);
        audioMiniLayout = rootView.findViewById(R.id.audio_rl_mini_layout);
        audioHeadIcon = rootView.findViewById(R.id.audio_iv_headicon);
        audioUserNameText = rootView.findViewById(R.id.audio_tv_username);
        audioTipText = rootView.findViewById(R.id.audio_tv_tip);
        audioMinimumIcon = rootView.findViewById(R.id.audio_iv_minimum);
        audioTimeText = rootView.findViewById(R.id.audio_tv_time);

        audioPreFunctionLayout = rootView.findViewById(R.id.audio_rl_pre_function);
        audioStopCallBtn = rootView.findViewById(R.id.audio_btn_stopCall);
        audioStartCallBtn = rootView.findViewById(R.id.audio_btn_startCall);
        audioPreFunctionSenderLayout = rootView.findViewById(R.id.audio_rl_pre_function_sender);
        audioStopCallSenderBtn = rootView.findViewById(R.id.audio_btn_stopCall_sender);
        audioFunctionsLayout = rootView.findViewById(R.id.audio_rl_functions);

        // The mute and hands-free rows get no listeners; only their toggle buttons act, through
        // onCheckedChanged.
        LinearLayout audioMuteLayout = rootView.findViewById(R.id.audio_ll_mute);
        audioHangUpLayout = rootView.findViewById(R.id.audio_ll_hang_up);
        LinearLayout audioHandsFreeLayout = rootView.findViewById(R.id.video_ll_speaker);
        audioMuteText = rootView.findViewById(R.id.audio_mute);
        audioHangUpText = rootView.findViewById(R.id.audio_hang_up);
        audioHandsFreeText = rootView.findViewById(R.id.audio_hands_free);
        audioMuteToggle = rootView.findViewById(R.id.button_audio_mute);
        audioSpeakerToggle = rootView.findViewById(R.id.button_audio_speaker);
        floatTipText = rootView.findViewById(R.id.audio_tv_float_tip);
        audioStopCallSenderBtn.setOnClickListener(this);
        audioStopCallBtn.setOnClickListener(this);
        audioStartCallBtn.setOnClickListener(this);
        audioMinimumIcon.setOnClickListener(this);
        audioHangUpLayout.setOnClickListener(this);
        // As with the camera toggle, unchecked states are set before the listener so the engine
        // gets no call during onCreate.
        audioMuteToggle.setChecked(false);
        audioMuteToggle.setOnCheckedChangeListener(this);
        audioSpeakerToggle.setChecked(false);
        audioSpeakerToggle.setOnCheckedChangeListener(this);
    }

    private void initTexts() {
        // The busy text is set up front but stays hidden until the no-answer countdown shows it to
        // a caller.
        notAnswerTipText.setText(getString(R.string.user_busy));
        audioMuteText.setText(getString(R.string.mute));
        audioHangUpText.setText(getString(R.string.hang_up));
        audioHandsFreeText.setText(getString(R.string.hands_free));
        floatTipText.setText(getString(R.string.waiting_for_the_answer));
        videoSwitchToAudioPreSenderText.setText(getString(R.string.switch_to_voice_call));
        videoSwitchToAudioPreText.setText(getString(R.string.switch_to_voice_call));
        videoSwitchToAudioText.setText(getString(R.string.switch_to_voice_call));
        videoHangUpText.setText(getString(R.string.hang_up));
        videoSwitchCameraText.setText(getString(R.string.switch_camera));
    }

    private void showCallUi() {
        // Picks the video or voice layout, then shows the answer-or-reject bar to a receiver and
        // the cancel bar to a caller, with a matching tip text.
        if (isVideoCall) {
            videoLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
            if (isReceive) {
                waitingNameText.setText(toUserName);
                waitingTipText.setText(getString(R.string.invites_you_to_make_a_video_call));
                videoPreFunctionLayout.setVisibility(View.VISIBLE);
                videoPreFunctionSenderLayout.setVisibility(View.GONE);
            } else {
                waitingNameText.setText(toUserName);
                waitingTipText.setText(getString(R.string.waiting_for_the_invitation_to_be_accepted));
                videoPreFunctionLayout.setVisibility(View.GONE);
                videoPreFunctionSenderLayout.setVisibility(View.VISIBLE);
            }
            // Glide loads the peer's avatar cropped to a circle; the default user image shows
            // while loading and when the load fails.
            Glide.with(context).load(toUserHeadIcon).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.drawable.img_user).error(R.drawable.img_user).into(videoHeadIcon);
        } else {
            audioLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            if (isReceive) {
                audioPreFunctionSenderLayout.setVisibility(View.GONE);
                audioPreFunctionLayout.setVisibility(View.VISIBLE);
                audioUserNameText.setText(toUserName);
                audioTipText.setText(getString(R.string.invites_you_to_make_a_voice_call));
            } else {
                audioPreFunctionSenderLayout.setVisibility(View.VISIBLE);
                audioPreFunctionLayout.setVisibility(View.GONE);
                audioUserNameText.setText(toUserName);
                audioTipText.setText(getString(R.string.waiting_for_the_invitation_to_be_accepted));
            }
            Glide.with(context).load(toUserHeadIcon).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.drawable.img_user).error(R.drawable.img_user).into(audioHeadIcon);
        }
    }

    public void callingPrompt(boolean isReceive) {
        LogUtils.log("callingPrompt callingPrompt");
        // Nothing is sent when no prompt sink exists. "play" "1" starts the prompt, and "attack"
        // is "1" for the caller and "0" for the receiver.
        if (MainActivity.getCallingPromptSink() != null) {
            Map map = new HashMap();
            map.put("play", "1");
            map.put("attack", isReceive ? "0" : "1");
            MainActivity.getCallingPromptSink().success(map);
        }
    }

    /**
     * Each start command re-runs initData with the new intent, so a running service takes up a new
     * call without being recreated.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.log("onStartCommand");
        initData(intent, null);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The engine is fetched before initData because setupCall calls it straight away.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.log("onBind");
        engine = MainActivity.getEngine();
        initData(intent, null);
        return new LocalBinder();
    }

    /**
     * A service stopped without a hang-up still gets teardown and a summary; the -1 state is
     * reported in both cases.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log("onDestroy,isDestroyed:" + stopped);
        if (!stopped) {
            stopAVChat();
        }
        callState = -1;
        MainActivity.getCallStateSink().success(callState);
    }

    /**
     * Returns false for a null context or when there is no active network, otherwise whether the
     * active network is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Routes each tap by view id: answer buttons publish, every hang-up or cancel button ends the
     * call, the switch controls move to voice with the peer notified, and a tap on the small
     * surface swaps the two video views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_avlayout:
                LogUtils.log("rl_avlayout:");
                setFullScreen();//点击视频布局弹出全屏
                break;
            case R.id.audio_iv_minimum://语音缩小
                LogUtils.log("audio_iv_minimum:");
                setAudioMinimize();
                break;
            case R.id.audio_btn_startCall:
                LogUtils.log("audio_btn_startCall:音频接听按钮");
                // Passing false logs into the room and publishes only if this side has not logged
                // in yet.
                startPushStream(false);//音频接听
                break;
            case R.id.video_btn_startCall_pre:
                LogUtils.log("video_btn_startCall_pre: 视频接听按钮");
                startPushStream(false);//视频接听
                break;
            case R.id.video_iv_minimum:
                LogUtils.log("video_iv_minimum:");
                setVideoMinimize();//视频缩小
                break;
            case R.id.audio_ll_hang_up:
            case R.id.video_btn_stopCall_pre:
            case R.id.video_btn_stopCall_pre_sender:
            case R.id.audio_btn_stopCall:
            case R.id.audio_btn_stopCall_sender:
                LogUtils.log(v.getId() == R.id.video_btn_stopCall_pre ? "video_btn_stopCall_pre:" : v.getId() == R.id.video_btn_stopCall_pre_sender ? "video_btn_stopCall_pre_sender:"
                        : v.getId() == R.id.audio_btn_stopCall ? "audio_btn_stopCall:" : v.getId() == R.id.audio_btn_stopCall_sender ? "audio_btn_stopCall_sender:" : "audio_ll_hang_up:");
                stopAVChat();//结束通话
                break;
            case R.id.video_ll_stop_videocall:
                LogUtils.log("video_ll_stop_videocall:");
                stopAVChat();//视频通话界面挂断
                break;
            case R.id.video_ll_switch_to_audio://视频中切换为语音
                switchVideoToAudio(true);
                break;
            case R.id.video_iv_switch:
            case R.id.video_iv_switch_sender:
                LogUtils.log(v.getId() == R.id.video_iv_switch ? "video_ll_switch_to_audio_pre:" : "video_iv_switch_sender:");
                switchVideoToAudio(true);//通话前切换为语音
                break;
            case R.id.video_small_surface:
                switchCamera();//更换本地通话窗口
                break;
            default:
                LogUtils.log("default:");
                break;
        }
    }


    //语音最小化
    public void setAudioMinimize() {
        // Shrinks the overlay to a 90 by 90 dp bubble whose right edge meets the right edge of the
        // screen, 100 dp from the top; surface dragging is turned off while minimized.
        LogUtils.log("setAudioMinimize:" + minimized + ",isVideoCall:" + isVideoCall);
        minimized = true;
        layoutParams.width = DisplayUtils.dp2px(this, 90);
        layoutParams.height = DisplayUtils.dp2px(this, 90);
        layoutParams.x = DisplayUtils.getScreenWidth(this) - layoutParams.width;
        layoutParams.y = DisplayUtils.dp2px(this, 100);
        windowManager.updateViewLayout(rootView, layoutParams);
        audioLayout.setVisibility(View.VISIBLE);
        audioMiniLayout.setVisibility(View.VISIBLE);
        audioNormalLayout.setVisibility(View.GONE);
        smallSurface.setIsCanDrag(false);
        bigSurface.setIsCanDrag(false);
    }

    //全屏
    private void setFullScreen() {
        // Restores the overlay to full screen at the origin and tells the full-screen sink with
        // "1" when one exists.
        smallSurface.setIsCanDrag(true);
        bigSurface.setIsCanDrag(true);
        LogUtils.log("isMinimized:" + minimized);
        minimized = false;
        if (MainActivity.getFullScreenSink() != null) {
            MainActivity.getFullScreenSink().success("1");
        }
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        windowManager.updateViewLayout(rootView, layoutParams);
        // Only the bars that fit the current state come back: in video, the small surface and
        // in-call functions once connected, else the peer card with the receiver or caller bar; in
        // voice, the same split between in-call functions and the pre-answer bars.
        if (isVideoCall) {
            videoMinimumIcon.setVisibility(View.VISIBLE);
            if (connected) {
                smallSurface.setVisibility(View.VISIBLE);
                videoFunctionsLayout.setVisibility(View.VISIBLE);
            } else {
                toUserLayout.setVisibility(View.VISIBLE);
                if (isReceive) videoPreFunctionLayout.setVisibility(View.VISIBLE);
                else videoPreFunctionSenderLayout.setVisibility(View.VISIBLE);
            }
        } else {
            audioMiniLayout.setVisibility(View.GONE);
            audioNormalLayout.setVisibility(View.VISIBLE);
            if (connected) {
                audioPreFunctionLayout.setVisibility(View.GONE);
                audioPreFunctionSenderLayout.setVisibility(View.GONE);
                audioFunctionsLayout.setVisibility(View.VISIBLE);
            } else {
                if (isReceive) {
                    audioPreFunctionLayout.setVisibility(View.VISIBLE);
                    audioPreFunctionSenderLayout.setVisibility(View.GONE);
                } else {
                    audioPreFunctionLayout.setVisibility(View.GONE);
                    audioPreFunctionSenderLayout.setVisibility(View.VISIBLE);
                }
                audioFunctionsLayout.setVisibility(View.GONE);
            }
        }
    }

    //视频最小化
    public void setVideoMinimize() {
        // Shrinks a video call to a 100 by 150 dp window at the right edge, 100 dp from the top,
        // hiding every control and the small surface so only the big surface stays visible.
        LogUtils.log("iv_minimum:" + minimized + ",isVideoCall:" + isVideoCall);
        minimized = true;
        layoutParams.width = DisplayUtils.dp2px(this, 100);
        layoutParams.height = DisplayUtils.dp2px(this, 150);
        layoutParams.x = DisplayUtils.getScreenWidth(this) - layoutParams.width;
        layoutParams.y = DisplayUtils.dp2px(this, 100);
        windowManager.updateViewLayout(rootView, layoutParams);
        videoMinimumIcon.setVisibility(View.GONE);
        toUserLayout.setVisibility(View.GONE);
        videoPreFunctionLayout.setVisibility(View.GONE);
        videoPreFunctionSenderLayout.setVisibility(View.GONE);
        videoFunctionsLayout.setVisibility(View.GONE);
        smallSurface.setVisibility(View.GONE);
        smallSurface.setIsCanDrag(false);
        bigSurface.setIsCanDrag(false);
    }

    //音视频播流
    private void startPlayingStream() {
        // Once connected in video, the local preview moves from the big to the small surface and
        // the remote stream fills the big one; voice calls play the peer's stream with no canvas,
        // audio only.
        if (isVideoCall) {//视频播流
            ZegoCanvas localCanvas = new ZegoCanvas(smallSurface);//本地通话窗口
            localCanvas.viewMode = ZegoViewMode.ASPECT_FILL;
            engine.startPreview(localCanvas);
            ZegoCanvas remoteCanvas = new ZegoCanvas(bigSurface);//远程通话窗口
            remoteCanvas.viewMode = ZegoViewMode.ASPECT_FILL;
            engine.startPlayingStream(playStreamId, remoteCanvas);
        } else engine.startPlayingStream(playStreamId, null);
    }

    //本地视频预览
    private void startLocalPreview() {
        // Before connection the local camera fills the big surface; voice calls show no preview.
        if (isVideoCall) {
            ZegoCanvas canvas = new ZegoCanvas(bigSurface);//当前设备窗口
            canvas.viewMode = ZegoViewMode.ASPECT_FILL;
            engine.startPreview(canvas);
        }
    }

    //音视频拨打推流
    private void startPushStream(boolean isOnline) {
        // isOnline false comes from answering or placing a call, true from updateCall. Traced: not
        // logged in and false logs in, logged in and false returns, logged in and true switches
        // from the previous room, not logged in and true returns without doing anything.
        LogUtils.log("startPushStream---already_login:" + loggedIn);
        if (isNetworkAvailable(this)) {
            if (loggedIn && !isOnline) {
                return;//已登录房间则不再重复登录
            }
            //创建用户
            ZegoUser user = new ZegoUser("" + userId);
            ZegoRoomConfig config = new ZegoRoomConfig();
            config.isUserStatusNotify = true;
            //已登录则切换房间
            if (loggedIn) engine.switchRoom(previousRoomId, roomId, config);
            else {
                //未登录时只在正常接听或拨打时登录房间
                if (isOnline) return;

                engine.loginRoom(roomId, user, config);
            }
            //开启视频推送
            engine.mutePublishStreamVideo(false);
            engine.startPublishingStream(publishStreamId);//推流
            // Starting the preview here only for a caller matters because setupCall already
            // previewed for a receiver.
            if (!isReceive) startLocalPreview();//主叫才开启预览
            else LogUtils.log("startPushStream---receive");

            // Set after either loginRoom or switchRoom, so a second answer tap returns early.
            loggedIn = true;
        } else {
            // With no network the call ends one second later; the sink, when present, gets the
            // error text and call state 0 for a receiver or 1 for a caller, otherwise a long toast
            // shows the same text.
            new Handler().postDelayed(() -> {
                stopAVChat();
                if (MainActivity.getNetworkErrorSink() != null) {
                    Map map = new HashMap();
                    map.put("isReceive", String.valueOf(isReceive));
                    map.put("content", getString(R.string.network_abnormal_chat_ended));
                    MainActivity.getNetworkErrorSink().success(map);
                    callState = isReceive ? 0 : 1;
                    MainActivity.getCallStateSink().success(callState);
                } else
                    Toast.makeText(this, getString(R.string.network_abnormal_chat_ended), Toast.LENGTH_LONG).show();
            }, 1000);
        }
    }

    //播流
    public void startAVChat() {
        // Order: mark connected, show the in-call controls, silence the prompt and no-answer
        // timer, play the remote stream, start the duration timer, then report state 2 for a
        // receiver or 3 for a caller.
        LogUtils.log("startAVChat,playStreamID:" + playStreamId);
        connected = true;
        showAnsweredUi();
        cancelNoAnswerPrompt();
        startPlayingStream();//播流
        startDurationTimer();
        callState = isReceive ? 2 : 3;
        MainActivity.getCallStateSink().success(callState);
    }

    private void cancelNoAnswerPrompt() {
        // The prompt stop goes out on every call; the tip is hidden only when a countdown was ever
        // created.
        stopPrompt();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            if (notAnswerTipText.getVisibility() == View.VISIBLE) {
                notAnswerTipText.setVisibility(View.GONE);
            }
        }
    }

    public boolean isMinimized() {
        return minimized;
    }

    private void showAnsweredUi() {
        // While minimized the layouts are left alone; setFullScreen later shows the in-call bars
        // because connected is then true.
        if (isVideoCall) {
            if (!minimized) {
                toUserLayout.setVisibility(View.GONE);
                smallSurface.setVisibility(View.VISIBLE);
                videoPreFunctionLayout.setVisibility(View.GONE);
                videoPreFunctionSenderLayout.setVisibility(View.GONE);
                videoFunctionsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            audioTipText.setText(getString(R.string.answered));
            audioUserNameText.setText(toUserName);
            if (!minimized) {
                audioFunctionsLayout.setVisibility(View.VISIBLE);
                audioPreFunctionLayout.setVisibility(View.GONE);
                audioPreFunctionSenderLayout.setVisibility(View.GONE);
            }
        }
    }

    //通话结束
    public void stopAVChat() {
        // Runs only once per instance. Stops preview, publishing, playback and the room, stops
        // both timers, removes the overlay and the prompt, then sends the summary as callback
        // event 1 when a callback is registered.
        LogUtils.log("stopAVChat:" + stopped + ",chatDuration:" + chatDuration + ",mediaPlayer:" + ringtonePlayer);
        if (stopped) {
            return;
        }
        stopped = true;
        if (isVideoCall) {
            engine.stopPreview();
            // Resets to the back camera for video calls only; voice calls never turned the front
            // camera on.
            engine.useFrontCamera(false);
        }
        engine.stopPublishingStream();//停止推流
        engine.stopPlayingStream(playStreamId);//停止播放
        engine.logoutRoom(roomId);//登出房间
        loggedIn = false;
        if (timerDurationTask != null) {
            timerDurationTask.stop();//停止计时
        }
        if (countDownTimer != null) countDownTimer.cancel();//无应答倒计时停止
        // After this the overlay is gone, so later view updates on rootView are not seen.
        windowManager.removeView(rootView);
        stopPrompt();//停止呼叫提示
        JSONObject map = new JSONObject();
        try {
            // Summary fields: type "1" video or "0" voice, the last duration text, connect,
            // notifiction, overtime, the peer id and isReceive, each as a string.
            map.put("type", isVideoCall ? "1" : "0");
            map.put("time", chatDuration);
            map.put("connect", connected ? "1" : "0");
            map.put("notifiction", notified ? "1" : "0");
            map.put("overtime", overtime ? "1" : "0");
            map.put("userOppositeID", "" + toUserId);
            map.put("isReceive", isReceive ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            notified = false;
        }
        String mes = map.toString();
        LogUtils.log("map.toString():" + mes);
        if (callback != null)
            callback.onEvent(1, mes);
    }

    private MediaPlayer ringtonePlayer;

    //停止呼叫提示
    public void stopPrompt() {
        // Sends "play", "attack" and "stop" all as "0" to the prompt sink; nothing is sent when
        // the sink is missing.
        LogUtils.log("callingPrompt stopPrompt");
        if (MainActivity.getCallingPromptSink() != null) {
            LogUtils.log("callingPrompt stopPrompt2");
            Map map = new HashMap();
            map.put("play", "0");
            map.put("attack", "0");
            map.put("stop", "0");
            MainActivity.getCallingPromptSink().success(map);
        }
    }

    private AVChatCallback callback;

    public void updateCall(Map map) {
        // Re-parses call details from the map, keeping the current room as previous, then passes
        // true so a logged-in side switches rooms instead of logging in again.
        initData(null, map);
        startPushStream(true);
    }

    //视频切换为语音
    public void switchVideoToAudio(boolean notifyPeer) {
        // isVideoCall is cleared first, so the speaker call below turns the loudspeaker off and
        // later UI paths take the voice branch.
        LogUtils.log("switchVideoToAudio:isMinimized=" + minimized);
        isVideoCall = false;
        bigSurface.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
        // A minimized call stays a bubble, now in the voice layout; at full size the normal voice
        // layout shows.
        if (minimized) setAudioMinimize();
        else {
            audioLayout.setVisibility(View.VISIBLE);
            audioMiniLayout.setVisibility(View.GONE);
        }
        audioUserNameText.setText(toUserName);
        Glide.with(context).load(toUserHeadIcon).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.drawable.img_user).error(R.drawable.img_user).into(audioHeadIcon);
        // Connected calls get the in-call voice bar, unconnected ones the answer or cancel bar for
        // their side, matching showCallUi.
        if (connected) {
            audioTipText.setText(getString(R.string.answered));
            audioPreFunctionLayout.setVisibility(View.GONE);
            audioPreFunctionSenderLayout.setVisibility(View.GONE);
            audioFunctionsLayout.setVisibility(View.VISIBLE);
        } else {
            if (isReceive) {
                audioTipText.setText(getString(R.string.invites_you_to_make_a_voice_call));
                audioPreFunctionLayout.setVisibility(View.VISIBLE);
                audioPreFunctionSenderLayout.setVisibility(View.GONE);
            } else {
                audioTipText.setText(getString(R.string.waiting_for_the_invitation_to_be_accepted));
                audioPreFunctionLayout.setVisibility(View.GONE);
                audioPreFunctionSenderLayout.setVisibility(View.VISIBLE);
            }
            audioFunctionsLayout.setVisibility(View.GONE);
        }
        // Local and remote video both stop, but the remote stream's audio keeps playing.
        engine.setBuiltInSpeakerOn(isVideoCall);//不使用扬声器
        engine.useFrontCamera(false);//不使用前置摄像头
        engine.stopPreview();//停止本地视频预览
        engine.mutePlayStreamVideo(playStreamId, true);//关闭远端流视频播放
        // With notifyPeer after connection, outgoing video is muted; before connection the peer
        // gets a type "2" notice with this peer's id through callback event 0 instead. With
        // notifyPeer false only this side changes.
        if (connected && notifyPeer) engine.mutePublishStreamVideo(true);//如果已连接且是主动切换的，那么就关闭视频发布
        if (!connected && notifyPeer) {
            LogUtils.log("PUBLISH--");

            JSONObject map = new JSONObject();
            try {
                map.put("type", "2");
                map.put("userOppositeID", "" + toUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String mes = map.toString();
            LogUtils.log("switch-map.toString():" + mes);
            callback.onEvent(0, mes);
        }
    }

    private void switchCamera() {
        // Swaps the two views: remote playback is stopped and restarted on the other surface,
        // while the local preview is restarted on the surface the remote just left.
        if (!localSurfaceFront) {
            LogUtils.log("switchCamera,isLocalSurfaceFront2");
            localSurfaceFront = true;
            engine.stopPlayingStream(playStreamId);
            ZegoCanvas localCanvas = new ZegoCanvas(bigSurface);//当前设备窗口
            localCanvas.viewMode = ZegoViewMode.ASPECT_FILL;
            engine.startPreview(localCanvas);
            ZegoCanvas remoteCanvas = new ZegoCanvas(smallSurface);
            remoteCanvas.viewMode = ZegoViewMode.ASPECT_FILL;
            engine.startPlayingStream(playStreamId, remoteCanvas);
        } else {
            LogUtils.log("switchCamera,isLocalSurfaceFront1");
            localSurfaceFront = false;
            engine.stopPlayingStream(playStreamId);
            ZegoCanvas localCanvas = new ZegoCanvas(smallSurface);//当前设备窗口
            localCanvas.viewMode = ZegoViewMode.ASPECT_FILL;
            engine.startPreview(localCanvas);
            ZegoCanvas remoteCanvas = new ZegoCanvas(bigSurface);
            remoteCanvas.viewMode = ZegoViewMode.ASPECT_FILL;
            engine.startPlayingStream(playStreamId, remoteCanvas);
        }
    }

    /**
     * Raw screen coordinates of the current and previous touch events; their difference gives each
     * drag step.
     */
    private int touchRawX;
    private int touchRawY;
    private int lastRawX;
    private int lastRawY;

    @Override
    public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {
        switch (toggleButton.getId()) {
            case R.id.button_audio_mute:
                engine.muteMicrophone(isChecked);
                break;
            case R.id.button_audio_speaker:
                engine.setBuiltInSpeakerOn(isChecked);
                break;
            case R.id.button_video_camera_conversion:
                engine.useFrontCamera(!isChecked);
                break;
        }
    }

    private TimerDurationTask timerDurationTask;
    private CountDownTimer countDownTimer;

    private void startDurationTimer() {
        // Created once per service; a later call on the same instance keeps the existing timer
        // rather than starting a second.
        if (timerDurationTask != null) return;
        timerDurationTask = new TimerDurationTask(this) {
            @Override
            protected void onDurationChanged(String duration) {
                // Each tick stores the duration for the summary and shows it in the video, voice
                // and minimized bubble texts.
                chatDuration = duration;
                videoTimeText.setText(duration);
                audioTimeText.setText(duration);
                floatTipText.setText(duration);
            }
        };
        timerDurationTask.start();
    }

    private void startNoAnswerTimer() {
        // Cancelling first keeps only one countdown running when initData runs again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        //一分钟无应答则结束通话
        countDownTimer = new CountDownTimer(60000, 1000L) {
            // On timeout: a toast worded for the receiver or caller, overtime set, any playing
            // ringtone player stopped and released, then teardown.
            @Override
            public void onFinish() {
                LogUtils.log("onFinish =-");
                Toast.makeText(context, isReceive ? getString(R.string.no_answer_for_a_long_time_so_this_call_is_closed) : getString(R.string.opposite_side_no_answer_for_a_long_time_so_this_call_is_closed), Toast.LENGTH_SHORT).show();
                overtime = true;
                if (ringtonePlayer != null) {
                    if (ringtonePlayer.isPlaying()) {
                        ringtonePlayer.stop();
                        ringtonePlayer.release();
                        ringtonePlayer = null;
                    }
                }
                stopAVChat();//通话结束
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The value is elapsed time. With 35000 ms left, 25000 have passed, so an
                // unconnected caller sees the busy tip; at 45000 passed it is hidden again, and a
                // receiver never sees it.
                long countDownDiff = 60 * 1000 - millisUntilFinished;
                boolean isVisible = notAnswerTipText.getVisibility() == View.VISIBLE;
                // Once connected, a visible tip is hidden on the next tick whatever the elapsed
                // time.
                if (connected && isVisible) {
                    notAnswerTipText.setVisibility(View.GONE);
                } else {
                    if (countDownDiff > 40000L) {
                        if (isVisible) {
                            notAnswerTipText.setVisibility(View.GONE);
                        }
                    } else if (countDownDiff > 20000L && !isVisible && !isReceive && !connected) {
                        notAnswerTipText.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        countDownTimer.start();
    }
}
