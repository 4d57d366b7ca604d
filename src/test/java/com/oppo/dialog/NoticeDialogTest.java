/*
 * Shows the notice through NoticeUtils.showNotce on a Robolectric activity and gets it back from
 * ShadowDialog. The tests then walk the dialog's view tree to reach its text views, its one Button
 * and its one CheckBox, and drive them as a user would. They check the content and state images,
 * and that closing with the box checked sets NoticeUtils.isSkip so a later showNotce shows
 * nothing. They also check that closing unchecked lets a new dialog appear, and how DensityUtil
 * falls back.
 */
package com.oppo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // the dialog's views of exactly this class, in layout order
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        // Exact class match, not instanceof: CheckBox extends Button, which extends TextView, so
        // neither is counted as its superclass. That is what lets only() find a single Button.
        if (view.getClass() == type) {
            found.add(type.cast(view));
        }
        // The instanceof check in the loop condition ends recursion at leaf views; children are
        // visited depth first, which keeps layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static <T extends View> T only(Dialog dialog, Class<T> type) {
        List<T> found = views(dialog.getWindow().getDecorView(), type, new ArrayList<T>());
        // Fails the test when the dialog holds none or several views of that exact class.
        assertEquals(1, found.size());
        return found.get(0);
    }

    private Dialog showNotice() {
        NoticeUtils.showNotce(activity);
        // Returns the most recently shown dialog, or null if showNotce showed none.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void noticeShowsTitleBodyLabelAndItsControlsWithTheirImages() {
        Dialog dialog = showNotice();
        assertTrue(dialog instanceof NoticeDialog);
        assertTrue(dialog.isShowing());

        List<String> texts = new ArrayList<String>();
        for (TextView text : views(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            // Empty text views are skipped, so only views showing text are counted.
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        // Three plain TextViews with text (title, body and label, by the test's name); button and
        // checkbox captions are left out by the exact-class match.
        assertEquals(3, texts.size());

        Button close = only(dialog, Button.class);
        // getCurrent gives the drawable a state-list background shows right now. Capturing it
        // before the state change and comparing afterwards proves that the new state selects a
        // different image.
        Object normal = close.getBackground().getCurrent();
        close.setPressed(true);
        assertTwoImages(normal, close);
        CheckBox box = only(dialog, CheckBox.class);
        Object unchecked = box.getBackground().getCurrent();
        box.setChecked(true);
        assertTwoImages(unchecked, box);
    }

    /**
     * Passes when the background shows a non-null drawable before and after, and the two are
     * different objects.
     */
    private static void assertTwoImages(Object before, View view) {
        assertNotNull(before);
        assertNotNull(view.getBackground().getCurrent());
        assertNotSame(before, view.getBackground().getCurrent());
    }

    @Test
    public void closingWithTheBoxCheckedSkipsTheNoticeFromThenOn() {
        Dialog dialog = showNotice();
        only(dialog, CheckBox.class).setChecked(true);
        // The click closes the dialog, and with the box checked the skip flag is expected to be
        // stored.
        only(dialog, Button.class).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(NoticeUtils.isSkip(activity));
        NoticeUtils.showNotce(activity);
        // Still one shown dialog in total, so the second showNotce call showed nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void closingWithTheBoxUncheckedShowsTheNoticeAgain() {
        Dialog dialog = showNotice();
        only(dialog, Button.class).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(NoticeUtils.isSkip(activity));
        // A second showNotce creates a new dialog object instead of reshowing the closed one.
        assertNotSame(dialog, showNotice());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Robolectric's xhdpi qualifier sets the display density to 2.0.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void densityFallsBackToOneWhereTheActivityCannotBeRead() {
        // Sets the static field to -1 before each call, so each result comes from that call's own
        // activity rather than a value left by an earlier call.
        ReflectionHelpers.setStaticField(DensityUtil.class, "density", -1d);
        // An Activity created with new has no base context attached, so there is nothing to read
        // and the expected result is 1.0.
        assertEquals(1.0, DensityUtil.getDensity(new Activity()), 0);

        ReflectionHelpers.setStaticField(DensityUtil.class, "density", -1d);
        assertEquals(2.0, DensityUtil.getDensity(activity), 0);
    }
}
