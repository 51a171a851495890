package galdalin.sdk.integrations;

import com.gyf.cactus.callback.CactusCallback;

/**
 * The keep-alive service's callback: doWork(times) while it works, onStop() when it stops.
 */
public interface KeepAliveCallback extends CactusCallback {

}
