// Stand-in for ZEGO's im.zego.zegoexpress.entity.ZegoUser.
package im.zego.zegoexpress.entity;

public class ZegoUser {
    public String userID;

    public ZegoUser(String userID) {
        this.userID = userID;
    }
}
