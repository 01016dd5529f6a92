/*
 * Robolectric tests that open the Twitch and Facebook multicast editors against a StandInServer
 * whose FacebookTwitchApi area is seeded with games or pages, pick an entry, and check that the
 * editor's summary shows it. setUp starts the server and sets a name and token system property for
 * each platform, and tearDown stops the server, resets ComponentRegistry and clears those
 * properties. Each test logs the platform manager in, starts the editor from a host activity,
 * rebuilds the editor from the captured intent, opens its picker and clicks a row.
 */
package com.brivilin.screen.recorder.main.live.platforms.multicast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivilin.recorder.ChannelInfo;
import com.brivilin.recorder.ComponentRegistry;
import com.brivilin.recorder.FacebookAccountManager;
import com.brivilin.recorder.FacebookLiveManager;
import com.brivilin.recorder.LiveAccountResolver;
import com.brivilin.recorder.LiveSessionData;
import com.brivilin.recorder.NetworkTest;
import com.brivilin.recorder.TwitchLiveManager;
import com.brivilin.recorder.server.FacebookTwitchApi;
import com.brivilin.recorder.server.StandInServer;
import com.brivilin.screen.recorder.main.live.platforms.multicast.activity.MultiCastFacebookEditorActivity;
import com.brivilin.screen.recorder.main.live.platforms.multicast.activity.MultiCastTwitchEditorActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The multicast editors' pickers list what the platforms offer: Twitch games, Facebook pages. */
@RunWith(RobolectricTestRunner.class)
public class MultiCastPickersTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // For "facebook" this sets recorder.facebook.token to "facebook-token", the same key the
        // Facebook test files its page under.
        for (String platform : new String[]{"facebook", "twitch"}) {
            System.setProperty("recorder." + platform + ".name", platform + " streamer");
            System.setProperty("recorder." + platform + ".token", platform + "-token");
        }
    }

    @After
    public void tearDown() {
        server.stop();
        ComponentRegistry.reset(app);
        // Clears the same four properties setUp set, so no name or token is left for a test run
        // later in the same JVM.
        for (String platform : new String[]{"facebook", "twitch"}) {
            System.clearProperty("recorder." + platform + ".name");
            System.clearProperty("recorder." + platform + ".token");
        }
    }

    @Test
    public void pickedGameIsShownAsTheCategory() {
        // The test clicks position 1 and expects "Fortnite", so it relies on the dialog listing
        // the games in the order they are added here.
        server.area(FacebookTwitchApi.class).addGame("21779", "League of Legends");
        server.area(FacebookTwitchApi.class).addGame("33214", "Fortnite");
        TwitchLiveManager.getInstance().login(null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MultiCastTwitchEditorActivity.start(host, 3, new LiveSessionData());
        // Under Robolectric, start only records the intent; building the editor from it gives the
        // editor whatever extras start put in.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(MultiCastTwitchEditorActivity.class, intent).setup().get();

        editor.findViewById(R.id.item_choose_game).performClick();
        NetworkTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getCount());
        // Clicks position 1 with id 1, the second of the two games.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("Fortnite", ((TextView) editor.findViewById(R.id.platform_edit_choose_item_summary)).getText().toString());
    }

    @Test
    public void facebookEditorOffersTheAccountsPages() {
        // The page is keyed by "facebook-token", matching the token property setUp sets, so the
        // logged-in account is the one that owns "page-5".
        server.area(FacebookTwitchApi.class).addPage("facebook-token", "page-5", "Speedrun News");
        FacebookLiveManager.getInstance().login(null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MultiCastFacebookEditorActivity.start(host, 2, new LiveSessionData());
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(MultiCastFacebookEditorActivity.class, intent).setup().get();

        editor.findViewById(R.id.item_live_to).performClick();
        // The RecyclerView is taken as the first child of the dialog's content view.
        RecyclerView list = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.screenrec_dialog_content)).getChildAt(0);
        // The three privacy choices, the page, and "add a group" for an account without groups.
        NetworkTest.waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Measuring and laying out the list is what makes view holders exist; the 4000-pixel
        // height leaves room to bind all five rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Positions 3 and 4 hold the page and the add-group row in either order, so each row is
        // matched by its text before it is clicked.
        for (int i = 3; i < 5; i++) {
            android.view.View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (containsText(row, "Speedrun News")) {
                row.findViewById(R.id.item_container).performClick();
            }
        }
        assertEquals("Speedrun News", ((TextView) editor.findViewById(R.id.platform_edit_choose_item_summary)).getText().toString());
        // After saving, the stored audience is parsed back and must be the ChannelInfo with the
        // page's id "page-5", not just its name.
        editor.findViewById(R.id.screenrec_save).performClick();
        assertEquals("page-5", ((ChannelInfo) LiveAccountResolver.parseAudience(
                FacebookAccountManager.getInstance(app).getAudience())).id);
    }

    /**
     * Depth-first search of the view tree; contentEquals compares character contents, so styled
     * text in a TextView still matches a plain String.
     */
    private static boolean containsText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
