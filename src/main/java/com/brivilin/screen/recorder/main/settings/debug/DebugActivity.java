/*
 * Shows a debug screen: a title bar above a vertical RecyclerView of DebugItem rows, each keyed by
 * an R.id value. Row clicks and switch toggles call back into this activity as
 * OnItemActionListener, and onItemClick and onItemSwitchChanged dispatch on that id to flip
 * preferences, open activities or dialogs, or overwrite static config values. The list is held
 * twice, in order in items for the adapter and by id in itemsById for setItemSubtitle, which edits
 * a row in place and then tells the adapter to redraw only that position. initItems must run
 * before setupRecyclerView so both containers are filled when the adapter is attached.
 */
package com.brivilin.screen.recorder.main.settings.debug;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivilin.recorder.JsonUtils;
import com.brivilin.recorder.CountryManager;
import com.brivilin.recorder.AccountUtils;
import com.brivilin.recorder.ProductConfig;
import com.brivilin.recorder.PromotionConfig;
import com.brivilin.recorder.TimeShowExtrasEntry;
import com.brivilin.recorder.PermissionPrefs;
import com.brivilin.recorder.LoginManager;
import com.brivilin.recorder.FlavorFlags;
import com.brivilin.recorder.OverlayWindowHelper;
import com.brivilin.recorder.ComponentRegistry;
import com.brivilin.recorder.LoginCallback;
import com.brivilin.recorder.StreamDebugSwitches;
import com.brivilin.recorder.RateGuideConfig;
import com.brivilin.recorder.MultiLiveConfig;
import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.OperatorPrefs;
import com.brivilin.recorder.GifConfigDialog;
import com.brivilin.recorder.OnItemActionListener;
import com.brivilin.recorder.DebugItem;
import com.brivilin.recorder.SubtitleDebugItem;
import com.brivilin.recorder.DescItemViewHolder;
import com.brivilin.recorder.CommonItemViewHolder;
import com.brivilin.recorder.DebugItemViewHolder;
import com.brivilin.recorder.SubtitleItemViewHolder;
import com.brivilin.recorder.OptionsDialog;
import com.brivilin.recorder.EncodeLevels;
import com.brivilin.recorder.RecordConfig;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.Toaster;
import com.brivilin.recorder.EventTracker;
import com.brivilin.recorder.PlatformController;
import com.brivilin.recorder.ImageFileChecker;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.AppStoreHelper;
import com.brivilin.recorder.ThreadUtils;
import com.brivilin.recorder.JobDispatcherClient;
import com.brivilin.recorder.PlayServicesDriver;
import com.brivilin.recorder.JobTriggers;
import com.brivilin.recorder.RtmpLogSwitch;
import com.brivilin.recorder.module.receivead.timeshow.model.TimeShowDatabase;
import com.brivilin.screen.recorder.RecorderFirebaseJobService;
import com.brivilin.screen.recorder.WhatIsNewActivity;
import com.brivilin.screen.recorder.main.settings.whitebox.WhiteboxActivity;
import com.brivilin.screen.recorder.ui.RecorderSwitchButton;
import com.screenrecorder.screencapture.videoeditor.R;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the listener for its own rows, so buildItems receives this and every row action comes
 * back through the two dispatch methods below.
 */
public class DebugActivity extends Activity implements OnItemActionListener {

    private RecyclerView recyclerView;
    /**
     * Kept as a field so setItemSubtitle can call notifyItemChanged after changing a row's data.
     */
    private RecyclerView.Adapter adapter;

