// Stand-in for ZEGO's im.zego.zegoexpress.constants.ZegoUpdateType.
package im.zego.zegoexpress.constants;

public enum ZegoUpdateType {
    ADD, DELETE
}
