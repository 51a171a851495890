/*
 * Constructing a provider puts it in one static map under its key, replacing any earlier provider
 * with that key, and get looks it up.
 */
package galdalin.sdk.integrations;

import java.util.HashMap;
import java.util.Map;

/**
 * A provider of device information, registered under its key.
 */
public class InfoProvider {

    private static final Map<String, InfoProvider> providers = new HashMap<>();

    public final String key;

    public InfoProvider(String key) {
        this.key = key;
        providers.put(key, this);
    }

    public static InfoProvider get(String key) {
        return providers.get(key);
    }

    /**
     * Yields null unless a subclass overrides it.
     */
    public String getSerial() {
        return null;
    }

}
