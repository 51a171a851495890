// Stand-in for the Cactus keep-alive library's com.gyf.cactus.Cactus (not served by a public registry), under the
// one-letter names the app calls. The keep-alive services are not rebuilt: it keeps its options, callbacks and the
// context it was registered with.
package com.gyf.cactus;

import android.content.Context;

import com.gyf.cactus.callback.CactusCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Cactus {
    private static final Cactus INSTANCE = new Cactus();

    /** The boolean options by the letter of their setter. */
    public final Map<String, Boolean> options = new LinkedHashMap<>();
    public final List<CactusCallback> callbacks = new ArrayList<>();
    public Context registeredContext;

    /** getInstance in the obfuscated build. */
    public static Cactus b() {
        return INSTANCE;
    }

    public Cactus a(boolean enabled) {
        options.put("a", enabled);
        return this;
    }

    public Cactus b(boolean enabled) {
        options.put("b", enabled);
        return this;
    }

    public Cactus c(boolean enabled) {
        options.put("c", enabled);
        return this;
    }

    public Cactus d(boolean enabled) {
        options.put("d", enabled);
        return this;
    }

    public Cactus addCallback(CactusCallback callback) {
        callbacks.add(callback);
        return this;
    }

    /** register in the obfuscated build: starts keeping the app alive with the options set so far. */
    public void a(Context context) {
        // Only the context is stored here, so no keep-alive service starts, unlike the library's
        // register.
        registeredContext = context;
    }
}
