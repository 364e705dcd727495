/*
 * Robolectric tests of the AGConnect wrapper, all run on the Robolectric application context. They
 * cover option lookup from the bundled config, with builder values taking precedence. They also
 * cover the default instance and its custom auth provider, how ServiceRepository constructs
 * services and applies singleton rules, and the deprecated factory keeping one config per package.
 */
package agconnect;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.huawei.agconnect.AGConnectOptions;
import com.huawei.agconnect.core.service.auth.AuthProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import agconnect.api.AGConnectInstance;
import agconnect.api.AGConnectInstanceFactory;
import agconnect.api.AGConnectOptionsBuilder;
import agconnect.api.RoutePolicy;
import agconnect.plugin.ConfigPlugin;
import agconnect.service.ServiceRepository;
import app.config.AppRegistry;
import app.config.ServiceConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AgConnectTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void optionsComeFromTheBundledConfigAndCustomValuesWin() {
        // With the region left UNSET, getRoutePolicy is expected to come out as CHINA.
        AGConnectOptions options = new AGConnectOptionsBuilder().setRegion(RoutePolicy.UNSET)
                .setApiKey("my-key").build(context);
        assertEquals("100000000", options.getString("/client/app_id"));
        // A path with or without a leading '/' names the same entry.
        assertEquals("com.smart.scan", options.getString("client/package_name"));
        assertEquals("my-key", options.getString("/client/api_key"));
        // The same entry also reads as an int; a missing path falls back to the given default, 7
        // here.
        assertEquals(100000000, options.getInt("/client/app_id"));
        assertEquals(7, options.getInt("/client/client_secret", 7));
        assertEquals(RoutePolicy.CHINA, options.getRoutePolicy());
        assertEquals("com.smart.scan", options.getPackageName());
    }

    @Test
    public void instanceServesTheCustomAuthProvider() {
        List<Boolean> refreshes = new ArrayList<>();
        // The provider lambda records each forceRefresh flag it receives and returns no tokens, so
        // the calls below are checked through the list it fills.
        AGConnectInstance.initializeWithOptions(context, new AGConnectOptionsBuilder().putOption("/case", "auth")
                .addAuthProvider(forceRefresh -> { refreshes.add(forceRefresh); return null; }));
        AGConnectInstance instance = AGConnectInstance.getDefaultInstance();
        // The default instance is registered under its identifier, so a lookup by that name gives
        // the same object.
        assertSame(instance, AGConnectInstance.getInstanceByName(instance.getIdentifier()));
        AuthProvider auth = instance.getService(AuthProvider.class);
        assertSame(auth, instance.getService(AuthProvider.class));
        auth.getTokens();
        auth.getTokens(true);
        // getTokens() with no argument passes false, and getTokens(true) passes true.
        assertEquals(List.of(false, true), refreshes);
        assertEquals("", auth.getUid());
        assertEquals("100000000", instance.getOptions().getString("/client/app_id"));
    }

    /**
     * A service interface and two implementations for checking how ServiceRepository picks a
     * constructor: one takes no arguments, the other takes a Context.
     */
    public interface Greeter {
        String greet();
    }

    public static class PlainGreeter implements Greeter {
        public PlainGreeter() {
        }

        @Override
        public String greet() {
            return "plain";
        }
    }

    public static class ContextGreeter implements Greeter {
        private final Context context;

        public ContextGreeter(Context context) {
            this.context = context;
        }

        @Override
        public String greet() {
            return context.getPackageName();
        }
    }

    @Test
    public void repositoryBuildsServicesThroughTheirConstructors() {
        AGConnectInstance.initialize(context);
        AGConnectInstance instance = AGConnectInstance.getDefaultInstance();
        ServiceRepository repository = new ServiceRepository(Collections.singletonList(
                ConfigPlugin.builder(Greeter.class, PlainGreeter.class).build()));
        assertEquals("plain", repository.<Greeter>getService(instance, Greeter.class).greet());
        // A second registration for Greeter replaces the first, and isSingleton(false) makes each
        // getService call build a new object.
        repository.registerServices(Collections.singletonList(
                ConfigPlugin.builder(Greeter.class, ContextGreeter.class).isSingleton(false).build()));
        Greeter first = repository.getService(instance, Greeter.class);
        // ContextGreeter was given the application context through its Context constructor, so it
        // reports the package name.
        assertEquals("com.smart.scan", first.greet());
        assertTrue(first != repository.getService(instance, Greeter.class));
        // A type with no registered plugin gives null.
        assertNull(repository.getService(instance, Runnable.class));
    }

    @Test
    public void deprecatedFactoryKeepsOneConfigPerPackage() {
        AGConnectInstanceFactory factory = AGConnectInstanceFactory.getInstanceByContext(context);
        // A doubled leading slash is normalised, so "//client/app_id" overrides "/client/app_id".
        factory.putOption("//client/app_id", "42");
        factory.setRegion("DE");
        assertSame(factory, AGConnectInstanceFactory.getDefaultInstance());
        // The factory is an AppRegistry whose configBuilder is the ServiceConfig that received the
        // options.
        ServiceConfig config = (ServiceConfig) ((AppRegistry) factory).configBuilder;
        assertEquals("42", config.getString("/client/app_id"));
        // Entries not set through the factory are still read from the bundled config.
        assertEquals("PLACEHOLDER", config.getString("/client/api_key"));
        assertEquals(RoutePolicy.GERMANY, config.getRoutePolicy());
        assertEquals("/a/b", ServiceConfig.normalizePath("//a/b"));
        // An empty path normalises to the root "/".
        assertEquals("/", ServiceConfig.normalizePath(""));
        assertNotNull(AGConnectInstanceFactory.getInstanceByName(context.getPackageName()));
    }
}
