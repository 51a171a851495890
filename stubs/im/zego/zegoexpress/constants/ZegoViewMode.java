// Stand-in for ZEGO's im.zego.zegoexpress.constants.ZegoViewMode (how video fills its view).
package im.zego.zegoexpress.constants;

public enum ZegoViewMode {
    /**
     * The real enum also has ASPECT_FIT and SCALE_TO_FILL.
     */
    ASPECT_FILL
}
