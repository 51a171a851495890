// Stand-in for ZEGO's im.zego.zegoexpress.callback.IZegoEventHandler: the engine's event callbacks (stream updates).
package im.zego.zegoexpress.callback;

import org.json.JSONObject;

import java.util.ArrayList;

import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;

public abstract class IZegoEventHandler {
    /** Other users' streams in the room were added or deleted. */
    public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
    }
}