    // Item的容器
    private SparseArray<DebugItem> itemsById = new SparseArray<>();
    /**
     * Replaced as a whole by initItems; ItemAdapter reads this field directly for count, view type
     * and binding, so its order is the on-screen order.
     */
    private List<DebugItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout rootLayout = new LinearLayout(this);

        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // The header keeps its own height, and the list added next with MATCH_PARENT height takes
        // the rest of the vertical LinearLayout.
        rootLayout.addView(createHeader(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView = new RecyclerView(this);

        rootLayout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(rootLayout);

        // 顺序不能换
        initItems();
        // The adapter reads items and the activity's row updates go through itemsById, so both
        // must already hold the built list before the adapter is attached.
        setupRecyclerView();
    }

    /**
     * Inflated without a parent, so its width and height come from the LayoutParams given in
     * onCreate rather than from the layout root.
     */
    private View createHeader() {

        View rootView = LayoutInflater.from(this).inflate(R.layout.screenrec_debug_title_bar, null);

        TextView title = rootView.findViewById(R.id.screenrec_title);

        title.setText("测试工具");

        View backBtn = rootView.findViewById(R.id.screenrec_back);
        // The back button only finishes this activity; debug changes already made stay in their
        // preferences or static fields.
        backBtn.setOnClickListener(v -> finish());

        return rootView;
    }

    /**
     * Builds the list once and indexes each row by its id; if two rows shared an id,
     * SparseArray.put would keep only the last one in the index.
     */
    private void initItems() {
        this.items = buildItems(this);
        for (DebugItem item : items) {
            this.itemsById.put(item.id, item);
        }
    }

    private void setupRecyclerView() {
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Clears the View-level Animation on the list; the RecyclerView item animator is a
        // separate setting and is not changed here.
        recyclerView.setAnimation(null);
    }

    /**
     * Builds rows in display order. Most click and switch handlers only forward their id to the
     * listener, so the real work lives in onItemClick and onItemSwitchChanged; switch rows read
     * their initial checked state from the backing preference or switch at build time and are not
     * refreshed later.
     */
    private List<DebugItem> buildItems(final OnItemActionListener listener) {

        List<DebugItem> items = new ArrayList<>();

        /* 白盒测试 */
        int id = R.id.setting_item_debug_whitebox;

        // Each row is created with the same id its click handler later passes to the listener,
        // which is how the dispatch methods recognise it.
        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_live_createpage_tool_selector)
                .setTitle("白盒测试")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_whitebox)));

        id = R.id.setting_item_debug_billing;
        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_live_settings_delay_time)
                .setTitle("test In-App-Billing")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_billing)));
        id = R.id.setting_item_debug_clear_receive_ad_download;
        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_edit_player_delete_icon_selector)
                .setTitle("删除领取广告资源文件")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_clear_receive_ad_download)));
        id = R.id.setting_item_debug_tiemshow_database;
        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_livetool_layout_normal)
                .setTitle("查看展示时机数据库数据")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_tiemshow_database)));
        id = R.id.setting_item_debug_whatsnew;
        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_settings_repair_system_ui_crash_selector)
                .setTitle("WhatsNew界面")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_whatsnew)));

        /* 实时帧率显示 */
        id = R.id.setting_item_debug_fps;

        // The switch starts from the stored fps preference and the toggle is written back through
        // onItemSwitchChanged.
        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_settings_record_selector)
                .setShowSwitch(true)
                .setChecked(PermissionPrefs.get(this).isFpsShown())
                .setTitle("实时帧率显示")
                .setOnCheckedChangeListener(new RecorderSwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RecorderSwitchButton switchButton, boolean isChecked) {
                        listener.onItemSwitchChanged(R.id.setting_item_debug_fps, isChecked);
                    }
                }));

        /* 获取Firebase令牌 */
        id = R.id.setting_item_debug_firebase_token;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_settings_repair_system_ui_crash_selector)
                .setTitle("获取Firebase令牌并保存在剪贴板")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_firebase_token)));

        /* 根据StringName显示对应的字符串 */
        id = R.id.setting_item_debug_show_toast;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_settings_repair_system_ui_crash_selector)
                .setTitle("输入string_name展示对应Toast")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_show_toast)));

        /* 打开Activity */
        id = R.id.setting_item_debug_start_activity;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_settings_repair_system_ui_crash_selector)
                .setTitle("打开Activity")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_start_activity)));

        id = R.id.setting_item_debug_exit_platform;

        // This row does its work inline instead of going through onItemClick: it prepares
        // PlatformController, runs the "exit" action, and the Runnable resets ComponentRegistry
        // for this activity afterwards.
        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_robot_message_icon)
                .setTitle("强行退出当前平台")
                .setClickListener(v -> {
                    PlatformController.prepare(this);
                    PlatformController.execute(DebugActivity.this, "exit", new Runnable() {
                        @Override
                        public void run() {
                            ComponentRegistry.reset(DebugActivity.this);
                        }
                    });
                }));

        id = R.id.setting_item_debug_max_live_time;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_live_settings_delay_time)
                .setTitle("多端推流时间上限修改为1分钟")
                .setClickListener(v -> {
                    // Writes 60000 ms straight into a static field, so the shortened limit holds
                    // only while this process lives and is not stored anywhere.
                    MultiLiveConfig.maxLiveTime = 60 * 1000;
                }));

        /* 推流数据log */
        id = R.id.setting_item_debug_rtmp_log_switch;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_icon_multicast_selector)
                .setTitle("开启推流数据输出")
                .setShowSwitch(true)
                .setChecked(RtmpLogSwitch.isEnabled())
                .setOnCheckedChangeListener(new RecorderSwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RecorderSwitchButton recorderSwitchButton, boolean b) {
                        listener.onItemSwitchChanged(R.id.setting_item_debug_rtmp_log_switch, b);
                    }
                }));

        /* 直播视频流数据记录 */
        id = R.id.setting_item_debug_h264_log_switch;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_icon_multicast_selector)
                .setTitle("开启直播视频流数据记录")
                .setShowSwitch(true)
                .setChecked(StreamDebugSwitches.h264Log.isEnabled())
                .setOnCheckedChangeListener((recorderSwitchButton, b) -> listener.onItemSwitchChanged(R.id.setting_item_debug_h264_log_switch, b)));

        /* 强制杀死自己进程 */
        id = R.id.setting_item_debug_kill_my_pid;

        // Routed to onItemClick, which kills this app's own process.
        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_robot_message_icon)
                .setTitle("强制杀死自己进程(当前Activity可能会重启，请关闭，不要进行操作，否则出现问题概不负责~)").setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_kill_my_pid)));

        /* 直播消息提示 */
        id = R.id.setting_item_debug_newmsg_alert;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_robot_message_icon)
                .setTitle("直播新消息提示")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_newmsg_alert)));

        /* 手动输入运营商 */
        id = R.id.setting_item_debug_input_op_manually;
        // A null stored operator means manual input is off: it decides the switch's initial state,
        // and the stored value, when present, is shown as the row subtitle.
        String manuallyOp = OperatorPrefs.getInstance(this).getManualOperator();

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_repair_again_icon_selector)
                .setTitle("手动输入网络运营商MCC+MNC")
                .setShowSwitch(true)
                .setChecked(manuallyOp != null)
                .setSubtitle(manuallyOp)
                .setOnCheckedChangeListener((recorderSwitchButton, b) -> listener.onItemSwitchChanged(R.id.setting_item_debug_input_op_manually, b)));

        /* 直播码率 & 帧率显示 */
        id = R.id.setting_item_debug_show_live_encode_parmas;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_repair_again_icon_selector)
                .setTitle("直播中展示实时码率帧率")
                .setShowSwitch(true)
                .setChecked(PermissionPrefs.get(this).isLiveEncodeParamsShown())
                .setOnCheckedChangeListener((recorderSwitchButton, b) -> listener.onItemSwitchChanged(R.id.setting_item_debug_show_live_encode_parmas, b)));

        /* 重置Flavor版本判断 */
        id = R.id.setting_item_debug_flavor;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_setting_item_language_selector)
                .setTitle("重置Flavor版本判断")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_flavor)));

        /* 重置国家判断 */
        id = R.id.setting_item_debug_country;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_setting_item_language_selector)
                .setTitle("重置国家判断")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_country)));

        id = R.id.setting_item_debug_installreport;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_setting_item_language_selector)
                .setTitle("测试安装上报")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_installreport)));

        id = R.id.setting_item_debug_ytb_web_login;
        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_setting_item_language_selector)
                .setTitle("Youtube网页登录")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_ytb_web_login)));

        /* 当前Overlay权限项目判断 */
        id = R.id.setting_item_debug_window_type;

        // Title and description are computed once here, so they show the window type and overlay
        // permission as they were when the list was built.
        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_emoji_smile)
                .setTitle("当前悬浮窗类型:" + getWindowTypeName())
                .setDescription("当前是否有权限:" + OverlayWindowHelper.getInstance().hasPermission(this))
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_window_type)));

        /* 当前Flavor版本 */
        id = R.id.setting_item_debug_flavor_version;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_emoji_smile)
                .setTitle("当前版本:" + getFlavorVersionName())
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_flavor_version)));

        /* 当前国家 */
        id = R.id.setting_item_debug_country_code;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_emoji_smile)
                .setTitle("当前国家code:" + getCountryName())
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_country_code)));
        /* 直播时长达到多长展示评分弹框 */
        id = R.id.setting_item_debug_live_duration_show_rate;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_live_settings_delay_time)
                .setTitle("直播时长达到5秒弹出评分引导")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_live_duration_show_rate)));
        // 推广样式是否使用翻牌子样式
        id = R.id.setting_item_debug_promotion_flip_style_enable;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_recommend_ad)
                .setTitle("推广样式是否使用翻牌子样式")
                .setShowSwitch(true)
                .setChecked(PromotionConfig.getInstance(this).isFlipStyleEnabled())
                .setOnCheckedChangeListener((recorderSwitchButton, b) -> listener.onItemSwitchChanged(R.id.setting_item_debug_promotion_flip_style_enable, b)));

        id = R.id.setting_item_debug_offer_notification;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_settings_repair_system_ui_crash_selector)
                .setTitle("新offer通知").setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_offer_notification)));

        id = R.id.setting_item_debug_token;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_settings_about_selector)
                .setTitle("账号Token信息")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_token)));

        id = R.id.setting_item_debug_dialog_all;

        items.add(DebugItem.create(id)
                .setIcon(R.drawable.screenrec_float_window_screenshot_normal)
                .setTitle("dialog大全")
                .setClickListener(v -> listener.onItemClick(R.id.setting_item_debug_dialog_all)));

        return items;
    }

    /**
     * Maps the helper's window type to a label: TYPE_APPLICATION_OVERLAY and TYPE_SYSTEM_ALERT
     * both give "ALERT", TYPE_TOAST gives "TOAST", and any other value is shown as "未知:" followed
     * by the raw number.
     */
    private String getWindowTypeName() {
        int windowType = OverlayWindowHelper.getInstance().getWindowType(this);
        String windowTypeName = null;
        if (windowType == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY ||
                windowType == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
            windowTypeName = "ALERT";
        } else if (windowType == WindowManager.LayoutParams.TYPE_TOAST) {
            windowTypeName = "TOAST";
        } else {
            windowTypeName = "未知:" + windowType;
        }
        return windowTypeName;
    }


    /**
     * The isGpOnly flag wins over the stored version type; otherwise 1 and 2 map to the two
     * full-feature labels and any other value, including the 0 written by the flavor reset row,
     * gives "未判定".
     */
    private String getFlavorVersionName() {
        String verName = null;
        if (FlavorFlags.isGpOnly) {
            verName = "GP专属版";
        } else {
            int verType = AccountUtils.Companion.getInstance(this).getVersionType();
            if (verType == 1) {
                verName = "全功能海外版";
            } else if (verType == 2) {
                verName = "全功能国内版";
            } else {
                verName = "未判定";
            }
        }
        return verName;
    }


    /**
     * Turns the stored country code into a label for codes 1 through 9; any other value, such as
     * the -1 written by the country reset row, gives "其他".
     */
    private String getCountryName() {
        int code = CountryManager.Companion.getInstance(this).getCountryCode();
        String countryName = null;
        if (code == 1) {
            countryName = "中国大陆";
        } else if (code == 2) {
            countryName = "中国港澳台";
        } else if (code == 3) {
            countryName = "印度";
        } else if (code == 4) {
            countryName = "印度尼西亚";
        } else if (code == 5) {
            countryName = "墨西哥";
        } else if (code == 6) {
            countryName = "美国";
        } else if (code == 7) {
            countryName = "马来西亚";
        } else if (code == 8) {
            countryName = "俄罗斯";
        } else if (code == 9) {
            countryName = "巴西";
        } else {
            countryName = "其他";
        }
        return countryName;
    }

    /**
     * Dispatches row clicks by resource id; ids that match no case fall into default and nothing
     * happens.
     */
    @Override
    public void onItemClick(int id) {
        switch (id) {
            case R.id.setting_item_debug_encodelevel:
                showEncodeLevelDialog();
                break;
            case R.id.setting_item_debug_whitebox:
                openWhitebox();
                break;
            case R.id.setting_item_debug_ytb_login:
                testYoutubeLogin();
                break;
            case R.id.setting_item_debug_gifconfig:
                showGifConfigDialog();
                break;
            case R.id.setting_item_debug_whatsnew:
                openWhatsNew();
                break;
            case R.id.setting_item_debug_firebase_token:
                copyFirebaseToken();
                break;
            case R.id.setting_item_debug_show_toast:
                showStringResourceDialog();
                break;
            case R.id.setting_item_debug_start_activity:
                showActivityPicker();
                break;
            case R.id.setting_item_debug_kill_my_pid:
                // Ends the app process at once with no cleanup, so anything after this call does
                // not run.
                Process.killProcess(Process.myPid());
                break;
            case R.id.setting_item_debug_newmsg_alert:
                Intent intent = new Intent(this, NewMessageRemindActivity.class);
                // NEW_TASK with CLEAR_TOP starts the screen in a task and clears any activities
                // above an existing instance of it there.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.setting_item_debug_flavor:
                // Writes 0 as the version type, which getFlavorVersionName shows as undecided; the
                // toast asks the tester to reopen the app before testing.
                AccountUtils.Companion.getInstance(this).setVersionType(0);
                Toaster.show("重置已经成功，请先更改op值-重新打开应用-测试版本功能");
                break;
            case R.id.setting_item_debug_country:
                // Writes -1 as the country code, which getCountryName shows as "其他" until the code
                // is set again.
                CountryManager.Companion.getInstance(this).setCountryCode(-1);
                Toaster.show("重置已经成功，请先更改op值-重新打开应用-测试国家相关功能");
                break;
            case R.id.setting_item_debug_installreport: {
                Intent reportIntent = new Intent(this, InstallReportTestActivity.class);
                reportIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(reportIntent);
                break;
            }
            case R.id.setting_item_debug_live_duration_show_rate:
                // Sets the static threshold to 5000 ms so the rating prompt is reached after five
                // seconds of live time, again only for this process's lifetime.
                RateGuideConfig.liveDurationThreshold = 5 * 1000;
                break;
            case R.id.setting_item_debug_offer_notification:
                AppLog.d("RecorderFirebaseJobService", "click....");
                // Builds a one-off job for RecorderFirebaseJobService with the NOW trigger and a
                // fixed tag and hands it to the dispatcher right away.
                JobDispatcherClient dispatcher = new JobDispatcherClient(new PlayServicesDriver(this));
                dispatcher.schedule(dispatcher.newJobBuilder()
                        .setService(RecorderFirebaseJobService.class)
                        .setTrigger(JobTriggers.NOW)
                        .setTag("my-job-tag")
                        .build());
                break;
            case R.id.setting_item_debug_token:
                // Joins the token, bduss and userId into one text block, then logs it, records it
                // with EventTracker and copies it under the "token" label.
                String token = "";
                String bduss = AccountStore.getInstance(getApplicationContext()).getBduss();
                String userId = AccountStore.getInstance(getApplicationContext()).getUserId();
                String infoBody = "token = " + token + "\n" + "bduss = " + bduss + "\n" + "userId = " + userId;
                AppLog.d("DebugActivity", infoBody);
                EventTracker.log("Debug", infoBody);
                EventTracker.copyText("token", infoBody);
                Toaster.show("Token信息已复制到剪贴板");
                break;
            case R.id.setting_item_debug_clear_receive_ad_download:
                clearReceiveAdCache();
                break;
            case R.id.setting_item_debug_tiemshow_database:
                showTimeShowDatabase();
                break;
            case R.id.setting_item_debug_billing:
                startActivity(new Intent(this, BillingDebugActivity.class));
                break;
            case R.id.setting_item_debug_dialog_all:
                startActivity(new Intent(this, DebugDialogAllActivity.class));
                break;
            default:
                break;
        }
    }

    private void openWhitebox() {
        WhiteboxActivity.start(this);
    }

    /**
     * Offers every encode level by its long name with the current level's name as title; picking
     * one parses the label back to a number, stores it in RecordConfig and writes the short name
     * into the encode-level row's subtitle.
     */
    private void showEncodeLevelDialog() {
        final OptionsDialog dialog = new OptionsDialog.OptionsDialogBuilder()
                .setOnOptionClickListener((v, position, option) -> {
                    // The option label is the long name produced by encodeLevelName, so
                    // parseEncodeLevel can map it back; for example "Stable (support pause)" is
                    // stored as 1.
                    setEncodeLevel(option.label);
                    int id = R.id.setting_item_debug_encodelevel;
                    setItemSubtitle(id, getCurrentEncodeLevelLabel());
                }).setLabels(Arrays.asList(getResolutionNames()))
                .setTitle(getCurrentResolutionName())
                .setHeader(getString(R.string.screenrec_setting_resolution))
                .setContext(this);
        dialog.show();
    }

    private void showGifConfigDialog() {
        // The GIF config dialog handles its own settings; this activity only shows it.
        new GifConfigDialog().show(this);
    }

    /**
     * Starts the login flow and reports the result as a toast: the account user name on success,
     * or the failure code on error.
     */
    private void testYoutubeLogin() {
        LoginManager.getInstance(this).login(new LoginCallback() {

            @Override
            public void onSuccess() {
                Toaster.show("Login success." + AccountManager.getInstance(DebugActivity.this).getUserName());
            }

            @Override
            public void onFailure(int i, String s) {
                Toaster.show("Login failed:" + i);
            }
        });
    }

    private void openWhatsNew() {
        Intent intent = new Intent(this, WhatIsNewActivity.class);
        startActivity(intent);
    }

    /**
     * Fetches the current Firebase instance token and puts it on the clipboard as plain text; if
     * the clipboard service is unavailable, the copy, toast and log are all skipped.
     */
    private void copyFirebaseToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            ClipData clip = ClipData.newPlainText("token", token);
            cm.setPrimaryClip(clip);
            Toaster.show("Firebase令牌已经复制到剪贴板");
            AppLog.d("DebugActivity", "token:" + token);
        }
    }

    /**
     * Lets a tester type a string resource name and see it shown as a toast, which is a quick way
     * to check a translation on the device.
     */
    private void showStringResourceDialog() {
        View root = LayoutInflater.from(this).inflate(R.layout.screenrec_debug_input_dialog, null);
        final EditText input = (EditText) root.findViewById(R.id.et_name_editor);
        new AlertDialogBuilder.DialogBuilder(this)
                .setTitle(null)
                .setCancelable(true)
                .setView(root)
                .setPositiveButton(R.string.screenrec_common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            String name = input.getText().toString();
                            // Looks up the typed name among this package's "string" resources; the
                            // id is passed to Toaster.show as found, and any exception along the
                            // way is caught and replaced by a fixed toast.
                            int id = getResources().getIdentifier(name, "string", getPackageName());
                            Toaster.show(id);
                            // Selects the whole typed text so the next name can be typed over it
                            // without clearing the field.
                            input.setSelection(0, name.length());
                        } catch (Exception e) {
                            Toaster.show("好好写,傻啊!");
                        }
                    }
                })
                .setNegativeButton(R.string.screenrec_common_cancel, null)
                .create()
                .show();
    }

    /**
     * Lists every activity class name declared for this package and launches the one picked by
     * passing its label as the class name.
     */
    private void showActivityPicker() {
        List<String> data = new ArrayList<>();
        PackageInfo packageInfo = null;
        try {
            // If the package lookup throws, packageInfo stays null and the picker opens with an
            // empty list.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        if (packageInfo != null && packageInfo.activities.length > 0) {
            for (ActivityInfo ai : packageInfo.activities) {
                data.add(ai.name);
            }
        }
        OptionsDialog dialog = new OptionsDialog.OptionsDialogBuilder()
                .setOnOptionClickListener((v, position, option) ->
                        AppStoreHelper.launchActivity(this, getPackageName(), option.label))
                .setLabels(data)
                .setHeader("选择 Activity")
                .setContext(this);
        // Passes -1 as the selected index so the dialog does not mark any entry as current.
        dialog.setSelectedIndex(-1);
        dialog.show();
    }

    @Override
    public void onItemSwitchChanged(int id, boolean isChecked) {
        switch (id) {
            case R.id.setting_item_debug_fps:
                PermissionPrefs.get(this).setFpsShown(isChecked);
                break;
            case R.id.setting_item_debug_rtmp_log_switch:
                RtmpLogSwitch.setEnabled(isChecked);
                break;
            case R.id.setting_item_debug_h264_log_switch:
                StreamDebugSwitches.h264Log.setEnabled(isChecked);
                break;
            case R.id.setting_item_debug_input_op_manually:
                // Turning the switch on only opens the input dialog, and the value is saved when
                // the dialog is confirmed; turning it off clears the stored operator and blanks
                // the subtitle at once.
                if (isChecked) {
                    showOpInputDialog();
                } else {
                    OperatorPrefs.getInstance(this).setManualOperator(null);
                    setItemSubtitle(R.id.setting_item_debug_input_op_manually, null);
                }
                break;
            case R.id.setting_item_debug_show_live_encode_parmas:
                PermissionPrefs.get(this).setLiveEncodeParamsShown(isChecked);
                break;
            case R.id.setting_item_debug_promotion_flip_style_enable:
                PromotionConfig.getInstance(this).setFlipStyleEnabled(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Precondition: the id must belong to a built row that is a SubtitleDebugItem, since the
     * lookup result is cast without a check. The row is edited in place and then only its position
     * is redrawn.
     */
    private void setItemSubtitle(int id, String subtitle) {
        DebugItem item = itemsById.get(id);
        ((SubtitleDebugItem) item).subtitle = subtitle;
        // Finds the row's position by searching the display list, because itemsById holds no
        // positions.
        int index = items.indexOf(item);
        adapter.notifyItemChanged(index);
    }

    /**
     * Produces the long names in the same order as EncodeLevels.ALL, which becomes the option
     * order in the encode-level dialog.
     */
    private String[] getResolutionNames() {
        String[] nickNames = new String[EncodeLevels.ALL.length];
        for (int i = 0; i < nickNames.length; i++) {
            nickNames[i] = encodeLevelName(EncodeLevels.ALL[i]);
        }
        return nickNames;
    }

    /**
     * Long name of the stored encode level, used as the dialog title.
     */
    private String getCurrentResolutionName() {
        int encodeLevel = RecordConfig.getInstance(this).getEncodeLevel();
        return encodeLevelName(encodeLevel);
    }

    /**
     * Short name of the stored encode level, used as the row subtitle; for example a stored level
     * of 0 gives "Standard".
     */
    private String getCurrentEncodeLevelLabel() {
        int encodeLevel = RecordConfig.getInstance(this).getEncodeLevel();
        return encodeLevelShortName(encodeLevel);
    }

    /**
     * Stores whatever parseEncodeLevel returns, so a label it does not recognise is stored as -1.
     */
    private void setEncodeLevel(String encodeLevelName) {
        int encodeLevel = parseEncodeLevel(encodeLevelName);
        RecordConfig.getInstance(this).setEncodeLevel(encodeLevel);
    }

    /**
     * 将分辨率名称解析为编码等级，无法识别时返回 -1
     */
    private int parseEncodeLevel(String encodeLevelName) {
        // These literals must match encodeLevelName exactly; "Basic" gives 2, while "Unknown" or
        // any other text gives -1.
        if ("Standard (support pause and orientation-adaptable)".equals(encodeLevelName)) {
            return 0;
        } else if ("Stable (support pause)".equals(encodeLevelName)) {
            return 1;
        } else if ("Basic".equals(encodeLevelName)) {
            return 2;
        }

        return -1;
    }

    /**
     * Fills the field with the stored operator if there is one, or a hint otherwise; the dialog
     * cannot be cancelled or closed by an outside touch.
     */
    private void showOpInputDialog() {
        View root = LayoutInflater.from(this).inflate(R.layout.screenrec_debug_input_dialog, null);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final EditText input = root.findViewById(R.id.et_name_editor);
        String op = OperatorPrefs.getInstance(this).getManualOperator();
        if (op != null) {
            input.setText(op);
        } else {
            input.setHint("input MCC+MNC");
        }
        // The positive button is attached after create(), and its handler closes the dialog itself
        // with dismiss().
        AlertDialogBuilder dialog = new AlertDialogBuilder.DialogBuilder(this)
                .setView(root)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create();
        dialog.setPositiveButton(R.string.screenrec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Editable inputText = input.getText();
                // Empty or missing text shows a toast and leaves the dialog up without saving;
                // text such as "46000" is stored, the dialog is closed and the row subtitle
                // becomes that text.
                if (inputText != null && !TextUtils.isEmpty(inputText.toString())) {
                    String newOp = inputText.toString();
                    // Uses the application context for the preference write, so the singleton is
                    // not handed this activity.
                    OperatorPrefs.getInstance(DebugActivity.this.getApplicationContext()).setManualOperator(newOp);
                    dialog.dismiss();
                    setItemSubtitle(R.id.setting_item_debug_input_op_manually, newOp);
                } else {
                    Toaster.showLong("must input op!");
                }
            }
        });

        dialog.show();
    }

    @Override
    public boolean shouldInterceptSwitch(int id, boolean isChecked) {
        // Returns false for every id and state, so no switch toggle is intercepted by this screen.
        return false;
    }

    /**
     * Inner adapter with no list of its own: it reads the enclosing activity's items on every
     * call, so it reflects whatever list is held there.
     */
    class ItemAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;

        ItemAdapter() {
            inflater = LayoutInflater.from(DebugActivity.this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            // Every holder made by createItemHolder is a DebugItemViewHolder or a subclass, so
            // this cast holds for holders from this adapter.
            bindItemHolder((DebugItemViewHolder) viewHolder, index);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * The view type is the item's type field: 1 common, 2 subtitle, 3 description and 4 plain,
         * each inflated into its own layout.
         */
        public DebugItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            DebugItemViewHolder holder;
            if (viewType == 1) {
                View itemView = inflater.inflate(R.layout.screenrec_debug_item_common, parent, false);
                holder = new CommonItemViewHolder(itemView);
            } else if (viewType == 2) {
                View itemView = inflater.inflate(R.layout.screenrec_debug_item_subtitle, parent, false);
                holder = new SubtitleItemViewHolder(itemView);
            } else if (viewType == 3) {
                View itemView = inflater.inflate(R.layout.screenrec_debug_item_desc, parent, false);
                holder = new DescItemViewHolder(itemView);
            } else if (viewType == 4) {
                View itemView = inflater.inflate(R.layout.screenrec_debug_item_plain, parent, false);
                holder = new DebugItemViewHolder(itemView);
            } else {
                // Any other type value fails fast here, so a new item type needs both a layout and
                // a case in this chain.
                throw new IllegalArgumentException("Unknown type: " + viewType);
            }

            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from the item itself, so rows built with a subtitle get the
            // subtitle layout.
            DebugItem item = items.get(position);
            return item.type;
        }

        public void bindItemHolder(DebugItemViewHolder holder, int index) {
            holder.bind(items.get(index));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * The paths are read on the calling thread, and the files are deleted on a worker thread. The toast
     * appears right after scheduling, so it can show before the deletion has finished.
     */
    public void clearReceiveAdCache() {
        List<String> paths = ProductConfig.storage.getPaths("/.ReceiveAd");
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Null paths skip the loop and empty entries are skipped one by one; every other
                // path is handed to ImageFileChecker.deleteFile.
                if (paths != null) {
                    for (String path : paths) {
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }
                        ImageFileChecker.deleteFile(new File(path));
                    }
                }
            }
        });
        Toaster.show("删除完成");
    }

    /**
     * Reads every time-show row synchronously on the calling thread, converts the list to JSON and
     * shows it in a scrolling text view inside a dialog that the OK button cancels.
     */
    public void showTimeShowDatabase() {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        List<TimeShowExtrasEntry> list = TimeShowDatabase.getInstance(this).getTimeShowDao().getAll();
        // Adds a line break after each comma to make the JSON readable; for example
        // [{"a":1,"b":2}] becomes [{"a":1, then "b":2}] on the next line. Commas inside string
        // values are split too.
        String value = JsonUtils.getInstance().toJson(list).replace(",", ",\n");
        textView.setText(value);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AlertDialogBuilder dialog = new AlertDialogBuilder.DialogBuilder(this).setView(scrollView).setPositiveButton(R.string.screenrec_common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(true).create();
        dialog.show();
    }

    /**
     * Long display name for encode levels 0 to 2; any other level gives "Unknown", which
     * parseEncodeLevel turns into -1.
     */
    private String encodeLevelName(int encodeLevel) {
        if (encodeLevel == 0) {
            return "Standard (support pause and orientation-adaptable)";
        }
        if (encodeLevel == 1) {
            return "Stable (support pause)";
        }
        if (encodeLevel == 2) {
            return "Basic";
        }

        return "Unknown";
    }


    /**
     * Short label for the same levels, shown in the row subtitle; any other level gives "Unknown".
     */
    private String encodeLevelShortName(int encodeLevel) {
        if (encodeLevel == 0) {
            return "Standard";
        }
        if (encodeLevel == 1) {
            return "Stable";
        }
        if (encodeLevel == 2) {
            return "Basic";
        }

        return "Unknown";
    }
}
