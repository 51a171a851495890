package galdalin.sdk.integrations;

/**
 * Marks a type that hands back results of type T.
 */
public interface ResultCallback<T> {

}
