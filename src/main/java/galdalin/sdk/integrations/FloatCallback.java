/*
 * Callback interface that receives a new float value on each change.
 */
package galdalin.sdk.integrations;

public interface FloatCallback {

    void onValueChanged(float value);

}
