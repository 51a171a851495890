package galdalin.sdk.integrations;

/**
 * Type of SdkUtils.imageRequestHandler, a handler for image requests of its own kind. Nothing
 * registers one, so images are loaded by the default handlers.
 */
public class ImageRequestHandler {

}
