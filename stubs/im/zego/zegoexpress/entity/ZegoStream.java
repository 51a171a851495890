// Stand-in for ZEGO's im.zego.zegoexpress.entity.ZegoStream: a published stream and its user.
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public ZegoUser user;
    public String streamID;

    public ZegoStream(ZegoUser user, String streamID) {
        this.user = user;
        this.streamID = streamID;
    }
}
