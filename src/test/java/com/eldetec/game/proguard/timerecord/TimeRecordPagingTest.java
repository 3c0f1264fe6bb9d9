package com.eldetec.game.proguard.timerecord;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.eldetec.game.proguard.device.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.Stubs;

/** Free time records load page by page from the backend stand-in (25 records, 20 a page). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeRecordPagingTest {

    @Test
    public void loadsTheNextPageAtTheEndAndStopsAfterAShortPage() throws Exception {
        Stubs.startAll();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceUtils.initUtils(activity.getApplication());
        TimeRecordFragment fragment = new TimeRecordFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        waitUntil("first page", 50, () -> fragment.adapter.getItemCount() == 20 && !fragment.loading);
        assertTrue(fragment.hasMore);
        assertEquals(View.GONE, fragment.emptyLayout.getVisibility());

        fragment.recordList.scrollToPosition(19);
        waitUntil("second page", 50, () -> fragment.adapter.getItemCount() == 25 && !fragment.loading);
        assertEquals(2, fragment.page);
        assertFalse(fragment.hasMore);

        // no further request once the short page came
        fragment.recordList.scrollToPosition(24);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, fragment.page);
    }
}
