// Stand-in for the Cactus keep-alive library's com.gyf.cactus.callback.CactusCallback (not served by a public registry).
package com.gyf.cactus.callback;

public interface CactusCallback {
    void doWork(int times);

    void onStop();
}
