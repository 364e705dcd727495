package app.config;

import android.content.Context;

import com.huawei.agconnect.config.a.d;

import java.io.IOException;
import java.io.InputStream;

/**
 * The config bundled with the app: assets/agconnect-services.json when it is there, otherwise the
 * agc_ string resources that the build generates from it.
 */
public class FileConfigReader implements d {
    public static final String CONFIG_FILE = "agconnect-services.json";

    private final d delegate;

    public FileConfigReader(Context context, String packageName) {
        d reader;
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            reader = new StreamConfigReader(in);
        } catch (IOException e) {
            reader = new ResourceConfigReader(context, packageName);
        } finally {
            ConfigUtils.closeQuietly(in);
        }
        this.delegate = reader;
    }

    @Override
    public String a(String path, String def) {
        return delegate.a(path, def);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
