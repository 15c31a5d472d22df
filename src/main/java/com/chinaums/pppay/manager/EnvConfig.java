package com.chinaums.pppay.manager;

import android.content.Context;
import android.util.Log;

import com.chinaums.pppay.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The payment front's settings (front.host, front.port, ...), loaded at init from the asset
 * pppay/&lt;environment&gt;.properties for StringUtils.currentEnvironment.
 */
public final class EnvConfig implements Lifecycle {
    private static EnvConfig instance;
    private final Properties properties = new Properties();

    public synchronized static EnvConfig getInstance() {
        if (instance == null) {
            instance = new EnvConfig();
        }
        return instance;
    }

    /** Null when the setting is missing. */
    public static String getProperty(String key) {
        // Reads what the last init loaded; before any init every key is null.
        return getInstance().properties.getProperty(key);
    }

    @Override
    public void init(Context context) {
        // Cleared first so a re-init leaves none of the previous settings; a missing file leaves
        // them empty.
        properties.clear();
        String name = "pppay/" + StringUtils.currentEnvironment + ".properties";
        try (InputStream in = context.getAssets().open(name)) {
            properties.load(in);
        } catch (IOException e) {
            Log.w("EnvConfig", "no settings " + name);
        }
    }

    @Override
    public void release() {
    }
}
