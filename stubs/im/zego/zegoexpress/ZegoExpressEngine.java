// Stand-in for ZEGO's real-time engine im.zego.zegoexpress.ZegoExpressEngine (not served by any public registry).
// No media: rooms live in this process, so engines logged into the same room see each other's published streams
// come and go (onRoomStreamUpdate ADD/DELETE, delivered on the main thread as the real engine does). Each engine
// keeps its state (room, published and played streams, preview canvas, mic, speaker, camera) readable.
package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

public class ZegoExpressEngine {
    private static final Map<String, List<ZegoExpressEngine>> ROOMS = new HashMap<>();

    private final IZegoEventHandler eventHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // State, readable.
    public String roomID;
    public ZegoUser user;
    public String publishingStreamID;
    public boolean publishVideoMuted;
    public ZegoCanvas previewCanvas;
    /** Played stream ID -> its canvas (null for audio only). */
    public final Map<String, ZegoCanvas> playingStreams = new HashMap<>();
    public final Set<String> playVideoMuted = new HashSet<>();
    public boolean microphoneMuted;
    public boolean speakerOn;
    public boolean frontCamera;

    private ZegoExpressEngine(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Each call builds a separate engine and ignores the profile, which is how several users share
     * one process here; ZEGO's createEngine makes a single shared engine from the profile's app
     * settings.
     */
    public static ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        return new ZegoExpressEngine(eventHandler);
    }

    /**
     * The room config is ignored, and this stub has no user-update callback, so isUserStatusNotify
     * changes nothing here, unlike ZEGO, where it turns on user join and leave events.
     */
    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config) {
        if (this.roomID != null) logoutRoom(this.roomID);
        this.roomID = roomID;
        this.user = user;
        List<ZegoExpressEngine> members = ROOMS.computeIfAbsent(roomID, k -> new ArrayList<>());
        ArrayList<ZegoStream> present = new ArrayList<>();
        for (ZegoExpressEngine other : members)
            if (other.publishingStreamID != null) present.add(new ZegoStream(other.user, other.publishingStreamID));
        members.add(this);
        if (!present.isEmpty()) deliver(this, ZegoUpdateType.ADD, present);
    }

    public void switchRoom(String fromRoomID, String toRoomID, ZegoRoomConfig config) {
        ZegoUser current = user;
        logoutRoom(fromRoomID);
        loginRoom(toRoomID, current, config);
    }

    public void logoutRoom(String roomID) {
        if (roomID == null || !roomID.equals(this.roomID)) return;
        stopPublishingStream();
        playingStreams.clear();
        playVideoMuted.clear();
        ROOMS.get(roomID).remove(this);
        this.roomID = null;
    }

    public void startPublishingStream(String streamID) {
        if (streamID.equals(publishingStreamID)) return;
        stopPublishingStream();
        publishingStreamID = streamID;
        tellOthers(ZegoUpdateType.ADD, streamID);
    }

    public void stopPublishingStream() {
        if (publishingStreamID == null) return;
        String streamID = publishingStreamID;
        publishingStreamID = null;
        tellOthers(ZegoUpdateType.DELETE, streamID);
    }

    public void mutePublishStreamVideo(boolean mute) {
        publishVideoMuted = mute;
    }

    public void startPreview(ZegoCanvas canvas) {
        previewCanvas = canvas;
    }

    public void stopPreview() {
        previewCanvas = null;
    }

    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        playingStreams.put(streamID, canvas);
    }

    public void stopPlayingStream(String streamID) {
        playingStreams.remove(streamID);
        playVideoMuted.remove(streamID);
    }

    public void mutePlayStreamVideo(String streamID, boolean mute) {
        if (mute) playVideoMuted.add(streamID);
        else playVideoMuted.remove(streamID);
    }

    public void muteMicrophone(boolean mute) {
        microphoneMuted = mute;
    }

    public void setBuiltInSpeakerOn(boolean enable) {
        speakerOn = enable;
    }

    public void useFrontCamera(boolean enable) {
        frontCamera = enable;
    }

    private void tellOthers(ZegoUpdateType type, String streamID) {
        if (roomID == null) return;
        ArrayList<ZegoStream> streams = new ArrayList<>();
        streams.add(new ZegoStream(user, streamID));
        for (ZegoExpressEngine other : ROOMS.get(roomID)) if (other != this) deliver(other, type, streams);
    }

    private void deliver(ZegoExpressEngine to, ZegoUpdateType type, ArrayList<ZegoStream> streams) {
        String room = roomID;
        if (to.eventHandler != null)
            mainHandler.post(() -> to.eventHandler.onRoomStreamUpdate(room, type, streams, new JSONObject()));
    }
}
