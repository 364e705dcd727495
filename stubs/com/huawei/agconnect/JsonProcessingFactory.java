// Stand-in for Huawei AGConnect core's com.huawei.agconnect.JsonProcessingFactory (not served by any registry):
// a process-wide table of option processors keyed by config path; OptionsImpl and ServiceConfig ask it
// (under the decompiler name OooO00o) before falling back to the config reader. No processor is registered here.
package com.huawei.agconnect;

import java.util.HashMap;
import java.util.Map;

public class JsonProcessingFactory {
    public interface JsonProcessor {
        String processOption(AGConnectOptions options);
    }

    private static final Map<String, JsonProcessor> PROCESSORS = new HashMap<>();

    public static Map<String, JsonProcessor> OooO00o() {
        return PROCESSORS;
    }
}
