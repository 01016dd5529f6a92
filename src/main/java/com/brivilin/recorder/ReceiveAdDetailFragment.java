/*
 * Shows the promotion account screen: login state, revenue and withdrawable totals, the promoted
 * video count, and entries to promotion content, revenue, withdrawal, rules, FAQ and a channel
 * menu. View models observed with the fragment as lifecycle owner push data into the views. Each
 * login update also triggers a silent relogin check and a one-time guide overlay. Entries that
 * need an account go through runWhenChannelReady, which logs in first when needed. A per-account
 * blocked flag in PromotionConfig ties the validity dialogs together: the blocked dialog sets it
 * on dismiss, and a later valid result shows the unlocked dialog and clears it.
 */
package com.brivilin.recorder;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivilin.recorder.module.receivead.content.PromotionContentActivity;
import com.brivilin.recorder.module.receivead.money.revenue.RevenueActivity;
import com.brivilin.recorder.module.receivead.money.revenue.viewmodel.RevenueViewModel;
import com.brivilin.recorder.module.receivead.money.withdrawal.WithdrawalActivity;
import com.brivilin.recorder.module.receivead.money.withdrawal.viewmodel.WithdrawalViewModel;
import com.brivilin.recorder.module.receivead.myvideo.MyPromotionVideoActivity;
import com.brivilin.recorder.module.receivead.myvideo.viewmodel.MyPromotionVideoViewModel;
import com.brivilin.recorder.module.receivead.rules.RulesActivity;
import com.brivilin.recorder.module.receivead.validity.viewmodel.ValidityViewModel;
import com.brivilin.screen.recorder.main.HomeActivity;
import com.brivilin.screen.recorder.main.account.viewmodel.LoginInfoViewModel;
import com.brivilin.screen.recorder.main.settings.RecorderFAQActivity;
import com.bumptech.glide.Glide;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.List;

