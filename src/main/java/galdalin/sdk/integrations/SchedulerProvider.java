package galdalin.sdk.integrations;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Schedulers the SDK requests run on.
 */
public class SchedulerProvider {

    public static Scheduler io() {
        return Schedulers.io();
    }
}
