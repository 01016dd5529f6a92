/*
 * Shows a developer screen that lists many of the recorder app's dialogs and dialog-like screens
 * so each can be opened by hand with fixed sample data. onCreate builds a vertical layout of a
 * header bar and a RecyclerView. loadItems then fills the items list from buildItems, and only
 * after that does setupRecyclerView attach an ItemAdapter that reads the same list. Each row's
 * click listener calls back into onItemClick with the row's resource id, and a switch on that id
 * opens the matching dialog, activity or helper. The private show methods each build one dialog,
 * wire its buttons to dismissal and to preference, analytics or navigation calls, and then show
 * it.
 */
package com.brivilin.screen.recorder.main.settings.debug;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.brivilin.recorder.ShareVideoInfo;
import com.brivilin.recorder.ActivityUtils;
import com.brivilin.recorder.PromotionGuideDialog;
import com.brivilin.recorder.PromotionConfig;
import com.brivilin.recorder.PromotionShareReporter;
import com.brivilin.recorder.PromotionUploader;
import com.brivilin.recorder.ShareTargetResolver;
import com.brivilin.recorder.AdEligibility;
import com.brivilin.recorder.PermissionPrefs;
import com.brivilin.recorder.LoginManager;
import com.brivilin.recorder.ShareLauncher;
import com.brivilin.recorder.SelectionCallback;
import com.brivilin.recorder.LiveStreamSettings;
import com.brivilin.recorder.ChatRoomDialog;
import com.brivilin.recorder.LiveSessionData;
import com.brivilin.recorder.ModeratorAuthorizer;
import com.brivilin.recorder.LiveSetupHelper;
import com.brivilin.recorder.LiveManager;
import com.brivilin.recorder.GameSearchDialog;
import com.brivilin.recorder.YouTubeDialogs;
import com.brivilin.recorder.AccountManager;
import com.brivilin.recorder.AccountStore;
import com.brivilin.recorder.AnalyticsReporter;
import com.brivilin.recorder.RecordResultDialog;
import com.brivilin.recorder.SubscribeGuide;
import com.brivilin.recorder.ShakeHelper;
import com.brivilin.recorder.OnItemActionListener;
import com.brivilin.recorder.DebugItem;
import com.brivilin.recorder.DescItemViewHolder;
import com.brivilin.recorder.CommonItemViewHolder;
import com.brivilin.recorder.DebugItemViewHolder;
import com.brivilin.recorder.SubtitleItemViewHolder;
import com.brivilin.recorder.DeleteConfirmEvent;
import com.brivilin.recorder.WatermarkInfo;
import com.brivilin.recorder.ShareTarget;
import com.brivilin.recorder.ShareDialogHelper;
import com.brivilin.recorder.StatsReporter;
import com.brivilin.recorder.SelectPartImageDialog;
import com.brivilin.recorder.SpeedSlider;
import com.brivilin.recorder.BgmUtils;
import com.brivilin.recorder.TimePickerDialog;
import com.brivilin.recorder.PromotionVideoDialog;
import com.brivilin.recorder.VideoRenameDialog;
import com.brivilin.recorder.OrientationSelector;
import com.brivilin.recorder.AlertDialogBuilder;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.ScreenUtils;
import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.NetworkUtils;
import com.brivilin.recorder.ThreadUtils;
import com.brivilin.recorder.module.rate.RecorderRateActivity;
import com.brivilin.recorder.module.receivead.myvideo.MyPromotionVideoActivity;
import com.brivilin.recorder.PlainBaseActivity;
import com.brivilin.screen.recorder.main.HomeActivity;
import com.brivilin.screen.recorder.main.live.platforms.facebook.activity.FacebookLiveResultActivity;
import com.brivilin.screen.recorder.main.live.platforms.rtmp.ui.EditServerActivity;
import com.brivilin.screen.recorder.main.live.platforms.youtube.activity.tools.YoutubeLiveRewardGuideActivity;
import com.brivilin.screen.recorder.main.scene.share.SceneShareActivity;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own OnItemActionListener: buildItems receives this activity, so every row click
 * comes back to onItemClick here. The interface's switch callbacks are answered by
 * onItemSwitchChanged and shouldInterceptSwitch, which take no action on this screen.
 */
public class DebugDialogAllActivity extends PlainBaseActivity implements OnItemActionListener {
	/**
	 * Index of the rows by their id, filled by loadItems. If an id appeared twice, only the later
	 * item would remain, since SparseArray.put replaces the earlier entry for the same key.
	 */
	private SparseArray<DebugItem> itemsById = new SparseArray<>();
	/**
	 * Backing list for the adapter, in display order. It starts empty and is replaced wholesale by
	 * loadItems. The adapter reads this field on every call, so a replacement made after the
	 * adapter is set is only picked up once the adapter is notified.
	 */
	private List<DebugItem> items = new ArrayList<>();
	private RecyclerView recyclerView;
	/**
	 * Raw adapter type; the concrete ItemAdapter casts its holders itself in onBindViewHolder.
	 */
	private RecyclerView.Adapter adapter;
	
