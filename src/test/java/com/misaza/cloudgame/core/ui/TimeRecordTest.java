package com.misaza.cloudgame.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.game.proguard.timerecord.TimeRecordFragment;
import com.misaza.cloudgame.core.AppTestSupport;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.start.LauncherUser;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.misaza.cloudgame.core.ui.uc.records.EldeTecTimeRecordActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Stubs;

/**
 * Time records (C4): free records page by page as the list scrolls, stopping after a short page; paid tab empty
 * until something was bought.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeRecordTest {
    @BeforeClass
    public static void servers() {
        Stubs.startAll(); // before the Application: every server the app names points at the stand-ins
    }

    @Test
    public void freeRecordsLoadPageByPageAndPaidTabShowsEmpty() throws Exception {
        AppTestSupport.startBackend();
        LauncherUser user = new LauncherUser("13800138023").launch().until(EldeTecMainActivity.class);
        EldeTecMainActivity home = (EldeTecMainActivity) user.current;
        for (int day = 1; day <= 25; day++) { // the free time the backend granted the account, a record a day
            user.backend().freeRecords.add(new JSONObject().put("name", "daily free time " + day)
                    .put("createTime", "2026-01-01 00:00:00").put("type", 1).put("amount", "60").put("unit", "分钟"));
        }
        home.binding.ivHpUser.performClick();
        AppTestSupport.topDialog(home).findViewById(R.id.ll_u_xf).performClick(); // the account center's records entry
        EldeTecTimeRecordActivity records = AppTestSupport.startedActivity(home, EldeTecTimeRecordActivity.class);

        TimeRecordFragment free = (TimeRecordFragment) records.freeRecordFragment;
        AppTestSupport.waitUntil("first page", () -> free.adapter != null && free.adapter.getItemCount() == 20 && !free.loading);
        free.recordList.scrollToPosition(19);
        AppTestSupport.waitUntil("second page", () -> free.adapter.getItemCount() == 25 && !free.loading);
        assertFalse(free.hasMore); // a short page is the last one

        records.binding.tvTrPaid.performClick();
        Fragment paid = records.paidRecordFragment;
        AppTestSupport.waitUntil("paid tab empty", () -> paid.getView() != null
                && paid.getView().findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        RecyclerView paidList = paid.getView().findViewById(R.id.rv_time_recorder);
        assertEquals(0, paidList.getAdapter().getItemCount());

        // a finger on back's middle reaches it (not the account SDK's float button over the page) and closes the page
        View back = records.findViewById(R.id.iv_tr_back);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            records.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f, 0));
        }
        AppTestSupport.idleFor(100);
        assertTrue(records.isFinishing());
    }
}
