/*
 * Result callback that can also issue a fusion request for an integer mode.
 */
package galdalin.sdk.integrations;

public interface FusionRequester<T> extends ResultCallback<T>{

    int requestFusion(int mode);

}
