/*
 * Builds HomeActivity directly from intents and checks its tabs, the selection of a tab by an
 * intent extra, and the picker each tool button opens with its request code. It also checks that
 * each picker result is routed to its own tool screen and that the premium icon stays empty. Only
 * settingsTabShowsAnIcon reaches home through AppStartTest.home(), the path from the launcher.
 */
package com.brivilin.screen.recorder.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brivilin.recorder.MediaItem;
import com.brivilin.screen.recorder.AppStartTest;
import com.brivilin.screen.recorder.main.picture.picker.MediaPickerActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds and resumes HomeActivity without the terms and splash screens.
     */
    private HomeActivity home(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void showsItsTabsAndStartWithTabSelectsTheAskedTab() {
        HomeActivity.startWithTab(app, "screenShot");
        // startWithTab is called with the application context, so its intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomeActivity activity = home(intent);

        TabLayout tabs = activity.findViewById(R.id.screenrec_home_tab_bar);
        assertEquals(5, tabs.getTabCount());
        ViewPager pager = activity.findViewById(R.id.screenrec_view_pager);
        // The tab named "screenShot" is expected at pager index 3 of the five tabs.
        assertEquals(3, pager.getCurrentItem());

        Intent toTools = new Intent(app, HomeActivity.class).putExtra("key_tab", "tools");
        // A second activity is built from the same intent, and a new intent with the "tools" tab
        // is then delivered to it while it is running.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        controller.newIntent(toTools);
        assertEquals(0, ((ViewPager) controller.get().findViewById(R.id.screenrec_view_pager)).getCurrentItem());
    }

    @Test
    public void settingsTabShowsAnIcon() {
        TabLayout tabs = AppStartTest.home().findViewById(R.id.screenrec_home_tab_bar);
        View settings = tabs.getTabAt(tabs.getTabCount() - 1).getCustomView();
        assertNotNull(((ImageView) settings.findViewById(R.id.icon)).getDrawable());
    }

    @Test
    public void eachToolOpensItsPickerWithItsRequestCode() {
        HomeActivity activity = home(new Intent(app, HomeActivity.class));
        // Each row pairs a tool button's id with the request code its picker must be started with.
        int[][] tools = {
                {R.id.screenrec_edit_picture, 1},
                {R.id.screenrec_cut_video, 3},
                {R.id.screenrec_video_to_gif, 5},
                {R.id.screenrec_stitch_picture, 2},
        };
        for (int[] tool : tools) {
            activity.findViewById(tool[0]).performClick();
            // Taking the started intent off the queue lets each loop pass check only its own
            // click.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(MediaPickerActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(tool[1], started.requestCode);
        }
    }

    @Test
    public void eachPickerResultReachesItsOwnTool() {
        HomeActivity activity = home(new Intent(app, HomeActivity.class));
        // Each row pairs a tool button with the class name of the screen its picker result must
        // open.
        Object[][] tools = {
                {R.id.screenrec_edit_picture, "com.brivilin.screen.recorder.main.picture.PictureEditActivity"},
                {R.id.screenrec_video_to_gif, "com.brivilin.screen.recorder.main.videos.gifconvert.GifConvertActivity"},
        };
        for (Object[] tool : tools) {
            activity.findViewById((Integer) tool[0]).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            MediaItem picked = new MediaItem();
            picked.setPath("/sdcard/picked");
            ArrayList<MediaItem> selected = new ArrayList<>();
            selected.add(picked);
            // The result carries one picked item in the "SELECTED_MEDIAS" extra and is matched to
            // the request by the picker's own intent.
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra("SELECTED_MEDIAS", selected));
            assertEquals(tool[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unpaidBillingKeepsPremiumOff() {
        HomeActivity activity = home(new Intent(app, HomeActivity.class));
        // A null drawable on the premium icon is what the test treats as premium being off.
        assertEquals(null, ((android.widget.ImageView) activity.findViewById(R.id.screenrec_premium_vip)).getDrawable());
    }
}
