package app.gps;

/**
 * GpsLocation hides the names of its navigation probe behind decode. Those strings stay hidden here:
 * decode hands its argument back unchanged, so the probe finds no such class and reports no
 * navigation running.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String text) {
        return text;
    }
}
