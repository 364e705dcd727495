/*
 * Wraps one config InputStream that a subclass opens by overriding openStream, using the context
 * given at construction; close quietly shuts the stream and clears the field so a later getStream
 * opens it again.
 */
package agconnect.config;

import android.content.Context;

import java.io.InputStream;

import app.config.ConfigUtils;

/**
 * A lazily opened config stream: openStream is called once, on the first getStream.
 */
public abstract class StreamSource {
    private final Context context;
    private InputStream stream;

    public StreamSource(Context context) {
        this.context = context;
    }

    public InputStream openStream(Context context) {
        return null;
    }

    public final InputStream getStream() {
        // A null from openStream is not kept, so each later getStream calls openStream again.
        if (stream == null) {
            stream = openStream(context);
        }
        return stream;
    }

    public final void close() {
        ConfigUtils.closeQuietly(stream);
        stream = null;
    }
}
