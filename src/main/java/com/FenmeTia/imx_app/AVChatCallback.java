package com.FenmeTia.imx_app;

/**
 * Events of the call window: type 1 with the end-of-call JSON, type 0 with the switch-to-voice JSON (type "2").
 */
public interface AVChatCallback {

    /**
     * Called once per event. After type 1, MainActivity unbinds the service, so no event is
     * handled after that one.
     */
    void onEvent(int type, String json);

}
