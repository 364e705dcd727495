/*
 * Checks hit-testing on two lines, each 200 wide and 30 high from left 10, one at top 0 and one at
 * top 50. A tap in normal mode returns the line's index and removes that line. A tap on no line
 * returns -1. In select mode a tap returns the index and records it as the select position without
 * removing anything. Leaving select mode resets the position to -1.
 */
package com.smart.scan.recognition;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.smart.scan.lib.data.Line;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Recognised lines over the image: a tap deselects a line; in select mode it only moves the cursor line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtractTextImageViewTest {

    private static Line line(String name, float top) {
        Line line = new Line();
        line.name = name;
        line.position = new Line.Position();
        line.position.left = 10;
        line.position.top = top;
        line.position.width = 200;
        line.position.height = 30;
        return line;
    }

    @Test
    public void tapTogglesLineOutOfSelectionAndSelectModeOnlyMovesPosition() {
        ExtractTextImageView view = new ExtractTextImageView(RuntimeEnvironment.getApplication());
        view.setLines(Arrays.asList(line("first", 0), line("second", 50)));
        assertEquals(2, view.getLines().size());

        // (20,60) falls in the second line, which spans y 50 to 80. Index 1 comes back, and only
        // "first" remains.
        assertEquals(1, view.selectLineAt(20, 60));
        assertEquals(1, view.getLines().size());
        assertEquals("first", view.getLines().get(0).optName());
        assertEquals(-1, view.selectLineAt(20, 200));

        view.setSelectMode(true);
        assertEquals(0, view.selectLineAt(20, 10));
        assertEquals(0, view.getSelectPos());
        assertEquals(1, view.getLines().size());
        view.setSelectMode(false);
        assertEquals(-1, view.getSelectPos());
    }
}
