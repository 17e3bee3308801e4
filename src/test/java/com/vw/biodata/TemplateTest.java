/*
 * Checks that MainActivity4's slider of eight template slides passes the slide on show to
 * MainActivity5: index 3 opens template "5", and the record id passes through unchanged.
 */
package com.vw.biodata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class TemplateTest extends AppTest {

    @Test
    public void theSlideShownIsTheTemplateThatOpens() {
        final MainActivity4 screen = start(MainActivity4.class, "ID", "7");
        assertEquals(8, screen.imageSlider.getAdapter().getCount());
        screen.imageSlider.setCurrentItem(3);
        // idle lets the page change settle before the menu reads it.
        idle();
        shadowOf(screen).clickMenuItem(R.id.action_saveeditupgrade);
        final Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity5.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("whichtemp"));
        assertEquals("7", next.getStringExtra("ID"));
    }
}
