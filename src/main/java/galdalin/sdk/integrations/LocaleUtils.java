package galdalin.sdk.integrations;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Returns a context whose configuration carries the locale, so its resources are those of that language.
     */
    public static Context applyLocale(Context base, Locale locale) {
        // A copy, so the base context keeps its own configuration; only the returned context uses
        // the locale.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

}
