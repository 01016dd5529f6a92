/*
 * Drives recording end to end from Home's record button: the button queues ScreenRecordService
 * commands, a prompt activity asks for capture permission, and the service keeps a record
 * notification whose buttons send broadcasts to RecorderReceiver. Robolectric only records started
 * services, so runServiceCommands builds the service once and feeds it each queued intent, and
 * startRecording chains button, service, prompt and permission answer. The tests check the saved
 * file, the result dialog's delete, play and share, the result notification, and refusals while
 * LiveStatus.isLiving is set, which tearDown resets along with the server and service.
 */
package com.brivilin.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivilin.recorder.server.StandInServer;
import com.brivilin.screen.recorder.AppStartTest;
import com.brivilin.screen.recorder.RecorderReceiver;
import com.brivilin.screen.recorder.main.HomeActivity;
import com.brivilin.screen.recorder.main.player.PlayerActivity;
import com.brivilin.screen.recorder.main.recorder.homepage.HomePageRecView;
import com.brivilin.screen.recorder.main.recorder.permission.DialogActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** Recording from the home record button: permission, capture, notification, result dialog. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ServiceController<ScreenRecordService> service;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start();
        AppStartTest.forgetFileProviderRoots();
    }

    @After
    public void tearDown() {
        server.stop();
        // LiveStatus.isLiving is static, so a test that sets it would otherwise block recording in
        // the next one.
        LiveStatus.isLiving = false;
        // Only tests whose commands reached the service have one to destroy.
        if (service != null) {
            service.destroy();
        }
    }

    /** Runs the commands the app sent to ScreenRecordService (Robolectric only records them). */
    private void runServiceCommands() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // The first queued intent creates the service; later ones reuse it, so every command
            // goes to one instance as with a real started service.
            if (service == null) {
                service = Robolectric.buildService(ScreenRecordService.class, intent).create();
            }
            // Flags 0 and start id 1 stand for a normal, not redelivered, start of each command.
            service.get().onStartCommand(intent, 0, 1);
        }
        // Lets work the service posted to the main looper run before the caller checks state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps record on Home and answers the capture request the prompt activity makes. */
    private HomePageRecView startRecording(HomeActivity home, int resultCode) {
        HomePageRecView button = home.findViewById(R.id.screenrec_home_recorder_button);
        button.performClick();
        runServiceCommands();
        // The activity the click led to is the one that makes the capture request.
        Activity prompt = AppStartTest.follow(home);
        // On first use the prompt dialog comes first; dismissing it makes the system request.
        Dialog promptDialog = ShadowDialog.getLatestDialog();
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt asked for capture with startActivityForResult; the test answers that request
        // itself.
        Intent request = shadowOf(prompt).getNextStartedActivityForResult().intent;
        // A granted answer carries an empty data intent, a refused one carries none.
        shadowOf(prompt).receiveResult(request, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    private Notification recordNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ongoing record notification is looked up by the service's fixed id.
        return shadowOf(nm).getNotification(ScreenRecordService.RECORD_NOTIFICATION_ID);
    }

    private String notificationTitle() {
        // Inflates the expanded RemoteViews to read the title the user would see.
        View view = recordNotification().bigContentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.screenrec_cn_title)).getText().toString();
    }

    /** Sends the broadcast a notification button carries. */
    private void pressNotificationButton(String action) throws PendingIntent.CanceledException {
        Intent intent = new Intent(app, RecorderReceiver.class).setAction(action).setPackage(app.getPackageName());
        // With FLAG_NO_CREATE, getBroadcast returns null unless a matching PendingIntent with this
        // request code (the action's hash) already exists, so a non-null result proves the
        // notification offered this button.
        PendingIntent button = PendingIntent.getBroadcast(app, action.hashCode(), intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull("the notification offers " + action, button);
        button.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs any commands the receiver queued for the service in response.
        runServiceCommands();
    }

    private File[] recordings() {
        File[] files = new File(ProductConfig.storage.resolvePath(ProductConfig.RECORDINGS)).listFiles();
        // listFiles returns null when the directory does not exist yet, which counts as no
        // recordings.
        return files == null ? new File[0] : files;
    }

    @Test
    public void recordPauseResumeStopAndDelete() throws Exception {
        HomeActivity home = AppStartTest.home();
        HomePageRecView button = startRecording(home, Activity.RESULT_OK);

        // After a granted capture the controller, the button face and the notification title all
        // show recording.
        assertEquals(RecordController.STATE_RECORDING, RecordController.getInstance(app).getState());
        assertEquals(View.VISIBLE, button.findViewById(R.id.screenrec_home_recorder_button_recording).getVisibility());
        assertEquals("Recording", notificationTitle());

        // Pausing and resuming change both the controller state and the notification title.
        pressNotificationButton("com.brivilin.screen.recorder.notification.PAUSE_RECORD");
        assertEquals(RecordController.STATE_PAUSED, RecordController.getInstance(app).getState());
        assertEquals("Recording paused", notificationTitle());
        pressNotificationButton("com.brivilin.screen.recorder.notification.RESUME_RECORD");
        assertEquals("Recording", notificationTitle());

        // A second tap on the record button stops the recording.
        button.performClick();
        runServiceCommands();
        // Exactly one non-empty file must be saved.
        assertEquals(1, recordings().length);
        assertTrue(recordings()[0].length() > 0);
        // Home's local videos tab lists the new recording at once.
        LocalVideosFragment videos = (LocalVideosFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof LocalVideosFragment).findFirst().get();
        assertEquals(1, ((RecyclerView) videos.getView().findViewById(R.id.screenrec_local_media_list)).getAdapter().getItemCount());
        assertEquals("Ready to record", notificationTitle());
        // The button is back on its idle face.
        assertEquals(View.VISIBLE, button.findViewById(R.id.screenrec_home_recorder_button_normal).getVisibility());

        // Stopping shows the result dialog.
        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Video saved", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        // The native ad has no fill, so the extra panel stays empty.
        assertEquals(0, ((FrameLayout) dialog.findViewById(R.id.extra_info_panel)).getChildCount());

        dialog.findViewById(R.id.delete_btn).performClick();
        // The file may go only after other threads finish, so poll until it is gone.
        NetworkTest.waitFor(() -> recordings().length == 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pausedNotificationOffersResume() throws Exception {
        startRecording(AppStartTest.home(), Activity.RESULT_OK);
        pressNotificationButton("com.brivilin.screen.recorder.notification.PAUSE_RECORD");
        // In the paused notification the small button is visible and reads "Resume".
        TextView small = recordNotification().bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.screenrec_cn_small_button);
        assertEquals(View.VISIBLE, small.getVisibility());
        assertEquals("Resume", small.getText().toString());
        // Tapping the notification body while paused resumes the recording.
        recordNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        runServiceCommands();
        assertEquals(RecordController.STATE_RECORDING, RecordController.getInstance(app).getState());
        // Stops the recording so it does not outlast this test.
        pressNotificationButton("com.brivilin.screen.recorder.notification.STOP_RECORD");
    }

    @Test
    public void homeOpenedDuringARecordingShowsItsTimeAfterResume() throws Exception {
        startRecording(AppStartTest.home(), Activity.RESULT_OK);
        HomeActivity openedWhileRecording = AppStartTest.home();
        pressNotificationButton("com.brivilin.screen.recorder.notification.PAUSE_RECORD");
        HomeActivity openedWhilePaused = AppStartTest.home();
        pressNotificationButton("com.brivilin.screen.recorder.notification.RESUME_RECORD");
        // Both Home screens, the one opened while recording and the one opened while paused, must
        // show the elapsed time as two pairs of digits, such as 00:03, once recording resumes.
        for (HomeActivity home : new HomeActivity[] {openedWhileRecording, openedWhilePaused}) {
            String time = ((TextView) home.findViewById(R.id.screenrec_home_recorder_time)).getText().toString();
            assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        }
        pressNotificationButton("com.brivilin.screen.recorder.notification.STOP_RECORD");
    }

    @Test
    public void stopFromNotificationPostsResultNotification() throws Exception {
        HomeActivity home = AppStartTest.home();
        startRecording(home, Activity.RESULT_OK);
        pressNotificationButton("com.brivilin.screen.recorder.notification.STOP_RECORD");

        assertEquals(1, recordings().length);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The result notification is posted under its own tag and id, apart from the record
        // notification.
        Notification result = shadowOf(nm).getNotification(RecordResultNotification.TAG, RecordResultNotification.ID);
        // Android 12+ refuses (throws on) a PendingIntent that does not say whether it is mutable.
        assertTrue(shadowOf(recordNotification().contentIntent).isImmutable());
        assertTrue(shadowOf(result.contentIntent).isImmutable());
        // A tap on it goes through RecorderReceiver to Home's local videos tab.
        result.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("localVideos", opened.getStringExtra("key_tab"));
        // Playing from the result dialog takes the result notification away.
        ((AlertDialogBuilder) ShadowDialog.getLatestDialog()).findViewById(R.id.play_btn).performClick();
        // Play removes the result notification and opens PlayerActivity with the recording's path.
        assertNull(shadowOf(nm).getNotification(RecordResultNotification.TAG, RecordResultNotification.ID));
        Intent played = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(recordings()[0].getAbsolutePath(), played.getStringExtra("path"));
    }

    @Test
    public void gifResultDeletedAfterConfirmInDialogActivity() throws IOException {
        HomeActivity home = AppStartTest.home();
        File gif = new File(app.getFilesDir(), "rec.gif");
        assertTrue(gif.createNewFile());
        // The result dialog is opened directly, with no recording; the third argument is 1 here
        // for the .gif and 0 in the video test below.
        new RecordResultDialog(home, gif.getPath(), 1).show();
        ((AlertDialogBuilder) ShadowDialog.getLatestDialog()).findViewById(R.id.delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The delete is asked from the application context, so DialogActivity hosts the confirm.
        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), confirm.getComponent().getClassName());
        // FLAG_NO_CREATE returns null unless an immutable PendingIntent with request code 2 for
        // this same intent already exists, so non-null shows the app created one.
        assertNotNull(PendingIntent.getActivity(app, 2, confirm, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
        // The confirm dialog lives in DialogActivity, so the test starts it from the captured
        // intent.
        Robolectric.buildActivity(DialogActivity.class, confirm).setup();
        AlertDialogBuilder dialog = (AlertDialogBuilder) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.screenrec_dialog_positive).performClick();
        // The delete may finish off the main thread, so poll until the file is gone.
        NetworkTest.waitFor(() -> !gif.exists());
    }

    @Test
    public void moreShareOfAVideoHandsTheSheetAReadableUriAndCountsTheAppPicked() throws Exception {
        HomeActivity home = AppStartTest.home();
        File video = new File(app.getFilesDir(), "rec.mp4");
        // Three known bytes, so the copy read back through the provider can be compared exactly.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        new RecordResultDialog(home, video.getPath(), 0).show();
        ((AlertDialogBuilder) ShadowDialog.getLatestDialog()).findViewById(R.id.share_btn).performClick();
        // Share goes out as a chooser wrapping the real send intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The video goes out through this app's FileProvider (a file:// URI throws on API 24+), readable by the pick.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, stream.getScheme());
        assertEquals("com.screenrecorder.screencapture.videoeditor.fileprovider", stream.getAuthority());
        // Without the read grant the picked app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File read = new File(app.getCacheDir(), "shared.mp4");
        // Reading through the content resolver proves the URI maps back to the recorded file.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            Files.copy(in, read.toPath());
        }
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(read.toPath()));
        // The sheet reports the pick through the IntentSender it was given (kept under this key on API 35).
        IntentSender picked = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // Reports a pick of a chat app as the sheet would; the app counts picks per package in
        // "sp_share_stats".
        picked.sendIntent(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.chat", "com.example.chat.Share")), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getSharedPreferences("sp_share_stats", Context.MODE_PRIVATE).getInt("com.example.chat", 0));
    }

    /** The GIF result dialog's share row, once it has loaded. */
    private LinearLayout gifShareRow(HomeActivity home, File gif) {
        new RecordResultDialog(home, gif.getPath(), 1).show();
        LinearLayout row = ((AlertDialogBuilder) ShadowDialog.getLatestDialog()).findViewById(R.id.share_list);
        // The row fills later with the two share apps installed by the test, so wait until both
        // appear.
        NetworkTest.waitFor(() -> row.getChildCount() == 2);
        return row;
    }

    @Test
    public void gifShareMovesThatAppFirstInTheGifRow() throws Exception {
        // Installed as resolve infos: the path where a Guava older than Robolectric's fails.
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/*");
        // Registers two apps that handle image sends, so the GIF share row has two entries.
        for (String pkg : new String[] {"com.example.first", "com.example.second"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Share";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = pkg;
            info.nonLocalizedLabel = pkg;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, info);
        }
        HomeActivity home = AppStartTest.home();
        File gif = new File(app.getFilesDir(), "rec.gif");
        // Sharing to the second app counts a pick for it, so in the next dialog it moves to the
        // front and index 0 opens the same package.
        gifShareRow(home, gif).getChildAt(1).performClick();
        assertEquals("com.example.second", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        gifShareRow(home, gif).getChildAt(0).performClick();
        assertEquals("com.example.second", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void deniedPermissionReturnsToIdle() {
        HomeActivity home = AppStartTest.home();
        HomePageRecView button = startRecording(home, Activity.RESULT_CANCELED);

        // A refused capture leaves a toast, the controller back in its ready state, a clickable
        // button and no file.
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        assertEquals(RecordController.STATE_READY, RecordController.getInstance(app).getState());
        assertTrue(button.isClickable());
        assertEquals(0, recordings().length);
    }

    @Test
    public void exitFromNotificationIsRefusedWhileLive() throws Exception {
        // Even with capture refused, the service runs and its notification offers the exit button.
        startRecording(AppStartTest.home(), Activity.RESULT_CANCELED);
        String exit = "com.brivilin.screen.recorder.notification.CLOSE_NOTIFICATION";
        LiveStatus.isLiving = true;
        pressNotificationButton(exit);
        assertEquals(app.getString(R.string.screenrec_cannot_exit_live_prompt), ShadowToast.getTextOfLatestToast());
        // While live, exit shows a toast and stops nothing.
        assertNull(shadowOf(app).getNextStoppedService());

        LiveStatus.isLiving = false;
        pressNotificationButton(exit);
        // Once no longer live, the same button stops ScreenRecordService.
        assertEquals(ScreenRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void noRecordingWhileLive() {
        HomeActivity home = AppStartTest.home();
        LiveStatus.isLiving = true;
        home.findViewById(R.id.screenrec_home_recorder_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // While live the tap queues no service command and shows a toast instead.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.screenrec_can_not_record_while_live), ShadowToast.getTextOfLatestToast());
    }
}
