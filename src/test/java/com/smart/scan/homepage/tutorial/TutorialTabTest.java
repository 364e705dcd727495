/*
 * Checks that TutorialFragment lists its tutorials and that tapping one starts VideoActivity with
 * that tutorial's URL under VideoActivity.KEY_URL. The cached config is cleared first, so the
 * fragment gets its config from the server the rule answers for. The second test detaches and
 * reattaches the fragment, which replaces its view. It then checks that the list on the new view
 * is filled again and still starts the video screen.
 */
package com.smart.scan.homepage.tutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.scan.R;
import com.smart.scan.api.StandInRule;
import com.smart.scan.homepage.home.HomeRows;
import com.smart.scan.video.VideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.home.HomeDataCache;

@RunWith(RobolectricTestRunner.class)
public class TutorialTabTest {
    /** The tutorial tab asks the server for its config when created: the stand-in on this machine answers. */
    @Rule
    public final StandInRule server = new StandInRule(null, null);

    @Test
    public void tappingATutorialStartsTheVideoScreenWithItsUrl() {
        // cachedInfo is static. Clearing it keeps configs from other tests out of this one.
        HomeDataCache.cachedInfo = null;
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TutorialFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.rv_tutorial);
        // Laid out at 1080 x 6000 so that the RecyclerView binds its rows and 如何导入文件 can be found.
        HomeRows.layout(activity.getWindow().getDecorView());

        HomeRows.tap(list, "如何导入文件");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // The extra must equal the tutorial's URL exactly, scheme and path included.
        assertEquals("https://127.0.0.1/tutorials/file_pick.mp4", started.getStringExtra(VideoActivity.KEY_URL));
    }

    @Test
    public void tutorialsShowAgainWhenTheTabsViewIsRecreated() {
        HomeDataCache.cachedInfo = null;
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Fragment tab = new TutorialFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Detach and then attach, each committed with commitNow, destroy and recreate the
        // fragment's view synchronously.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // Looked up only after the reattach, because the view from before the detach was
        // discarded.
        RecyclerView list = activity.findViewById(R.id.rv_tutorial);
        HomeRows.layout(activity.getWindow().getDecorView());

        HomeRows.tap(list, "如何导入文件");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
    }
}
