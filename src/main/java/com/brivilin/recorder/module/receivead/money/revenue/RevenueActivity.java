/*
 * Shows the user's total revenue and a three-tab pager of views, downloads and orders lists, with
 * links to the rules page and to withdrawal. onCreate first finds and sets up every view, then
 * builds the RevenueViewModel, whose summary LiveData rewrites the total income text as it
 * arrives. The total starts as a zero USD string so the screen has a value before, or without, any
 * summary. Tab visits are reported to RevenueStats from the pager listener, and once for the first
 * tab while its custom view is built.
 */
package com.brivilin.recorder.module.receivead.money.revenue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.BaseFragment;
import com.brivilin.recorder.RevenueStats;
import com.brivilin.recorder.ViewsFragment;
import com.brivilin.recorder.DownloadsFragment;
import com.brivilin.recorder.OrdersFragment;
import com.brivilin.recorder.LoginManager;
import com.brivilin.recorder.Toaster;
import com.brivilin.recorder.NetworkUtils;
import com.brivilin.recorder.EmailValidator;
import com.brivilin.recorder.RevenueRepository;
import com.brivilin.recorder.module.receivead.money.revenue.viewmodel.RevenueViewModel;
import com.brivilin.recorder.module.receivead.money.withdrawal.WithdrawalActivity;
import com.brivilin.recorder.module.receivead.rules.RulesActivity;
import com.brivilin.screen.recorder.ui.FontTextView;
import com.brivilin.screen.recorder.ui.RecorderRecorderViewPager;
import com.brivilin.screen.recorder.ui.RecorderTabLayout;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class RevenueActivity extends BaseActivity implements View.OnClickListener {

    private RevenueViewModel viewModel;
    private RecorderTabLayout tabLayout;
    private RecorderRecorderViewPager viewPager;
    private TextView totalIncomeView;
    private TextView withdrawView;

    public static void start(Context context) {
        Intent intent = new Intent(context, RevenueActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_revenue_activity);

        // initViews must run before initViewModel, since the summary observer writes to
        // totalIncomeView, which is only assigned in initViews.
        initViews();
        initViewModel();
    }

    private void initViewModel() {
        RevenueViewModel.RevenueViewModelFactory factory = new RevenueViewModel.RevenueViewModelFactory(RevenueRepository.getInstance());
        viewModel = ViewModelProviders.of(this, factory).get(RevenueViewModel.class);

        // A null summary resets the text to zero only when logged out; when logged in it leaves
        // the current text, which is the zero string from initViews or the last summary shown.
        viewModel.getSummary().observe(this, summary -> {
            if (summary != null) {
                String text = getString(R.string.screenrec_common_usd_string, EmailValidator.format(summary.getTotalIncome()));
                totalIncomeView.setText(text);
            } else {
                if (!LoginManager.getInstance(this).isLoggedIn()) {
                    String text = getString(R.string.screenrec_common_usd_string, "0.00");
                    totalIncomeView.setText(text);
                }
            }
        });
    }

    private void initViews() {
        initToolbar();
        totalIncomeView = findViewById(R.id.screenrec_ads_revenue_total_income);
        totalIncomeView.getPaint().setFakeBoldText(true);
        withdrawView = findViewById(R.id.screenrec_ads_revenue_text_withdraw);
        withdrawView.setOnClickListener(this);

        tabLayout = findViewById(R.id.screenrec_revenue_tab);
        viewPager = findViewById(R.id.screenrec_revenue_view_pager);

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new ViewsFragment());
        fragments.add(new DownloadsFragment());
        fragments.add(new OrdersFragment());

        // Setup views
        RevenuePagerAdapter adapter = new RevenuePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all three fragments alive while the user swipes,
        // instead of only the current page and its neighbours.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Extending TabLayoutOnPageChangeListener keeps the selected tab in step with swipes; the
        // super call keeps that syncing before the tracking runs.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    RevenueStats.trackViewsTab();
                } else if (position == 1) {
                    RevenueStats.trackDownloadsTab();
                } else {
                    RevenueStats.trackOrdersTab();
                }
            }
        });

        // Must come before addTab: tabLayout.getTabAt(position) returns null until the tabs exist, and
        // addTab then silently skips that tab.
        tabLayout.setupWithViewPager(viewPager);

        // The tab strip is the TabLayout's first child, so the divider drawable goes on that
        // LinearLayout.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.screenrec_revenue_tab_divider);
        linearLayout.setDividerDrawable(drawable);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);

        // The divider mode is changed before each addTab call; the mode left in place afterwards
        // is SHOW_DIVIDER_END.
        addTab(linearLayout, R.string.screenrec_common_views, 0);

        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_END);
        addTab(linearLayout, R.string.screenrec_common_downloads, 1);

        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_END);
        addTab(linearLayout, R.string.screenrec_promotion_orders, 2);
        String text = getString(R.string.screenrec_common_usd_string, "0.00");
        totalIncomeView.setText(text);

        // Only a toast is shown; the view model is still set up and the zero total stays on screen
        // until data arrives.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toaster.show(R.string.screenrec_network_error);
        }
    }

    private void initToolbar() {
        View view = findViewById(R.id.screenrec_ads_revenue_toolbar);
        View toolbarBackButton = view.findViewById(R.id.screenrec_back);
        toolbarBackButton.setOnClickListener(v -> finish());
        FontTextView toolbarTitle = view.findViewById(R.id.screenrec_title);
        toolbarTitle.setText(R.string.screenrec_common_revenue);

        ImageView rulesView = view.findViewById(R.id.screenrec_fun);
        rulesView.setVisibility(View.VISIBLE);
        rulesView.setImageResource(R.drawable.screenrec_revenue_detail_toolbar_rule_icon);
        rulesView.setOnClickListener(v -> RulesActivity.start(RevenueActivity.this));
    }

    /**
     * Gives the tab at position a custom view titled by the string resource text; inflating with
     * the strip as parent but attachToRoot false gives the view that parent's layout params
     * without adding it there. Position 0 is marked selected and tracked here because the page
     * listener is added after setAdapter and is never told about the first page.
     */
    private void addTab(ViewGroup layout, int text, int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab == null) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.screenrec_revenue_tab_item, layout, false);
        TextView textView = view.findViewById(R.id.screenrec_tab_title);
        textView.setText(text);

        if (position == 0) {
            view.setSelected(true);
            RevenueStats.trackViewsTab();
        }
        tab.setCustomView(view);
    }

    @Override
    public void onClick(View v) {
        // Only the withdraw text is handled; startIfLoggedIn asks for login first when needed and
        // tags the visit with the revenue_page source.
        if (v == withdrawView) {
            WithdrawalActivity.startIfLoggedIn(this, "revenue_page");
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the page listeners, including the anonymous tracking listener that refers back to
        // this activity.
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "RevenueActivity";
    }

    /**
     * Serves the fixed fragment list by index; getItem returns the instances created in initViews
     * rather than new ones, and a null list gives zero pages.
     */
    class RevenuePagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public RevenuePagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }
    }

}
