/*
 * Opens the dialog catalogue through the debug screen's row and checks that each catalogue row
 * shows a new dialog or starts its screen. Rows are found with DebugActivityTest.row, so the
 * catalogue's list must sit where that helper looks and use the same title view. The mobile
 * network test checks that the dialog's positive button writes PermissionPrefs, and the @After
 * hook resets those values to choice 0 and not shown. The share test first registers an app that
 * accepts plain-text sends, so the share dialog has an entry to pick.
 */
package com.brivilin.screen.recorder.main.settings.debug;

import static com.brivilin.screen.recorder.main.settings.debug.DebugActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.brivilin.recorder.PermissionPrefs;
import com.brivilin.recorder.module.rate.RecorderRateActivity;
import com.brivilin.screen.recorder.AppStartTest;
import com.brivilin.screen.recorder.main.HomeActivity;
import com.brivilin.screen.recorder.main.live.platforms.facebook.activity.FacebookLiveResultActivity;
import com.brivilin.screen.recorder.main.scene.share.SceneShareActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dialog catalogue, reached from the debug screen: each row opens its dialog or screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DebugDialogAllActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void putBackPrefs() {
        PermissionPrefs.get(app).setMobileNetworkChoice(0);
        PermissionPrefs.get(app).setMobileNetworkDialogShown(false);
    }

    private static Activity catalogue() {
        // Reuses the debug screen's start and row lookup; follow yields the catalogue, and idling
        // lets its rows bind.
        DebugActivity debug = DebugActivityTest.start();
        row(debug, "dialog大全").performClick();
        Activity catalogue = AppStartTest.follow(debug);
        shadowOf(Looper.getMainLooper()).idle();
        return catalogue;
    }

    @Test
    public void rowsOpenTheirDialogsAndScreens() {
        Activity catalogue = catalogue();
        String[] dialogs = {"删除确认", "移动网络使用提示", "回复底部弹窗", "设置变速", "搜索游戏", "选择横屏竖屏弹窗",
                "更改视频名称弹窗", "生成推广视频弹窗", "选择时间弹窗", "预览", "摇一摇结束设定", "设置打赏信息",
                "无法直播提示", "YTB订阅引导"};
        for (String title : dialogs) {
            // Keeping the previous latest dialog lets assertNotSame prove the click made a new
            // dialog, not that an older one is still the latest.
            Dialog before = ShadowDialog.getLatestDialog();
            row(catalogue, title).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertNotSame(title, before, shown);
            assertTrue(title, shown.isShowing());
            // Each dialog is dismissed before the next click, so isShowing is checked only on the
            // newest one.
            shown.dismiss();
        }
        Object[][] screens = {
                {"五星评价", RecorderRateActivity.class},
                {"分享小熊录屏", SceneShareActivity.class},
                {"直播结束弹窗", FacebookLiveResultActivity.class},
                {"添加背景音乐", HomeActivity.class},
        };
        for (Object[] s : screens) {
            row(catalogue, (String) s[0]).performClick();
            Intent next = shadowOf(catalogue).getNextStartedActivity();
            assertEquals(((Class<?>) s[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void mobileNetworkDialogStoresTheChoice() {
        Activity catalogue = catalogue();
        row(catalogue, "移动网络使用提示").performClick();
        // Confirming stores choice 1 and marks the dialog as shown, the same values the settings
        // switch writes.
        ShadowDialog.getLatestDialog().findViewById(R.id.screenrec_dialog_positive).performClick();
        assertEquals(1, PermissionPrefs.get(app).getMobileNetworkChoice());
        assertTrue(PermissionPrefs.get(app).isMobileNetworkDialogShown());
    }

    @Test
    public void shareDialogRowToastsThePickedPackage() throws Exception {
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.Share");
        // Registers com.example.chat with an activity accepting ACTION_SEND for text/plain, giving
        // the share dialog an entry to pick.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, filter);
        Activity catalogue = catalogue();
        row(catalogue, "分享弹窗").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A click at position 0 with a null view picks the first listed app.
        dialog.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast text ends with the picked package name.
        assertEquals("点击了这个包名的应用 : com.example.chat", ShadowToast.getTextOfLatestToast());
    }
}
