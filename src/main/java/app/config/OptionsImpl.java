/*
 * Answers typed configuration lookups for one package from three sources checked in turn: the
 * custom map given at construction, a processor registered for the path in JsonProcessingFactory,
 * then the reader. The constructor picks the reader, a stream reader when a stream is passed and
 * otherwise a file reader for the package, derives the route policy when none is set, and builds
 * an identifier. getBoolean and getInt go through getString and parse its text.
 */
package app.config;

import android.content.Context;
import android.util.Log;

import com.huawei.agconnect.AGConnectOptions;
import com.huawei.agconnect.JsonProcessingFactory;
import com.huawei.agconnect.config.a.d;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import agconnect.api.RoutePolicy;
import agconnect.plugin.ConfigPlugin;
import org.json.JSONObject;

public class OptionsImpl implements AGConnectOptions {

    public final Map<String, String> valueCache = new HashMap<>();

    public final List<ConfigPlugin> plugins;

    public final Context context;
    public final d reader;
    public final String packageName;
    public final RoutePolicy routePolicy;
    public final Map<String, String> customConfigMap;
    public final String identifier;


    public OptionsImpl(Context context, String packageName, RoutePolicy routePolicy,
                       InputStream inputStream, Map<String, String> customConfig,
                       List<ConfigPlugin> plugins, String identifier) {

        this.context = context;
        // Later steps use this.packageName, so a null argument falls back to the context's package
        // before the file reader is built.
        this.packageName = packageName != null ? packageName : context.getPackageName();


        if (inputStream != null) {
            this.reader = new StreamConfigReader(inputStream);
            // The caller's stream is closed here, straight after the reader is constructed from
            // it.
            ConfigUtils.closeQuietly(inputStream);
        } else {
            this.reader = new FileConfigReader(context, this.packageName);
        }

        if ("1.0".equals(this.reader.a("/configuration_version", null))) {
            Log.e("AGConnectOptionsImpl", "The file version does not match, please download the latest agconnect-services.json from the AGC website.");
        }

        // Only UNSET is replaced, using ConfigUtils.resolveRoutePolicy on the reader.a results for
        // /region and /agcgw/url; any other passed policy is kept as is.
        this.routePolicy = (routePolicy == RoutePolicy.UNSET)
                ? ConfigUtils.resolveRoutePolicy(this.reader.a("/region", null), this.reader.a("/agcgw/url", null))
                : routePolicy;

        this.customConfigMap = ConfigUtils.normalizeKeys(customConfig);
        this.plugins = plugins;

        // Must come last, because buildIdentifier reads packageName, routePolicy, reader and
        // customConfigMap, which are all assigned above.
        this.identifier = identifier == null ? buildIdentifier() : identifier;
    }

    /**
     * The result is the decimal hashCode of a summary string, so it can be negative, for example
     * "-1234", and two options with equal package, policy, reader string hash and custom map get
     * the same identifier.
     */
    public final String buildIdentifier() {
        String identifierStr = "{packageName='" + this.packageName + "', routePolicy=" + this.routePolicy +
                ", reader=" + this.reader.toString().hashCode() +
                ", customConfigMap=" + new JSONObject(this.customConfigMap).toString().hashCode() + "}";
        return String.valueOf(identifierStr.hashCode());
    }

    /**
     * Paths without a registered processor return null without touching the cache. Otherwise the
     * processor's result, null included, is stored by path, and later calls for that path reuse it
     * without running the processor again.
     */
    public final String resolveProcessorValue(String path) {
        Map<String, JsonProcessingFactory.JsonProcessor> processors = JsonProcessingFactory.OooO00o();

        if (!processors.containsKey(path)) {
            return null;
        }

        if (valueCache.containsKey(path)) {
            return valueCache.get(path);
        } else {
            JsonProcessingFactory.JsonProcessor processor = processors.get(path);
            if (processor == null) {
                return null;
            }

            String result = processor.processOption(this);
            valueCache.put(path, result);
            return result;
        }
    }

    public List<ConfigPlugin> getPlugins() {
        return this.plugins;
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a stored "yes" or
        // "1" reads as false even when the default is true.
        String value = getString(key, String.valueOf(defaultValue));
        return Boolean.parseBoolean(value);
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // A value that is not a plain integer, such as "12a" or "3.5", returns defaultValue
        // instead of throwing.
        try {
            String value = getString(key, String.valueOf(defaultValue));
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public RoutePolicy getRoutePolicy() {
        return this.routePolicy;
    }

    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    @Override
    public String getString(String path, String defaultValue) {
        // A null path skips all three sources.
        if (path == null) {
            return defaultValue;
        }

        String normalizedPath = ConfigUtils.normalizePath(path);

        // 1. 优先从自定义配置中获取
        String customValue = this.customConfigMap.get(normalizedPath);
        if (customValue != null) {
            return customValue;
        }

        // 2. 其次尝试通过 JSON 处理器获取
        String processedValue = resolveProcessorValue(normalizedPath);
        if (processedValue != null) {
            return processedValue;
        }

        // 3. 最后从底层 reader 中获取原始值
        return this.reader.a(normalizedPath, defaultValue);
    }
}
