/*
 * Opens the person page with routed PersonData and checks how it is displayed, then saves twice. A
 * weight of 9.5 is refused and leaves the page open. A weight of 58.5 is stored through
 * PersonInfoViewModel's companion and closes the page. Each save first advances the main looper
 * clock so that the click guard accepts the tap.
 */
package com.lib.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import com.lib.health.bean.PersonData;
import com.lib.health.ui.activity.PersonInfoActivity;
import com.lib.health.ui.viewmodel.PersonInfoViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The person page: the routed person is shown, edited and saved for the blood-pressure measurement. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {
    /** ClickGuard's last click outlives a test while the clock starts again. */
    @Before
    public void resetClickGuard() throws Exception {
        com.smart.scan.homepage.home.HomeRows.forgetLastClick();
    }


    /**
     * Routes a fixed person whose height and birthday the test later compares with the saved copy;
     * idling lets posted work fill the views before they are read.
     */
    private PersonInfoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class)
                .putExtra("personData", new PersonData(172.0, 60.0, "1990-05-01", 0, 2));
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The idle after the click runs whatever the save posted, so the saved person and the
     * finishing state can be read right away.
     */
    private static void clickSave(PersonInfoActivity activity) {
        // Past ClickGuard's half second since any earlier click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editedPersonIsSavedAndWeightUnderTenRefused() {
        PersonInfoActivity activity = open();
        assertEquals("女", ((TextView) activity.findViewById(R.id.tv_gender)).getText().toString());
        // The birthday is shown reformatted with year, month and day suffixes, while the saved
        // value below keeps the routed ISO form.
        assertEquals("1990年05月01日", ((TextView) activity.findViewById(R.id.tv_birthday)).getText().toString());
        EditText weight = activity.findViewById(R.id.et_body_weight);
        weight.setText("9.5");
        clickSave(activity);
        // A null saved person and a page that is still open show that the 9.5 weight was rejected.
        assertNull(PersonInfoViewModel.Companion.savedPerson());
        assertFalse(activity.isFinishing());

        weight.setText("58.5");
        clickSave(activity);

        PersonData saved = PersonInfoViewModel.Companion.savedPerson();
        assertEquals(58.5, saved.getWeight(), 0.0);
        // Height was not edited, so it carries over unchanged from the routed data.
        assertEquals(172.0, saved.getHeight(), 0.0);
        assertEquals("1990-05-01", saved.getBirthday());
        // Age is derived from the birthday and the current clock, so the test asserts only a lower
        // bound.
        assertTrue(saved.getAge() >= 35);
        assertTrue(activity.isFinishing());
    }
}
