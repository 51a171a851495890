/*
 * Asks whether microphone permission is held; an implementation may throw any Throwable.
 */
package galdalin.sdk.integrations;

public interface PermissionCheck {

    boolean hasMicrophonePermission() throws Throwable;

}
