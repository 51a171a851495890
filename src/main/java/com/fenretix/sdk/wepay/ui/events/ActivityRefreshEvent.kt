package com.fenretix.sdk.wepay.ui.events

/** Posted on EventBus to the screen of class [activity]: refresh it, or close it when [isFinish] asks so. */
data class ActivityRefreshEvent(val activity: Class<*>, val isFinish: Boolean)