	/**
	 * The view tree is assembled with this activity as context before super.onCreate runs, and is
	 * attached through setContentView only afterwards. loadItems must come before
	 * setupRecyclerView so the list is already populated when the adapter is set and first asks
	 * for its count.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LinearLayout rootLay = new LinearLayout(this);
		rootLay.setOrientation(LinearLayout.VERTICAL);
		
		// The header spans the width and takes only its own height. The list below uses
		// MATCH_PARENT height, which in a vertical LinearLayout fills the space the header leaves.
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View titleView = createHeaderView();
		rootLay.addView(titleView, headerParams);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		recyclerView = new RecyclerView(this);
		rootLay.addView(recyclerView, lp);
		
		super.onCreate(savedInstanceState);
		
		setContentView(rootLay);
		
		loadItems();
		setupRecyclerView();
	}
	
	/**
	 * Creates the adapter over the items field and stacks rows top to bottom without reversing
	 * them (the third LinearLayoutManager argument is false). setAnimation(null) clears any
	 * view-level Animation set on the list view itself.
	 */
	private void setupRecyclerView() {
		adapter = new ItemAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		recyclerView.setAnimation(null);
	}
	
	/**
	 * Inflates the title bar with no parent, so the layout_ attributes on its XML root are not
	 * applied; the caller supplies headerParams when adding it. The back button simply finishes
	 * this activity.
	 */
	private View createHeaderView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.screenrec_debug_title_bar, null);
		
		TextView titleText = (TextView) view.findViewById(R.id.screenrec_title);
		titleText.setText("Dialog 大全");
		
		View backBtn = view.findViewById(R.id.screenrec_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		return view;
	}
	
	// Load all debug items
	private void loadItems() {
		// Replaces the list with a fresh one and then indexes every item by id. itemsById is not
		// cleared first, so calling this again would keep old entries whose ids no longer appear.
		items = buildItems(this);
		for (DebugItem item : items) {
			itemsById.put(item.id, item);
		}
	}
	
	/**
	 * Builds one DebugItem per entry, each with a fixed resource id, icon and title, in the order
	 * the rows appear. Every click listener ignores the clicked view and passes its fixed id to
	 * actionListener.onItemClick. Adding an entry therefore means adding an item here and a
	 * matching case in onItemClick; an id with no case reaches default and does nothing.
	 */
	private List<DebugItem> buildItems(OnItemActionListener actionListener) {
		List<DebugItem> items = new ArrayList<>();
		
		// Each item names its id twice, once in create and once in the click lambda. The two must
		// stay equal, or a tap would open another entry's dialog; the local variable names do not
		// always match the ids and play no part.
		DebugItem searchGameItem = DebugItem.create(R.id.setting_item_dialog_promotion_step)
				.setIcon(R.drawable.screenrec_revenue_promotion_video_icon_normal)
				.setTitle("设置推广内容步骤")
				.setClickListener(view -> actionListener.onItemClick( R.id.setting_item_dialog_promotion_step));
		items.add(searchGameItem);
		
		DebugItem shareDialog = DebugItem.create(R.id.setting_item_dialog_share_dialog)
				.setIcon(R.drawable.screenrec_share_icon_normal)
				.setTitle("分享弹窗")
				.setClickListener(view -> actionListener.onItemClick(R.id.setting_item_dialog_share_dialog));
		items.add(shareDialog);
		
		DebugItem homeActivityInfo = DebugItem.create(R.id.setting_item_dialog_home_page_info)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("HomePageActivityInfo")
				.setClickListener(view -> actionListener.onItemClick(R.id.setting_item_dialog_home_page_info));
		items.add(homeActivityInfo);
		
		DebugItem donationDialog = DebugItem.create(R.id.setting_item_dialog_donation_disable)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("设置打赏信息")
				.setClickListener(view -> actionListener.onItemClick(R.id.setting_item_dialog_donation_disable));
		items.add(donationDialog);
		
		DebugItem searchGame = DebugItem.create(R.id.setting_item_dialog_youtube_live_game_search)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("搜索游戏")
				.setClickListener(view -> actionListener.onItemClick(R.id.setting_item_dialog_youtube_live_game_search));
		items.add(searchGame);
		
		DebugItem rtmpServerEdit = DebugItem.create(R.id.setting_item_dialog_rtmp_server_edit)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("无法直播提示")
				.setClickListener(view -> actionListener.onItemClick(R.id.setting_item_dialog_rtmp_server_edit));
		items.add(rtmpServerEdit);
		
		DebugItem mobileNetDlg = DebugItem.create(R.id.setting_item_dialog_mobile_net)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("移动网络使用提示")
				.setClickListener(view -> actionListener.onItemClick(R.id.setting_item_dialog_mobile_net));
		items.add(mobileNetDlg);
		
		DebugItem livefeedDetailPlayback = DebugItem.create(R.id.setting_item_dialog_livefeed_detail_playback)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("回复底部弹窗")
				.setClickListener(view -> actionListener.onItemClick(R.id.setting_item_dialog_livefeed_detail_playback));
		items.add(livefeedDetailPlayback);
		
		DebugItem settingItemDialogSpeed = DebugItem.create(R.id.setting_item_dialog_speed)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("设置变速")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_speed));
		items.add(settingItemDialogSpeed);
		
		DebugItem settingItemDialogDeleteConfirm = DebugItem.create(R.id.setting_item_dialog_delete_confirm)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("删除确认")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_delete_confirm));
		items.add(settingItemDialogDeleteConfirm);
		
		DebugItem settingItemDialogSubscribeGuide = DebugItem.create(R.id.setting_item_dialog_ytb_subscribe_guide)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("YTB订阅引导")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_ytb_subscribe_guide));
		items.add(settingItemDialogSubscribeGuide);
		
		DebugItem settingItemDialogRecordResult = DebugItem.create(R.id.setting_item_dialog_record_result)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("录制完成弹窗")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_record_result));
		items.add(settingItemDialogRecordResult);
		
		DebugItem settingItemDialogSaveConfirm = DebugItem.create(R.id.setting_item_dialog_save_confirm)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("保存确认")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_save_confirm));
		items.add(settingItemDialogSaveConfirm);
		
		DebugItem settingItemDialogLiveEnd = DebugItem.create(R.id.setting_item_dialog_live_end)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("直播结束弹窗")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_live_end));
		items.add(settingItemDialogLiveEnd);
		
		DebugItem settingItemDialogShake = DebugItem.create(R.id.setting_item_dialog_shake)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("摇一摇结束设定")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_shake));
		items.add(settingItemDialogShake);

		DebugItem settingItemDialogLiveRepair = DebugItem.create(R.id.setting_item_dialog_live_repair)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("修复直播问题弹窗")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_live_repair));
		items.add(settingItemDialogLiveRepair);
		
		DebugItem settingItemDialogSelectResolution = DebugItem.create(R.id.setting_item_dialog_select_resolution)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("选择横屏竖屏弹窗")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_select_resolution));
		items.add(settingItemDialogSelectResolution);
		
		DebugItem settingItemDialogRenameVideo = DebugItem.create(R.id.setting_item_dialog_rename_video)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("更改视频名称弹窗")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_rename_video));
		items.add(settingItemDialogRenameVideo);
		
		DebugItem settingItemDialogPromotionVideoDialog = DebugItem.create(R.id.setting_item_dialog_promotion_video)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("生成推广视频弹窗")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_promotion_video));
		items.add(settingItemDialogPromotionVideoDialog);
		
		DebugItem settingItemDialogTimePicker = DebugItem.create(R.id.setting_item_dialog_time_picker)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("选择时间弹窗")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_time_picker));
		items.add(settingItemDialogTimePicker);
		
		DebugItem settingItemDialogSelectPart = DebugItem.create(R.id.setting_item_dialog_select_part)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("选择图片区域弹窗")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_select_part));
		items.add(settingItemDialogSelectPart);
		
		DebugItem settingItemDialogPreviewImage = DebugItem.create(R.id.setting_item_dialog_preview_image)
				.setIcon(R.drawable.screenrec_live_createpage_tool_selector)
				.setTitle("预览")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_preview_image));
		items.add(settingItemDialogPreviewImage);
		
		DebugItem settingItemDialogRate = DebugItem.create(R.id.setting_item_dialog_rate)
				.setIcon(R.drawable.screenrec_rate_icon)
				.setTitle("五星评价")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_rate));
		items.add(settingItemDialogRate);
		
		DebugItem settingItemDialogShareScene = DebugItem.create(R.id.setting_item_dialog_scene_share)
				.setIcon(R.drawable.screenrec_share_icon_normal)
				.setTitle("分享小熊录屏")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_scene_share));
		items.add(settingItemDialogShareScene);
		
		// This title spells out a manual navigation path; the click itself only opens the home
		// screen on its local videos tab (see onItemClick).
		DebugItem settingItemDialogPet = DebugItem.create(R.id.setting_item_dialog_bgm_volume)
				.setIcon(R.drawable.screenrec_edit_video_add_music_normal)
				.setTitle("添加背景音乐->选择任意视频->进行编辑->添加音乐->点击任意音乐->进行'+' ")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_bgm_volume));
		items.add(settingItemDialogPet);
		
		DebugItem settingItemDialogFacebookLiveType = DebugItem.create(R.id.setting_item_dialog_facebook_target)
				.setIcon(R.drawable.screenrec_edit_video_add_music_normal)
				.setTitle("选择facebook直播类型")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_facebook_target));
		items.add(settingItemDialogFacebookLiveType);
		
		DebugItem settingItemDialogLiveComp = DebugItem.create(R.id.setting_item_dialog_live_component_switch)
				.setIcon(R.drawable.screenrec_edit_video_add_music_normal)
				.setTitle("直播工具")
				.setClickListener((view) -> actionListener.onItemClick(R.id.setting_item_dialog_live_component_switch));
		items.add(settingItemDialogLiveComp);
		
		return items;
	}
	
	/**
	 * Switch changes have no effect on this screen.
	 */
	@Override
	public void onItemSwitchChanged(int id, boolean isChecked) {
	
	}
	
	/**
	 * Dispatches a row id to its dialog or screen. The case labels require the R.id values to be
	 * compile-time constants. Ids without a case reach default and are ignored.
	 */
	@Override
	public void onItemClick(int id) {
		switch (id) {
			case R.id.setting_item_dialog_delete_confirm:
				// A DeleteConfirmEvent is passed where showDeleteConfirmDialog expects a
				// WatermarkInfo, so it must be a subtype of that class.
				showDeleteConfirmDialog(new DeleteConfirmEvent());
				break;
			case R.id.setting_item_dialog_speed:
				showSpeedDialog();
				break;
			case R.id.setting_item_dialog_livefeed_detail_playback:
				showReplyDialog();
				break;
			case R.id.setting_item_dialog_mobile_net:
				showMobileNetDialog(this);
				break;
			case R.id.setting_item_dialog_rtmp_server_edit:
				// Builds the start-error dialog inline. It wraps its content width, closes on an
				// outside touch and uses animation style 0.
				View contentView = LayoutInflater.from(this).inflate(R.layout.screenrec_live_start_error_dialog, null);
				
				final AlertDialogBuilder errorDlg = new AlertDialogBuilder(this);
				errorDlg.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				errorDlg.setView(contentView);
				errorDlg.setCanceledOnTouchOutside(true);
				errorDlg.setAnimationStyle(0);
				
				View modifyBtn = contentView.findViewById(R.id.modify_btn);
				modifyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismisses the dialog first, then opens the server editor with the tag
						// "launch_fail" as its second argument.
						errorDlg.dismiss();
						EditServerActivity.start(DebugDialogAllActivity.this, "launch_fail");
					}
				});
				errorDlg.show();
				
				break;
			case R.id.setting_item_dialog_youtube_live_game_search:
				GameSearchDialog gameSearchDialog = new GameSearchDialog(DebugDialogAllActivity.this);
				// A selection in the game search produces only the debug toast from
				// selectListener.
				gameSearchDialog.setListener(selectListener);
				gameSearchDialog.show();
				break;
			case R.id.setting_item_dialog_donation_disable:
				// Reuses the shared emoji dialog layout: the icon is set, the title is hidden and
				// the message comes from a string resource. The positive button opens the reward
				// guide screen and then dismisses the dialog.
				LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.screenrec_emoji_dialog_content, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.emoji_icon);
				imageView.setImageResource(R.drawable.screenrec_delete_dialog_icon);
				
				view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
				
				TextView textView = (TextView) view.findViewById(R.id.emoji_message);
				textView.setText(R.string.screenrec_enable_donation_goal_tip);
				
				AlertDialogBuilder dialogBuilder = new AlertDialogBuilder.DialogBuilder(this)
						.setTitle(null)
						.setView(view)
						.setCancelable(true)
						.setPositiveButton(R.string.screenrec_go_set, (dialog, which) -> {
							YoutubeLiveRewardGuideActivity.start(DebugDialogAllActivity.this);
							dialog.dismiss();
						})
						.create();
				dialogBuilder.show();
				break;
			case R.id.setting_item_dialog_home_page_info:
				// Builds share parameters with id "000", a sample image link and a target naming
				// this app's package and HomeActivity. The class name comes from
				// HomeActivity.class.getName(), so it follows a rename of that class.
				ShareLauncher.Params paramsInfo = new ShareLauncher.Params();
				paramsInfo.id = "000";
				paramsInfo.imageUrl = "https://lh3.googleusercontent.com/cmit20huvOQCFZOpcm9cmP_6014BaTvh4jcyb2d6WI_Bx1ca9QuTGYZvcmS2p6O_Pg=w1440-h620-rw";
				final ShareTarget.ShareTargetBuilder shareTargetBuilderInfo = new ShareTarget.ShareTargetBuilder();
				shareTargetBuilderInfo.packageName = getPackageName();
				shareTargetBuilderInfo.className = HomeActivity.class.getName();
				paramsInfo.target = shareTargetBuilderInfo;
				ShareLauncher.launch(DebugDialogAllActivity.this, paramsInfo);
				break;
			case R.id.setting_item_dialog_bgm_volume:
				// Opens the home screen on the tab keyed "localVideos".
				HomeActivity.startWithTab(DebugDialogAllActivity.this, "localVideos");
				break;
			case R.id.setting_item_dialog_ytb_subscribe_guide:
				// tryShow returns false when the guide was not shown. The toast then tells the
				// tester it appears only once and suggests clearing app data.
				if (!SubscribeGuide.tryShow(DebugDialogAllActivity.this)) {
					ToastUtil.show("只弹一次，要不清个数据试试");
				}
				break;
			case R.id.setting_item_dialog_share_dialog:{
				// The listener only toasts the package that was tapped. getShareText returns the
				// content unchanged, and cancel does nothing.
				ShareDialogHelper.showShareDialog(this, "Debug 分享", new ShareTargetResolver.ShareListener() {
					@Override
					public void onShareClicked(String name, String className, String packageName) {
						ToastUtil.show("点击了这个包名的应用 : " + packageName);
					}
					
					@Override
					public String getShareText(String content, String packageName) {
						return content;
					}
					
					@Override
					public void onCancel() {
					
					}
				});
				break;
			}
			case R.id.setting_item_dialog_promotion_step:{
				// The value 3 is passed to PromotionGuideDialog as given. The button handler
				// creates an uploader and registers its listener before calling upload, so a
				// result delivered from inside upload is still received. It then reports the click
				// and dismisses the dialog.
				final PromotionGuideDialog guideDlg = new PromotionGuideDialog(this, 3,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								final PromotionUploader guideHelper = new PromotionUploader(DebugDialogAllActivity.this);
								guideHelper.setUploadListener(new PromotionUploader.UploadListener() {
									@Override
									public void onAddFinished(boolean isAccountAvailable) {
										// Both conditions must hold to continue. Example: the
										// account is reported available but the user is logged
										// out, so the method returns before opening anything.
										if (!isAccountAvailable || !LoginManager.getInstance(getApplicationContext()).isLoggedIn()) {
											return;
										}
										
										MyPromotionVideoActivity.start(DebugDialogAllActivity.this);
										// The pending guide check is posted to run 300 ms after
										// MyPromotionVideoActivity is started, instead of running
										// in the same pass.
										ThreadUtils.postDelayed(new Runnable() {
											@Override
											public void run() {
												showPendingGuide();
											}
										}, 300);
									}
								});
								// Upload is called with an empty string, zero and a two-element
								// long array.
								guideHelper.upload("", 0, new long[]{111, 0});
								//推广点击
								PromotionShareReporter.reportClick("guide_btn");
								dialog.dismiss();
								
							}
						});
				guideDlg.show();
			}
			break;
			
			case R.id.setting_item_dialog_rate:{
				// Opens the rating activity with an explicit intent.
				startActivity(new Intent(this, RecorderRateActivity.class));
			}
			break;
			
			case R.id.setting_item_dialog_rename_video:{
				// Sample arguments: a new ShareVideoInfo, an empty list and null.
				VideoRenameDialog.show(this, new ShareVideoInfo(), new ArrayList<>(), null);
			}
			break;
			
			case R.id.setting_item_dialog_live_end:{
				// The thumbnail and the live link both use the same sample image link. The two
				// trailing integers are passed through unchanged.
				String thumb = "https://lh3.googleusercontent.com/cmit20huvOQCFZOpcm9cmP_6014BaTvh4jcyb2d6WI_Bx1ca9QuTGYZvcmS2p6O_Pg=w1440-h620-rw";
				String liveUrl = "https://lh3.googleusercontent.com/cmit20huvOQCFZOpcm9cmP_6014BaTvh4jcyb2d6WI_Bx1ca9QuTGYZvcmS2p6O_Pg=w1440-h620-rw";
				FacebookLiveResultActivity.start(this,
						thumb,
						liveUrl,
						10,
						10);
			}
			break;
			
			case R.id.setting_item_dialog_promotion_video:{
				// onConfirm only checks whether the current account name is blocked and shows a
				// toast if it is. An unblocked account leads to no further action, and onCancel is
				// a no-op.
				final PromotionVideoDialog videoDialog = new PromotionVideoDialog(this, new PromotionVideoDialog.Listener() {
					@Override
					public void onConfirm() {
						if (PromotionConfig.getInstance(DebugDialogAllActivity.this).isAccountBlocked(AccountManager.getInstance(DebugDialogAllActivity.this).getAccountName())) {
							ToastUtil.show(R.string.screenrec_account_blocked_toast);
							return;
						}
					}
					
					@Override
					public void onCancel() {
					
					}
				});
				videoDialog.show();
			}
			break;
			
			case R.id.setting_item_dialog_time_picker:{
				// Opened as an intro picker with duration 0, maximum 1000000000 and minimum 100.
				// Because isIntro is true, selecting a time triggers nothing.
				showTimePicker(true, 0, 1000000000, 100);
			}
			break;
			case R.id.setting_item_dialog_facebook_target: {
				
				// One settings object, named with a sample string, is stored in the session data
				// and also handed directly to ChatRoomDialog, along with a plain Object and an
				// empty raw list of items.
				LiveSessionData sessionData = new LiveSessionData();
				sessionData.facebookSettings = new LiveStreamSettings();
				sessionData.facebookSettings.setName("adasdfa");
				
				
				ChatRoomDialog dialog = new ChatRoomDialog(DebugDialogAllActivity.this, sessionData.facebookSettings, new Object());
						
				dialog.setItems(new ArrayList());
				dialog.show();
			}
				break;
			case R.id.setting_item_dialog_shake:
				// Creates a new ShakeHelper on every tap.
				new ShakeHelper().show(DebugDialogAllActivity.this);
				break;
			case R.id.setting_item_dialog_scene_share:
				startActivity(new Intent(this, SceneShareActivity.class));
				break;
			case R.id.setting_item_dialog_record_result:
				// On dismiss this activity finishes first. finish only schedules teardown, so the
				// activity is still a usable argument to ActivityUtils.obtain in the next call.
				// The value 255 is passed as given.
				RecordResultDialog recordResultDialog = new RecordResultDialog(DebugDialogAllActivity.this, "aaaa", 0);
				recordResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						finish();
						AdEligibility.check(ActivityUtils.obtain( DebugDialogAllActivity.this , 255 ) );
					}
				});
				recordResultDialog.show();
				break;
			case R.id.setting_item_dialog_select_resolution:
				showResolutionDialog();
				break;
			
			case R.id.setting_item_dialog_preview_image:
				showImagePreview("https://lh3.googleusercontent.com/cmit20huvOQCFZOpcm9cmP_6014BaTvh4jcyb2d6WI_Bx1ca9QuTGYZvcmS2p6O_Pg=w1440-h620-rw");
				break;
			
			case R.id.setting_item_dialog_select_part:
				// Shows the same sample image link as the preview, with requested width 270 and
				// height 400.
				showCropDialog("https://lh3.googleusercontent.com/cmit20huvOQCFZOpcm9cmP_6014BaTvh4jcyb2d6WI_Bx1ca9QuTGYZvcmS2p6O_Pg=w1440-h620-rw", 270, 400);
				break;
			
			case R.id.setting_item_dialog_live_repair:
				YouTubeDialogs.showConnectFailedDialog(this);
				break;
			
			case R.id.setting_item_dialog_live_component_switch:
				// Gets the LiveManager instance and hands it to a new LiveSetupHelper, which
				// starts from this activity.
				final LiveManager liveManager = LiveManager.getInstance(DebugDialogAllActivity.this);
				new LiveSetupHelper(liveManager).start(this);
				
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * Used by the game search dialog. It ignores the selected data and only shows a toast. As an
	 * instance field initializer, it is set before onCreate runs.
	 */
	private SelectionCallback.ItemSelectListener selectListener = new SelectionCallback.ItemSelectListener() {
		@Override
		public void onItemSelected(Object data) {
			ToastUtil.show("DEBUG 选择了");
		}
	};
	
	/**
	 * Loads the image with both Glide's memory cache and disk cache turned off, so each preview
	 * fetches it again. The placeholder drawable shows while loading and also on error. The dialog
	 * has no close button, wraps its content width and closes on an outside touch.
	 */
	private void showImagePreview(String picUrl) {
		View view = LayoutInflater.from(this).inflate(R.layout.screenrec_preview_image_dialog, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.screenrec_preview_image);
		Glide.with(this).load(picUrl)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(R.drawable.screenrec_promotion_pic_placeholde)
				.error(R.drawable.screenrec_promotion_pic_placeholde)
				.into(imageView);
		
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
		dialogBuilder.setTitle(R.string.screenrec_common_preview);
		dialogBuilder.setView(view);
		dialogBuilder.setCloseButtonVisible(false);
		dialogBuilder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogBuilder.setCanceledOnTouchOutside(true);
		// Both buttons dismiss through the builder, but only the positive one reports an analytics
		// click. The shown event is reported after show is called.
		dialogBuilder.setPositiveButton(R.string.screenrec_common_change, (dialog, which) -> {
			AnalyticsReporter.reportPreviewChangeClick();
			dialogBuilder.dismiss();
		});
		
		dialogBuilder.setNegativeButton(R.string.screenrec_common_cancel, (dialog, which) -> dialogBuilder.dismiss());
		dialogBuilder.show();
		AnalyticsReporter.reportPreviewShown();
	}
	
	
	
	/**
	 * Asks SelectPartImageDialog to load a region of the image at url with the given width and
	 * height; the two boolean flags are passed as given. A null bitmap from the selection shows an
	 * error toast, and a non-null bitmap is not used further.
	 */
	public void showCropDialog(String url, int width, int height) {
		SelectPartImageDialog partImageDialog = new SelectPartImageDialog(this);
		partImageDialog.loadPart(url, true, false, width, height);
		partImageDialog.setListener(new SelectPartImageDialog.PartImageListener() {
			@Override
			public void onPartSelected(Bitmap bitmap) {
				if (bitmap == null) {
					ToastUtil.show(R.string.screenrec_edit_intro_and_outro_error);
				}
			}
		});
		
		partImageDialog.show();
	}
	
	
	
	/**
	 * The values reach setup in the order duration, maximum, minimum. The listener captures
	 * isIntro and maxDuration. When isIntro is false, a selected time is passed with maxDuration
	 * to BgmUtils.convertDuration; when it is true, nothing happens.
	 */
	private void showTimePicker(boolean isIntro, int duration, int maxDuration, int minDuration) {
		TimePickerDialog dialog = new TimePickerDialog(this);
		dialog.setup(duration, maxDuration, minDuration);
		dialog.setListener(new TimePickerDialog.Listener() {
			@Override
			public void onTimeSelected(long time) {
				if (!isIntro) {
					BgmUtils.convertDuration(time, maxDuration);
				}
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Builds a dialog with neither title nor close button. Each orientation option dismisses the
	 * dialog first and then calls the matching OrientationSelector method. Touching outside closes
	 * it with no selection made.
	 */
	private void showResolutionDialog() {
		final AlertDialogBuilder resolutionDialog = new AlertDialogBuilder(this);
		resolutionDialog.setTitleVisible(false);
		resolutionDialog.setCloseButtonVisible(false);
		
		View contentView = LayoutInflater.from(this).inflate(R.layout.screenrec_orientation_select_dialog, null);
		contentView.findViewById(R.id.vertical_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resolutionDialog.dismiss();
				OrientationSelector.selectVertical();
			}
		});
		
		contentView.findViewById(R.id.horizontal_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resolutionDialog.dismiss();
				OrientationSelector.selectHorizontal();
			}
		});
		
		resolutionDialog.setView(contentView);
		resolutionDialog.setCanceledOnTouchOutside(true);
		resolutionDialog.show();
	}
	
	/**
	 * Reports that the dialog is shown, then fills the emoji layout with a message formatted with
	 * the robot name string.
	 */
	protected void showModeratorConfirm() {
		AnalyticsReporter.reportModeratorDialogShown();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.screenrec_emoji_dialog_content, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.emoji_icon);
		imageView.setImageResource(R.drawable.screenrec_share_guide_dialog_img);
		
		view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
		
		TextView textView = (TextView) view.findViewById(R.id.emoji_message);
		textView.setText(getString(R.string.screenrec_enable_message_robot_confirm_tip, getString(R.string.screenrec_recorder_robot_name)));
		
		final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder.DialogBuilder(this)
				.setTitle(null)
				.setView(view)
				.setCancelable(true)
				.setPositiveButton(R.string.screenrec_common_ok, (dialog, which) -> {
					// Records the click and dismisses before the network check, so the dialog is
					// gone whichever branch follows. When offline, it shows a long toast and
					// reports a failure, and no authorization is attempted.
					AnalyticsReporter.reportModeratorConfirmClick();
					dialog.dismiss();
					
					if (!NetworkUtils.isNetworkAvailable(this, true)) {
						ToastUtil.showLong(R.string.screenrec_network_error);
						AnalyticsReporter.reportModeratorFailure("net work is not available");
					} else {
						ModeratorAuthorizer.authorize(new ModeratorAuthorizer.Callback() {
							
							@Override
							public void onSuccess(String accessToken) {
								// On success, the pending-moderator flag is cleared in
								// AccountStore and the success is reported.
								AccountStore.getInstance(DebugDialogAllActivity.this).setModeratorPending(false);
								AnalyticsReporter.reportModeratorSuccess();
							}
							
							@Override
							public void onFailure(int code) {
								// Every failure is logged. Code 2 gets its own toast and reason,
								// and any other code gets the generic one; for example, code 5
								// shows the no-bot message.
								AppLog.d("DebugDialogAllActivity" , "add moderator failed!");
								// 2: live streaming is not enabled on the account
								if (code == 2) {
									ToastUtil.show(R.string.screenrec_failed_enable_bot_no_live);
									AnalyticsReporter.reportModeratorFailure("live streaming not enable");
								} else {
									ToastUtil.show(R.string.screenrec_failed_set_moderator_no_bot);
									AnalyticsReporter.reportModeratorFailure("authorize moderator failed");
								}
							}
						});
					}
					
				}).setNegativeButton(R.string.screenrec_common_cancel, (dialogInterface, i) -> {
					// Cancelling is reported through the same failure call as real errors, with
					// its own reason string.
					dialogInterface.dismiss();
					AnalyticsReporter.reportModeratorFailure("cancel authorize moderator");
				}).create();
		if (!dialogBuilder.isShowing()) {
			dialogBuilder.show();
		}
	}
	
	/**
	 * Builds a delete confirmation from the emoji layout with the watermark-delete message. The
	 * positive button only dismisses, and the negative button is given a null listener.
	 */
	private void showDeleteConfirmDialog(WatermarkInfo watermark) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.screenrec_emoji_dialog_content, null);
		TextView textView;
		ImageView imageView = (ImageView) view.findViewById(R.id.emoji_icon);
		imageView.setImageResource(R.drawable.screenrec_delete_dialog_icon);
		
		view.findViewById(R.id.emoji_title).setVisibility(View.GONE);
		textView = (TextView) view.findViewById(R.id.emoji_message);
		textView.setText(R.string.screenrec_delete_watermark_confirm_text);
		
		final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder.DialogBuilder(this)
				.setTitle(null)
				.setView(view)
				.setCancelable(true)
				.setPositiveButton(R.string.screenrec_common_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.screenrec_common_cancel, null)
				.create();
		
		dialogBuilder.show();
	}
	private void showSpeedDialog() {
		SpeedSlider speedSlider = new SpeedSlider(this);
		// Both the slider range and the selected range run from 111 to 333, with 100 as the third
		// argument to each.
		long[] audioOrg = new long[] {111, 333};
		speedSlider.setRange(audioOrg[0], audioOrg[1], 100);
		
		speedSlider.setSelectedRange(audioOrg[0], audioOrg[1], 100);
		
		speedSlider.setListener(new SpeedSlider.Listener() {
			@Override
			public void onSpeedChanged(float speed, long outAudio, long newVolume) {
				// The changed event is reported only when a value differs from 100. For example,
				// outAudio 100 with newVolume 100 sends only the applied report, while outAudio
				// 100 with newVolume 80 sends changed and then applied. The applied report fires
				// on every callback.
				if (outAudio != 100 || newVolume != 100) {
					StatsReporter.reportSpeedChanged();
				}
				
				StatsReporter.reportSpeedApplied();
			}
			
			@Override
			public void onSpeedDone() {
			
			}
		});
		
		speedSlider.show();
	}
	
	/**
	 * Builds a bottom sheet: no title or close button, bottom gravity, the bottom animation style
	 * and a 0.7 dim behind it. It can be cancelled, including by an outside touch.
	 */
	private void showReplyDialog() {
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
		dialogBuilder.setTitleVisible(false);
		dialogBuilder.setCloseButtonVisible(false);
		dialogBuilder.setGravity(Gravity.BOTTOM);
		dialogBuilder.setAnimationStyle(R.style.screenrec_bottom_dialog_anim);
		dialogBuilder.setDimAmount(0.7f);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setCanceledOnTouchOutside(true);
		
		View contentView = LayoutInflater.from(this).inflate(R.layout.screenrec_comment_action_sheet, null);
		
		View rootLay = contentView.findViewById(R.id.root_view);
		// Sets the root's minimum width to the screen width so the sheet spans the screen instead
		// of wrapping its buttons. Both buttons only dismiss.
		rootLay.setMinimumWidth(ScreenUtils.getScreenWidth(this));
		
		dialogBuilder.setView(contentView);
		
		View replyBtn = contentView.findViewById(R.id.reply_btn);
		View deleteBtn = contentView.findViewById(R.id.delete_btn);
		
		replyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		});
		
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		});
		
		dialogBuilder.show();
	}
	
	/**
	 * Uses the passed context for inflation, the builder and the preferences. Cancelling records
	 * choice 0 and leaves the shown flag untouched. Watch records 1 and Cancel records 0, and both
	 * of those also mark the dialog as shown.
	 */
	private void showMobileNetDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.screenrec_emoji_dialog_content, null);
		
		TextView titleView = (TextView) view.findViewById(R.id.emoji_title);
		titleView.setVisibility(View.GONE);
		
		TextView messageView = (TextView) view.findViewById(R.id.emoji_message);
		ImageView imageView = (ImageView) view.findViewById(R.id.emoji_icon);
		messageView.setText(R.string.screenrec_mobile_network_watch_video_prompt);
		imageView.setImageResource(R.drawable.screenrec_emoji_dialog_warn);
		
		final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder.DialogBuilder(context)
				.setView(view)
				.setCancelable(true)
		        .setOnCancelListener(new DialogInterface.OnCancelListener() {
			        @Override
			        public void onCancel(DialogInterface dialogInterface) {
				        PermissionPrefs.get(context).setMobileNetworkChoice(0);
				        dialogInterface.dismiss();
			        }
		        })
				.setPositiveButton(R.string.screenrec_common_watch, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PermissionPrefs.get(context).setMobileNetworkChoice(1);
						PermissionPrefs.get(context).setMobileNetworkDialogShown(true);
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.screenrec_common_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PermissionPrefs.get(context).setMobileNetworkChoice(0);
						PermissionPrefs.get(context).setMobileNetworkDialogShown(true);
						dialog.dismiss();
					}
				})
				.create();
		
		dialogBuilder.show();
	}
	
	
	
	/**
	 * Shows a dialog only while PromotionConfig reports the my-video guide as due. The dialog is
	 * built on the application context with 4 passed as given. Its button dismisses it and clears
	 * that flag, so the condition is false on the next call.
	 */
	private void showPendingGuide() {
		if (PromotionConfig.getInstance(this).shouldShowMyVideoGuide()) {
			PromotionGuideDialog guideDlg = new PromotionGuideDialog(this.getApplicationContext(), 4,
					(dialog, which) -> {
						dialog.dismiss();
						PromotionConfig.getInstance(this).setShowMyVideoGuide(false);
					});
			guideDlg.show();
		}
	}
	
	/**
	 * No switch is intercepted.
	 */
	@Override
	public boolean shouldInterceptSwitch(int id, boolean isChecked) {
		return false;
	}
	
	/**
	 * An inner class, so it reads the activity's items field directly; every count, type and bind
	 * call sees the list as it stands at that moment.
	 */
	class ItemAdapter extends RecyclerView.Adapter {
		private LayoutInflater inflater;
		public ItemAdapter() {
			inflater = LayoutInflater.from(DebugDialogAllActivity.this);
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The cast holds because createItemHolder only returns DebugItemViewHolder or its
			// subclasses.
			bindItemHolder((DebugItemViewHolder)holder, position);
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			return createItemHolder(parent, type);
		}
		
		// view types 1..4 select the item layout and holder
		public DebugItemViewHolder createItemHolder(ViewGroup parent, int type) {
			if (type == 1) {
				View view = inflater.inflate(R.layout.screenrec_debug_item_common, parent, false);
				return new CommonItemViewHolder(view);
			} else if (type == 2) {
				View view = inflater.inflate(R.layout.screenrec_debug_item_subtitle, parent, false);
				return new SubtitleItemViewHolder(view);
			} else if (type == 3) {
				View view = inflater.inflate(R.layout.screenrec_debug_item_desc, parent, false);
				return new DescItemViewHolder(view);
			} else if (type == 4) {
				View view = inflater.inflate(R.layout.screenrec_debug_item_plain, parent, false);
				return new DebugItemViewHolder(view);
			}
			
			// An item whose type is outside 1..4 makes holder creation throw an
			// IllegalArgumentException when its row is first created.
			throw new IllegalArgumentException("Unknown type: " + type);
		}
		
		
		@Override
		public int getItemViewType(int position) {
			// The item's own type field selects the layout, so each DebugItem in the list must
			// carry a type from 1 to 4.
			return items.get(position).type;
		}
		
		
		public void bindItemHolder(DebugItemViewHolder holder, int position) {
			// Binding is delegated entirely to the holder's bind method, using the item at the
			// same position in items.
			final DebugItem item = items.get(position);
			holder.bind(item);
		}
		
		
		@Override
		public int getItemCount() {
			return items.size();
		}
	}
}
