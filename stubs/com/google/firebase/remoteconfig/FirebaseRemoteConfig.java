/*
 * Stand-in for Firebase Remote Config: its server cannot be reached from here. Fetch reads the
 * parameters from the properties file (key=value) that the system property "remoteconfig.source"
 * names; with none named it fetches no parameters.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    /** The system property that names the parameters' properties file. */
    public static final String SOURCE_PROPERTY = "remoteconfig.source";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        try {
            // Reads the file on the calling thread, so the returned task is already complete. The
            // SDK fetches in the background.
            fetch();
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return activate();
    }

    /** Makes the fetched parameters the active ones; true when there were fetched ones to make so. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }

    public synchronized boolean getBoolean(String key) {
        String value = active.get(key);
        // Only "true" or "1" count as true, whereas the SDK also accepts values such as "yes" and
        // "on".
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
    }

    public synchronized long getLong(String key) {
        String value = active.get(key);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private void fetch() throws IOException {
        Map<String, String> parameters = new HashMap<>();
        String source = System.getProperty(SOURCE_PROPERTY);
        if (source != null && !source.isEmpty()) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(source)) {
                properties.load(in);
            }
            for (String name : properties.stringPropertyNames()) {
                parameters.put(name, properties.getProperty(name));
            }
        }
        synchronized (this) {
            fetched = parameters;
        }
    }
}
