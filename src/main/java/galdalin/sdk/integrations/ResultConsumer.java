package galdalin.sdk.integrations;

import io.reactivex.functions.Consumer;

/**
 * Receives a request's result bean on the main thread.
 */
public interface ResultConsumer<T> extends Consumer<T> {
}
