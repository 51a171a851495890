// Stand-in for ZEGO's im.zego.zegoexpress.entity.ZegoEngineProfile: what an engine is created with.
package im.zego.zegoexpress.entity;

import android.app.Application;

public class ZegoEngineProfile {
    public Application application;
}
