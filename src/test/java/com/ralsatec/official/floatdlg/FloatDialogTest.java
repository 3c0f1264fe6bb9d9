package com.ralsatec.official.floatdlg;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralsatec.official.R;
import com.ralsatec.official.floatdlg.fragment.GiftDetailFragment;
import com.ralsatec.official.floatdlg.fragment.GiftRecordFragment;
import com.ralsatec.official.floatdlg.fragment.YouMayLikeDetailFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import stubs.server.Stubs;

/** The float menu opens its pages against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatDialogTest {

    @BeforeClass
    public static void servers() {
        Stubs.startAll();
    }

    private static FloatDialog open(Intent intent) {
        return Robolectric.buildActivity(FloatDialog.class, intent).setup().get();
    }

    private static Fragment page(FloatDialog dialog) {
        return dialog.getSupportFragmentManager().findFragmentById(R.id.tabview_fragment_container);
    }

    @Test
    public void giftsPageListsGiftsAndAClaimOpensTheGiftDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FloatDialog dialog = open(new Intent(app, FloatDialog.class).putExtra("position", 0));
        assertTrue(page(dialog) instanceof GiftRecordFragment);
        ListView offers = (ListView) ((android.view.ViewGroup) page(dialog).getView()).getChildAt(1);
        waitUntil("two offers", () -> offers.getAdapter() != null && offers.getAdapter().getCount() == 2);

        android.view.View row = offers.getAdapter().getView(0, null, offers);
        row.findViewById(R.id.get_gift_item_btn).performClick();
        waitUntil("gift detail", () -> page(dialog) instanceof GiftDetailFragment);
    }

    @Test
    public void youMayLikePageShowsTheRecommendedGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FloatDialog dialog = open(new Intent(app, FloatDialog.class).putExtra("position", 2).putExtra("gid", "g7"));
        assertTrue(page(dialog) instanceof YouMayLikeDetailFragment);
        waitUntil("game detail", () -> "游戏g7".contentEquals(((TextView) dialog.findViewById(R.id.yml_detail_game_name)).getText()));
        assertEquals("简介", ((TextView) dialog.findViewById(R.id.yml_detail_game_desc)).getText().toString());
    }
}