public class ReceiveAdDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created on the first menu open and reused afterwards; onPause dismisses it.
     */
    private PopupWindow channelPopup;
    private View rootView, revenueClickView, withdrawalClickView, promotionContentClickView, myPromotionVideoClickView,
            faqClickView, ruleClickView, channelMenuAnchor, livePromotionDot;
    private Group loginGroup;
    private ImageView userIcon;
    private TextView userName, userRevenueValue, userWithdrawalValue, loginButton, myPromotionVideoCount;
    /**
     * The guide overlay currently shown, kept so that a new one can hide it first.
     */
    private PromotionGuideDialogGuide guideView;

    public static ReceiveAdDetailFragment newInstance() {
        ReceiveAdDetailFragment fragment = new ReceiveAdDetailFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached across onCreateView calls, so binding, observers and the
        // page-show report run once per fragment instance, not each time the view is requested
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screenrec_receive_ad_detail_fragment, null);
            bindViews(rootView);
            setupViewModels();
            ReceiveAdReporter.reportPageShow();
        }
        // A reused view may still be attached to the previous container; it is detached because a
        // view that already has a parent cannot be added to another one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void setupViewModels() {
        LoginInfoViewModel loginInfoViewModel = ViewModelProviders.of(this,
                new LoginInfoViewModel.Factory(AccountRepository.getInstance(getContext())))
                .get(LoginInfoViewModel.class);
        loginInfoViewModel.observe(this, loginInfo -> {
            updateLoginState(loginInfo);
        });


        final RevenueViewModel revenueViewModel = ViewModelProviders.of(this, new RevenueViewModel.RevenueViewModelFactory(RevenueRepository.getInstance()))
                .get(RevenueViewModel.class);
        // A null summary while logged in shows a failure toast only when canWithdraw is false and
        // keeps the last amount; when logged out, the amount resets to 0.00.
        revenueViewModel.getSummary().observe(this, summary -> {
            if (summary != null) {
                String amount = getString(R.string.screenrec_common_usd_string,
                        EmailValidator.format(summary.getTotalIncome()));
                userRevenueValue.setText(amount);
            } else {
                if (LoginManager.getInstance(getContext()).isLoggedIn()) {
                    if (!revenueViewModel.canWithdraw()) {
                        ToastUtil.showLong(R.string.screenrec_failed_update_revenue_data);
                    }
                } else {
                    String amount = getString(R.string.screenrec_common_usd_string, "0.00");
                    userRevenueValue.setText(amount);
                }
            }
        });

        final WithdrawalViewModel withdrawalViewModel = ViewModelProviders.of(this, new WithdrawalViewModel.WithdrawalViewModelFactory(WithdrawalRepository.getInstance()))
                .get(WithdrawalViewModel.class);
        withdrawalViewModel.getBalance().observe(this, balance -> {
            // A null balance shows 0.00 instead of leaving an old amount in place.
            String amount = balance != null ?
                    getString(R.string.screenrec_common_usd_string,
                            EmailValidator.format(balance.getAmount())) :
                    getString(R.string.screenrec_common_usd_string, "0.00");
            userWithdrawalValue.setText(amount);
        });

        observeMyPromotionVideoCount();
        observeValidity();
    }

    private void observeMyPromotionVideoCount() {
        MyPromotionVideoViewModel viewModel = ViewModelProviders.of(this, new MyPromotionVideoViewModel.ViewModelFactory(PromotionVideoRepository.getInstance()))
                .get(MyPromotionVideoViewModel.class);
        viewModel.getTotalCount().observe(this, count -> {
            if (count != null) {
                // Appending an empty string turns the count into text, so setText does not treat
                // the number as a string resource id.
                myPromotionVideoCount.setText(count + "");
            } else {
                myPromotionVideoCount.setText("");
            }
        });
    }

    private void observeValidity() {
        ValidityViewModel validityViewModel = ViewModelProviders.of(this, new ValidityViewModel.ValidityViewModelFactory(ValidityRepository.getInstance()))
                .get(ValidityViewModel.class);
        // Null data is ignored; otherwise the valid flag decides which dialogs appear.
        validityViewModel.observe(this, data -> {
            if (data == null) {
                return;
            }
            if (data.valid) {
                // Checked before the flag is cleared below, so the unlocked notice appears only on
                // the first valid result after the account was stored as blocked.
                if (isAccountBlocked()) {
                    showUnlockedDialog();
                }

                // The warning is considered only when more than one violated video is listed; a
                // single one shows nothing here.
                if (data.violatedVideos != null && !data.violatedVideos.isEmpty() && data.violatedVideos.size() > 1) {
                    showViolationWarning(data.violatedVideos);
                }

                // Clears the stored blocked flag for the current account name once a valid result
                // arrives.
                String accountName = AccountManager.getInstance(getContext()).getAccountName();
                PromotionConfig.getInstance(getContext()).setAccountBlocked(accountName, false);
            } else {
                // The blocked flag is stored only when this dialog is dismissed, not when it
                // opens.
                showBlockedDialog();
            }
        });

    }

    private void bindViews(View rootView) {
        revenueClickView = rootView.findViewById(R.id.user_revenue_click_view);
        revenueClickView.setOnClickListener(this);

        withdrawalClickView = rootView.findViewById(R.id.user_withdrawal_click_view);
        withdrawalClickView.setOnClickListener(this);

        promotionContentClickView = rootView.findViewById(R.id.promotion_content_click_view);
        promotionContentClickView.setOnClickListener(this);

        livePromotionDot = rootView.findViewById(R.id.live_promotion_dot);
        // The dot's visibility comes from stored config, which onPromotionContentClicked clears.
        livePromotionDot.setVisibility(PromotionConfig.getInstance(getContext()).isLivePromotionDotShown() ? View.VISIBLE : View.GONE);

        myPromotionVideoClickView = rootView.findViewById(R.id.my_promotion_video_click_view);
        myPromotionVideoClickView.setOnClickListener(this);

        ruleClickView = rootView.findViewById(R.id.rule_click_view);
        ruleClickView.setOnClickListener(this);

        loginGroup = (Group) rootView.findViewById(R.id.login_group);

        userIcon = (ImageView) rootView.findViewById(R.id.user_icon);

        userName = (TextView) rootView.findViewById(R.id.user_name);

        userRevenueValue = (TextView) rootView.findViewById(R.id.user_revenue_value);
        userRevenueValue.getPaint().setFakeBoldText(true);

        userWithdrawalValue = (TextView) rootView.findViewById(R.id.user_withdrawal_value);
        userWithdrawalValue.getPaint().setFakeBoldText(true);

        loginButton = (TextView) rootView.findViewById(R.id.receive_add_detail_login_button);
        loginButton.setOnClickListener(this);

        myPromotionVideoCount = (TextView) rootView.findViewById(R.id.my_promotion_video_count);

        faqClickView = rootView.findViewById(R.id.faq_click_view);
        faqClickView.setOnClickListener(this);

        channelMenuAnchor = rootView.findViewById(R.id.user_channel_menu_anchor);
        channelMenuAnchor.setOnClickListener(this);

        // Both totals start at 0.00 until the observers deliver data.
        String amount = getString(R.string.screenrec_common_usd_string, "0.00");
        userRevenueValue.setText(amount);
        amount = getString(R.string.screenrec_common_usd_string, "0.00");
        userWithdrawalValue.setText(amount);
    }

    private void updateLoginState(UserInfo loginInfo) {
        // Null login info means logged out: the user group is hidden and the login button shown,
        // and the avatar and name are set only when logged in.
        boolean isLogin = loginInfo != null;
        loginGroup.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        loginButton.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        if (isLogin) {
            Glide.with(this)
                    .load(loginInfo.getAvatarUrl())
                    .transform(new RoundedCornersTransform(getContext(), true))
                    .placeholder(R.drawable.screenrec_live_default_icon_small)
                    .into(userIcon);
            userName.setText(loginInfo.getName());
        }
        checkAccountState();
        // The guide is posted to run later on the UI thread rather than inside the observer, so
        // the window position it reads comes after the view has had a chance to be laid out.
        rootView.post(() -> {
            showGuideIfNeeded();
        });
    }

    private void checkAccountState() {
        // Relogs in silently only when no login is in progress, an account exists and its token is
        // invalid; the outcome is only reported, and nothing in the UI changes here.
        if (!LoginManager.getInstance(getContext()).isLoggingIn()) {
            if (LoginManager.getInstance(getContext()).hasAccount()) {
                if (!LoginManager.getInstance(getContext()).isTokenValid()) {
                    LoginManager.getInstance(getContext()).login(new LoginCallback() {
                        @Override
                        public void onSuccess() {
                            ReceiveAdReporter.reportReloginSuccess();
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            ReceiveAdReporter.reportReloginFail(message);
                        }
                    });
                }
            }
        }
    }

    private void showGuideIfNeeded() {
        // The preference flag makes the guide appear once; it is set whenever the guide hides,
        // whether it is dismissed or closed by a tap on the target.
        boolean isShown = PermissionPrefs.get(getContext()).isPromotionGuideShown();
        if (!isShown) {
            // Any earlier guide is hidden first, so repeated login updates do not stack overlays.
            if (guideView != null) {
                guideView.hide();
            }
            guideView = new PromotionGuideDialogGuide((ConstraintLayout) rootView.findViewById(R.id.screenrec_receive_ad_root));
            int[] parentPos = new int[2];
            rootView.getLocationInWindow(parentPos);
            // Passes the root's vertical position in the window along with the target view.
            guideView.setTargetView(promotionContentClickView, parentPos[1]);
            guideView.setOnTargetViewClickListener((targetView) -> {
                // A tap on the highlighted target acts like a normal click on promotion content,
                // then closes the guide, which also marks it as shown.
                onPromotionContentClicked();
                guideView.hide();
            });
            guideView.setOnGuideViewHideListener(() -> {
                PermissionPrefs.get(getContext()).setPromotionGuideShown(true);
            });
            guideView.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (channelPopup != null) {
            channelPopup.dismiss();
        }
    }

    private void onPromotionContentClicked() {
        // Clears the new-content dots on screen and in config before the login check, so they stay
        // cleared even if login fails.
        livePromotionDot.setVisibility(View.GONE);
        PromotionConfig.getInstance(getContext()).setLivePromotionDotShown(false);
        PromotionConfig.getInstance(getContext()).setPromotionContentDotShown(false);
        PromotionStatusManager.getInstance().refresh(false);

        runWhenChannelReady(() -> {
            ReceiveAdReporter.reportPromotionContentClick();
            // The click is reported before the blocked check, so clicks from blocked accounts are
            // counted too, but those accounts only get a toast.
            if (isAccountBlocked()) {
                ToastUtil.showLong(R.string.screenrec_account_blocked_toast);
                return;
            }
            startActivity(new Intent(getContext(), PromotionContentActivity.class));
        }, "promotion_content");
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in bindViews. Rules, FAQ, login and
        // the channel menu act without the login gate; the others go through runWhenChannelReady
        // with a tag that is used when a login is reported.
        if (v == revenueClickView) {
            runWhenChannelReady(() -> {
                RevenueActivity.start(getContext());
                ReceiveAdReporter.reportRevenueClick();
            }, "revenue");
        } else if (v == withdrawalClickView) {
            runWhenChannelReady(() -> {
                WithdrawalActivity.start(getContext(), "receiver_ad_detail");
                ReceiveAdReporter.reportWithdrawalClick();
            }, "withdrawal");
        } else if (v == promotionContentClickView) {
            onPromotionContentClicked();
        } else if (v == myPromotionVideoClickView) {
            runWhenChannelReady(() -> {
                MyPromotionVideoActivity.start(getContext());
                ReceiveAdReporter.reportMyPromotionVideoClick();
            }, "my_promotion_video");
        } else if (v == ruleClickView) {
            RulesActivity.start(getContext());
            ReceiveAdReporter.reportRulesClick();
        } else if (v == loginButton) {
            // Starts login with no callback, so nothing here runs on its result.
            LoginManager.getInstance(getContext()).login(null);
            ReceiveAdReporter.reportLogin("login_btn");
        } else if (v == faqClickView) {
            ReceiveAdReporter.reportFaqClick();
            RecorderFAQActivity.start(getContext(), "https://faq.example/ad_faq/FAQ.html", getString(R.string.screenrec_promotion_faq_title));
        } else if (v == channelMenuAnchor) {
            // The popup is anchored below the user name view, not below the anchor view that was
            // tapped.
            showChannelMenu(userName);
        }
    }

    private void setupChannelMenu(View contentView) {
        // Both menu entries dismiss the popup first, then refuse to act while
        // hasChannelRestriction is true.
        contentView.findViewById(R.id.screenrec_menu_change_channel_layout).setOnClickListener(view -> {
            ReceiveAdReporter.reportChangeChannelClick();
            if (channelPopup != null) {
                channelPopup.dismiss();
            }

            if (hasChannelRestriction()) {
                ToastUtil.showShort(R.string.screenrec_opt_channel_warn);
                return;
            }

            // Only a failure gets a toast; a success is just reported.
            LoginManager.getInstance(getContext()).selectChannel(new LoginCallback() {

                @Override
                public void onSuccess() {
                    ReceiveAdReporter.reportChangeChannelSuccess();
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    ToastUtil.showShort(R.string.screenrec_fail_to_choose_channel);
                }
            });
        });

        contentView.findViewById(R.id.screenrec_menu_logout_layout).setOnClickListener(view -> {
            ReceiveAdReporter.reportLogoutClick();
            if (channelPopup != null) {
                channelPopup.dismiss();
            }

            if (hasChannelRestriction()) {
                ToastUtil.showShort(R.string.screenrec_can_not_logout_warn);
                return;
            }

            showLogoutDialog();
        });
    }

    private void showLogoutDialog() {
        AlertDialogBuilder alertDialog = new AlertDialogBuilder(getContext());

        alertDialog.setTitle((String) null);
        alertDialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialogView = inflater.inflate(R.layout.screenrec_emoji_dialog_content, null);

        // The emoji dialog layout is reused with its title hidden, showing only the icon and the
        // logout prompt.
        dialogView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((ImageView) dialogView.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.screenrec_delete_dialog_icon);
        dialogView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) dialogView.findViewById(R.id.emoji_message)).setText(R.string.screenrec_log_out_prompt);

        alertDialog.setView(dialogView);
        alertDialog.setPositiveButton(R.string.screenrec_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReceiveAdReporter.reportLogoutConfirm();
                // Logout happens only on confirm; cancel has no listener and just closes the
                // dialog.
                LoginManager.getInstance(getContext()).logout();
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton(R.string.screenrec_common_cancel, null);
        alertDialog.show();
    }

    /**
     * True only while live on YouTube, or in a multicast session whose LiveSessionData reports
     * isPlatformLive(1). Otherwise it is false.
     */
    private boolean hasChannelRestriction() {
        if (!LiveStatus.isLiving) {
            return false;
        }
        if (ComponentRegistry.isLiving(ComponentRegistry.LivePlatform.YOUTUBE)) {
            return true;
        }
        if (ComponentRegistry.isLiving(ComponentRegistry.LivePlatform.MULTICAST)) {
            LiveSession session = ComponentRegistry.getCurrentSession();
            if (session instanceof LiveSessionData) {
                return ((LiveSessionData) session).isPlatformLive(1);
            }
        }
        return false;
    }

    private void showChannelMenu(View itemView) {
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.screenrec_receive_ad_channel_menu, null);
        setupChannelMenu(contentView);

        if (channelPopup == null) {
            // Created once and then reused. The true argument makes the popup focusable, and its
            // background and elevation come from the local video menu resources.
            channelPopup = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            channelPopup.setBackgroundDrawable(getContext().getDrawable(R.drawable.screenrec_local_video_menu_bg));
            int elevation = getResources().getDimensionPixelSize(R.dimen.screenrec_local_video_popup_window_elevation);
            channelPopup.setElevation(elevation);
        }
        channelPopup.showAsDropDown(itemView, 0, getResources().getDimensionPixelOffset(R.dimen.screenrec_promotion_channel_menu_y_off));
    }

    private boolean isAccountBlocked() {
        String accountName = AccountManager.getInstance(getContext()).getAccountName();
        return PromotionConfig.getInstance(getContext()).isAccountBlocked(accountName);
    }

    private void runWhenChannelReady(Runnable runnable, String from) {
        // When logged out, the login is reported with the caller's tag and the action runs only
        // after login succeeds; a failed login drops it silently. When already logged in, the
        // action runs at once on the calling thread.
        if (!LoginManager.getInstance(getContext()).isLoggedIn()) {
            ReceiveAdReporter.reportLogin(from);
            LoginManager.getInstance(getContext()).login(new LoginCallback() {
                @Override
                public void onSuccess() {
                    runnable.run();
                }

                @Override
                public void onFailure(int errorCode, String message) {
                }
            });
        } else {
            runnable.run();
        }
    }

    private void showBlockedDialog() {
        // The account name is read when the dialog opens, so dismissing it marks that account as
        // blocked.
        String accountName = AccountManager.getInstance(getContext()).getAccountName();
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(getContext()).setTitle((String) null)
                .setMessage(R.string.screenrec_account_blocked_notify).setCancelable(true)
                .setPositiveButton(R.string.screenrec_common_confirm, null)
                .setOnDismissListener(dialog -> PromotionConfig.getInstance(getContext())
                        .setAccountBlocked(accountName, true));
        builder.show();
    }

    private void showUnlockedDialog() {
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(getContext()).setTitle((String) null)
                .setMessage(R.string.screenrec_account_unlocked_tips).setCancelable(true)
                .setPositiveButton(R.string.screenrec_common_confirm, null);
        builder.show();
    }

    private void showViolationWarning(List<ValidityInfo.ViolatedVideo> items) {
        StringBuilder vidBuilder = new StringBuilder();
        StringBuilder titleBuilder = new StringBuilder();
        String spliter = ",";
        // Becomes true if any listed video should still have its violation shown; one such video
        // is enough to show the dialog listing all of them.
        boolean hasNotShown = false;
        for (ValidityInfo.ViolatedVideo item : items) {
            if (PromotionConfig.getInstance(getContext()).shouldShowViolation(item.videoId)) {
                hasNotShown = true;
            }

            // Ids and titles are joined with commas; ids v1 and v2 become v1,v2 once the trailing
            // comma is cut below.
            vidBuilder.append(item.videoId).append(spliter);
            titleBuilder.append(item.title).append(spliter);
        }
        try {
            // Cuts from the last comma to the end to remove the trailing separator; the catch
            // covers an empty builder, where lastIndexOf returns -1.
            vidBuilder.replace(vidBuilder.lastIndexOf(spliter), vidBuilder.length(), "");
            titleBuilder.replace(titleBuilder.lastIndexOf(spliter), titleBuilder.length(), "");
        } catch (StringIndexOutOfBoundsException e) {
        }
        if (hasNotShown) {
            showViolationDialog(titleBuilder.toString(), vidBuilder.toString());
        }
    }

    private void showViolationDialog(String vtitle, String vid) {
        // The joined titles are cut to 60 characters and quoted with an ellipsis always added, so
        // a 75-character string shows its first 60 and a 10-character one shows all 10, each
        // followed by the ellipsis.
        String title = vtitle.substring(0, Math.min(60, vtitle.length()));
        String message = getString(R.string.screenrec_multi_video_violates_wanning, "\"" + title + "...\"");
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(getContext()).setTitle((String) null)
                .setMessage(message).setCancelable(true)
                .setPositiveButton(R.string.screenrec_common_confirm, null)
                .setOnDismissListener(dialog -> {
                    // After dismissal, each id is marked shown on a background thread; splitting
                    // on the same comma used for joining recovers the individual ids.
                    ThreadUtils.runInBackground(() -> {
                        try {
                            String[] ids = vid.split(",");
                            for (String id : ids) {
                                PromotionConfig.getInstance(getContext()).setViolationShown(id);
                            }
                        } catch (Exception e) {
                        }
                    });
                });
        builder.show();
    }

    public static void start(Context context) {
        // Opens the home screen on its promotion tab once the permission flag is stored, and
        // otherwise opens the rules screen with its button.
        boolean permissionGranted = PromotionConfig.getInstance(context).isPermissionGranted();
        if (permissionGranted) {
            HomeActivity.startWithTab(context, "promotion");
        } else {
            RulesActivity.startWithButton(context);
        }
    }

    @Override
    public String getPageName() {
        return "ReceiveAdDetailFragment";
    }
}
