/*
 * Checks two parts of offline-map download handling: the map of running tasks kept by the
 * TaskManager singleton, and how HttpsDecision chooses https from a stored switch, the target SDK
 * and whether a request is encrypted. The TaskManager test ends with destroy(), which it expects
 * to empty the map and clear the static instance.
 */
package app.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amap.api.col._3l.bx;
import com.amap.api.col._3l.je;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Offline-map download bookkeeping and the https decision. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskManagerAndHttpsTest {

    @Test
    public void oneTaskPerKeyAndAPausedKeyStartsAFreshTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaskManager manager = TaskManager.getInstance();
        bx beijing = new bx("110000");
        manager.addTask(beijing, app);
        manager.addTask(beijing, app);
        assertEquals(1, manager.tasks.size());
        // Kept so the test can show that adding again after a pause builds a new task object
        // instead of reusing this one.
        je first = manager.tasks.get("110000");

        // Pausing removes the entry rather than marking it, so a later addTask finds no task under
        // the key.
        manager.pauseTask(beijing);
        assertTrue(manager.tasks.isEmpty());
        manager.addTask(beijing, app);
        assertNotSame(first, manager.tasks.get("110000"));

        manager.destroy();
        assertTrue(manager.tasks.isEmpty());
        assertNull(TaskManager.instance);
    }

    @Test
    public void httpsFollowsTheStoredSwitchAndTheTargetSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the scheme changes; host, path and query stay as they were.
        assertEquals("https://a.example/x?y=1", HttpsDecision.toHttps("http://a.example/x?y=1"));

        // Written through one instance and read through a fresh one, so the switch is kept through
        // the Context, not in the object.
        new HttpsDecision().setEnabled(app, false);
        HttpsDecision decision = new HttpsDecision();
        decision.load(app);
        assertFalse(decision.state.enabled);
        // targetSdk is set directly over whatever load() read, so the enabled case below runs
        // against 26.
        decision.state.targetSdk = 26;
        // Switched off, the target is not looked at.
        assertTrue(decision.shouldUseHttps(false));

        decision.setEnabled(app, true);
        assertFalse(decision.shouldUseHttps(false));
        // Encrypted requests always go over https.
        assertTrue(decision.shouldUseHttps(true));
    }
}
