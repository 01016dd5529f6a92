/*
 * Starts the debug screen from an explicit intent and exercises its rows by title: rows that open
 * screens, switches backed by prefs, rows that copy to the clipboard, dialogs that take typed
 * text, data dumps, and resets of version, country and live platform. The static helpers start,
 * row, withText and textOf are shared with DebugDialogAllActivityTest, which reaches its catalogue
 * through the same row lookup. The tall window qualifier gives the RecyclerView room to lay out
 * its rows, and row searches only the children that are attached. The @After hook turns off the
 * FPS and RTMP log switches that one test turns on.
 */
package com.brivilin.screen.recorder.main.settings.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alroria.AppEventLog;
import com.brivilin.recorder.AccountUtils;
import com.brivilin.recorder.ComponentRegistry;
import com.brivilin.recorder.CountryManager;
import com.brivilin.recorder.FlagStore;
import com.brivilin.recorder.OperatorPrefs;
import com.brivilin.recorder.PermissionPrefs;
import com.brivilin.recorder.ProductConfig;
import com.brivilin.recorder.RtmpLogSwitch;
import com.brivilin.recorder.TimeShowExtrasEntry;
import com.brivilin.recorder.module.receivead.timeshow.model.TimeShowDatabase;
import com.brivilin.recorder.NetworkTest;
import com.brivilin.screen.recorder.AppStartTest;
import com.brivilin.screen.recorder.RecorderFirebaseJobService;
import com.brivilin.screen.recorder.WhatIsNewActivity;
import com.brivilin.screen.recorder.main.settings.whitebox.WhiteboxActivity;
import com.brivilin.screen.recorder.ui.RecorderSwitchButton;
import com.facebook.FacebookSdk;
import com.google.firebase.iid.FirebaseInstanceId;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** The debug screen, started by its intent: each kind of row does what its handler says. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DebugActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void putBackSwitches() {
        // Both switches are turned on in switchRowsSaveTheirSettingAndShowIt. Turning them off
        // here keeps that test's off-to-on clicks valid in later tests.
        PermissionPrefs.get(app).setFpsShown(false);
        RtmpLogSwitch.setEnabled(false);
    }

    static DebugActivity start() {
        // Setup runs create through resume, and idling the main looper lets the list bind its rows
        // before any lookup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return debug;
    }

    /** The row whose title starts with the given text. */
    static View row(Activity activity, String title) {
        // The row list is taken as the second child of the layout's root view; a change in that
        // child order breaks every lookup.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView list = (RecyclerView) root.getChildAt(1);
        // Only attached rows are searched, and the first title starting with the text wins. A bare
        // label therefore matches rows whose titles go on with a current value.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.screenrec_debug_item_title);
            if (text.getText().toString().startsWith(title)) {
                return row;
            }
        }
        // Failing here names the missing title, instead of leaving a null that would throw later
        // at the click.
        throw new AssertionError("no row " + title);
    }

    private static String clipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; if nothing was copied this throws and the test
        // fails.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void screenRowsOpenTheirScreens() {
        DebugActivity debug = start();
        // Each entry pairs a row title with the activity class its click must start.
        Object[][] rows = {
                {"白盒测试", WhiteboxActivity.class},
                {"test In-App-Billing", BillingDebugActivity.class},
                {"WhatsNew界面", WhatIsNewActivity.class},
                {"测试安装上报", InstallReportTestActivity.class},
                {"直播新消息提示", NewMessageRemindActivity.class},
                {"dialog大全", DebugDialogAllActivity.class},
        };
        for (Object[] r : rows) {
            row(debug, (String) r[0]).performClick();
            Intent next = shadowOf(debug).getNextStartedActivity();
            assertEquals(((Class<?>) r[1]).getName(), next.getComponent().getClassName());
            // Resolving the intent shows the target activity is declared in the manifest, which a
            // real start needs.
            assertNotNull(r[0] + ": not in the manifest", app.getPackageManager().resolveActivity(next, 0));
        }
    }

    @Test
    public void whiteboxSwitchStoresItsFlag() {
        DebugActivity debug = start();
        row(debug, "白盒测试").performClick();
        Activity whitebox = AppStartTest.follow(debug);
        ViewGroup flags = whitebox.findViewById(R.id.screenrec_whitebox_flags);
        // Four flag switches. Checking the one at index 1 sets only the live start failure flag,
        // and the white_box_10_sec flag stays false.
        assertEquals(4, flags.getChildCount());

        ((Switch) flags.getChildAt(1)).setChecked(true);
        assertTrue(FlagStore.getFlag(app, "youtube_live_start_request_fail"));
        assertFalse(FlagStore.getFlag(app, "white_box_10_sec"));
    }

    @Test
    public void installReportButtonsWriteTheirClipboardRecords() {
        DebugActivity debug = start();
        row(debug, "测试安装上报").performClick();
        Activity report = AppStartTest.follow(debug);
        int[][] pairs = {
                {R.id.editText_splash, R.id.click_splash},
                {R.id.editText_banner_image, R.id.click_banner_img},
                {R.id.editText_banner_video, R.id.click_banner_video},
                {R.id.editText_install, R.id.button_install},
        };
        // Each button puts its own prefix in front of the typed code: s1 becomes splash_ad_s1, p2
        // becomes pic_banner_p2 and v3 becomes vid_banner_v3, while the install button copies i4
        // unchanged.
        String[] expected = {"splash_ad_s1", "pic_banner_p2", "vid_banner_v3", "i4"};
        String[] typed = {"s1", "p2", "v3", "i4"};
        for (int i = 0; i < pairs.length; i++) {
            ((EditText) report.findViewById(pairs[i][0])).setText(typed[i]);
            report.findViewById(pairs[i][1]).performClick();
            assertEquals(expected[i], clipboard(report));
        }
    }

    @Test
    public void switchRowsSaveTheirSettingAndShowIt() {
        DebugActivity debug = start();
        // The click goes to the switch view inside the row, not to the row itself.
        row(debug, "实时帧率显示").findViewById(R.id.screenrec_debug_item_switch).performClick();
        row(debug, "开启推流数据输出").findViewById(R.id.screenrec_debug_item_switch).performClick();
        assertTrue(PermissionPrefs.get(app).isFpsShown());
        assertTrue(RtmpLogSwitch.isEnabled());

        // A second, newly built screen reads the stored FPS setting back and shows the switch as
        // selected, so its state is loaded from prefs and not kept by the first screen.
        DebugActivity again = start();
        assertTrue(row(again, "实时帧率显示").findViewById(R.id.screenrec_debug_item_switch).isSelected());
        row(again, "实时帧率显示").findViewById(R.id.screenrec_debug_item_switch).performClick();
        assertFalse(PermissionPrefs.get(app).isFpsShown());
    }

    @Test
    public void tokenRowsCopyWhatTheirToastsSay() {
        DebugActivity debug = start();
        row(debug, "获取Firebase令牌").performClick();
        // The Firebase row copies the instance token exactly as getToken returns it.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), clipboard(debug));

        row(debug, "账号Token信息").performClick();
        // The account row completes through queued main-thread work, so the looper is idled before
        // the clipboard and toast are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the userId label is checked, with the whole copied text printed on failure.
        assertTrue(clipboard(debug), clipboard(debug).contains("userId = "));
        assertEquals("Token信息已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offerNotificationRowRunsTheJobThatPostsTheNotification() {
        DebugActivity debug = start();
        row(debug, "新offer通知").performClick();
        // The row does not post the notification itself. It starts RecorderFirebaseJobService with
        // the tag extra, and the test then runs that service by hand.
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RecorderFirebaseJobService.class.getName(), job.getComponent().getClassName());
        assertEquals("my-job-tag", job.getStringExtra("tag"));

        // startCommand with flags 0 and start id 1 runs the job, which posts the notification read
        // below.
        Robolectric.buildService(RecorderFirebaseJobService.class, job).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first posted notification and throws if the job posted none.
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New offers", shadowOf(posted).getContentTitle().toString());
    }

    @Test
    public void dataRowsDumpTheTimeShowTableAndDeleteReceiveAdFiles() throws Exception {
        // Seeds one time-show row with ad set id 777, so the dump dialog has a known value to look
        // for.
        TimeShowExtrasEntry entry = new TimeShowExtrasEntry();
        entry.setAdSetId(777);
        entry.setAdSetType("download");
        TimeShowDatabase.getInstance(app).getTimeShowDao().insertAll(Collections.singletonList(entry));
        // The file goes in the first path returned for the .ReceiveAd folder; mkdirs creates the
        // folder if needed, and createNewFile must return true so the file is known to be new.
        File download = new File(ProductConfig.storage.getPaths("/.ReceiveAd").get(0), "ad.mp4");
        download.getParentFile().mkdirs();
        assertTrue(download.createNewFile());

        DebugActivity debug = start();
        row(debug, "查看展示时机数据库数据").performClick();
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dump puts a newline after each JSON field, so the seeded row shows as adSetId, 777,
        // a comma and a line break.
        assertTrue(textOf(shown).contains("\"adSetId\":777,\n"));

        row(debug, "删除领取广告资源文件").performClick();
        // Deletion does not finish within the click, so the test polls until the file is gone,
        // then checks that the folder was removed too.
        NetworkTest.waitFor(() -> !download.exists());
        assertFalse(download.getParentFile().exists());
    }

    @Test
    public void resetRowsClearTheVersionCountryAndPlatform() {
        // Non-default values are set first so each reset row has something to clear: version type
        // 2, country code 3, and a live platform taken from the registry.
        AccountUtils.Companion.getInstance(app).setVersionType(2);
        CountryManager.Companion.getInstance(app).setCountryCode(3);
        ComponentRegistry.get(ComponentRegistry.LivePlatform.RTMP);
        DebugActivity debug = start();
        // Country code 3 shows up as this row title, so the preset value reached the screen before
        // the resets.
        assertTrue(row(debug, "当前国家code:印度") != null);

        row(debug, "重置Flavor版本判断").performClick();
        row(debug, "重置国家判断").performClick();
        row(debug, "强行退出当前平台").performClick();
        // After the reset the version type reads 0.
        assertEquals(0, AccountUtils.Companion.getInstance(app).getVersionType());
        // Undecided again: decided anew from the locale (en-US) when next read.
        assertEquals(6, CountryManager.Companion.getInstance(app).getCountryCode());
        assertNull(ComponentRegistry.getLiveManager());
    }

    @Test
    public void inputRowsUseTheTypedText() {
        DebugActivity debug = start();
        row(debug, "输入string_name").performClick();
        // The latest dialog is the name-input dialog the row just opened.
        Dialog byName = ShadowDialog.getLatestDialog();
        ((EditText) byName.findViewById(R.id.et_name_editor)).setText("screenrec_common_ok");
        byName.findViewById(R.id.screenrec_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming a string resource name toasts that resource's text, here screenrec_common_ok
        // giving OK.
        assertEquals("OK", ShadowToast.getTextOfLatestToast());

        View opSwitch = row(debug, "手动输入网络运营商").findViewById(R.id.screenrec_debug_item_switch);
        opSwitch.performClick();
        Dialog op = ShadowDialog.getLatestDialog();
        op.findViewById(R.id.screenrec_dialog_positive).performClick();
        // A blank confirm is refused and the dialog stays up, so nothing is stored.
        assertTrue("blank input keeps the dialog open", op.isShowing());
        ((EditText) op.findViewById(R.id.et_name_editor)).setText("46000");
        op.findViewById(R.id.screenrec_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(op.isShowing());
        // The confirmed text is stored as the manual operator and also shown as the row's
        // subtitle.
        assertEquals("46000", OperatorPrefs.getInstance(app).getManualOperator());
        TextView subtitle = row(debug, "手动输入网络运营商").findViewById(R.id.screenrec_debug_item_subtitle);
        assertEquals("46000", subtitle.getText().toString());

        // Clicking the switch again turns it off and clears the stored operator to null.
        opSwitch.performClick();
        assertNull(OperatorPrefs.getInstance(app).getManualOperator());
    }

    @Test
    public void manualOperatorDecidesVersionAndCountryAfterReset() {
        // Each case gives the operator code to type, then the version row title and the country
        // row title expected after the resets.
        String[][] cases = {{"46000", "当前版本:全功能国内版", "当前国家code:中国大陆"},
                {"40445", "当前版本:全功能海外版", "当前国家code:印度"}};
        for (String[] c : cases) {
            // Clears any operator left by an earlier case or test, so the switch click turns it on
            // and opens the input dialog.
            OperatorPrefs.getInstance(app).setManualOperator(null);
            DebugActivity debug = start();
            row(debug, "手动输入网络运营商").findViewById(R.id.screenrec_debug_item_switch).performClick();
            Dialog op = ShadowDialog.getLatestDialog();
            ((EditText) op.findViewById(R.id.et_name_editor)).setText(c[0]);
            op.findViewById(R.id.screenrec_dialog_positive).performClick();
            row(debug, "重置Flavor版本判断").performClick();
            row(debug, "重置国家判断").performClick();

            // Building home again lets version and country be decided anew from the typed operator
            // before a new debug screen shows them; row throws if either expected title is
            // missing.
            AppStartTest.home();
            DebugActivity again = start();
            row(again, c[1]);
            row(again, c[2]);
        }
    }

    @Test
    public void appEventLogLogsThroughTheFacebookSdk() {
        // Android creates the manifest's providers at the app's start; here the first use does.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".FacebookInitProvider").close();
        AppEventLog.get(app).log("debug_open");
        AppEventLog.get(app).log("debug_close");
        // After the provider has started the SDK and two events are logged, the SDK's application
        // id equals the facebook_app_id string.
        assertEquals(app.getString(R.string.facebook_app_id), FacebookSdk.getApplicationId());
    }

    @Test
    public void activityPickerOpensThePickedActivity() {
        DebugActivity debug = start();
        row(debug, "打开Activity").performClick();
        // The picker lists activity class names as text; the test clicks the parent of the
        // matching text view.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View entry = withText(picker, WhatIsNewActivity.class.getName());
        ((View) entry.getParent()).performClick();
        Intent next = shadowOf(debug).getNextStartedActivity();
        assertEquals(WhatIsNewActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null
     * when none does.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All the text of a view tree. */
    static String textOf(View view) {
        // A TextView gives its text with no trailing newline, while a group adds a newline after
        // each child, so nested groups can yield blank lines and an empty group gives "".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(textOf(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return sb.toString();
    }
}
