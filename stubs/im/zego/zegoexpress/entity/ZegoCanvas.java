// Stand-in for ZEGO's im.zego.zegoexpress.entity.ZegoCanvas: the view a stream or preview is drawn into.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoViewMode;

public class ZegoCanvas {
    public Object view;
    /**
     * This stub defaults to ASPECT_FILL; the real canvas defaults to ASPECT_FIT.
     */
    public ZegoViewMode viewMode = ZegoViewMode.ASPECT_FILL;

    public ZegoCanvas(Object view) {
        this.view = view;
    }
}
