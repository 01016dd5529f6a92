/*
 * Screen that lists promotion options for one ad set and saves the user's choices on exit. One of
 * two start overloads packs either shopping or download extras into the intent; onCreate reads
 * them back, finishes early without an id or ad set type, and loads items through
 * TimeShowViewModel when the network is up. A non-empty result is extended with extra shopping,
 * download and tell-friend rows, sorted by type and handed to TimeShowAdapter. The back button and
 * back presses both go through exitWithResults, which turns rows of types 100 to 104 into entries
 * passed to viewModel.saveItems. showProgress and updateProgress are public for callers driving
 * the download overlay, whose cancel clears the adapter cache.
 */
package com.brivilin.recorder.module.receivead.timeshow.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.TimeShowExtrasEntry;
import com.brivilin.recorder.ProductItem;
import com.brivilin.recorder.TimeShowAdapter;
import com.brivilin.recorder.AccountRepository;
import com.brivilin.recorder.ToastUtil;
import com.brivilin.recorder.NetworkUtils;
import com.brivilin.recorder.EmailValidator;
import com.brivilin.recorder.module.receivead.timeshow.viewmodel.TimeShowViewModel;
import com.brivilin.screen.recorder.main.account.viewmodel.LoginInfoViewModel;
import com.brivilin.screen.recorder.main.videos.ui.VideoEditProgressView;
import com.brivilin.screen.recorder.ui.RecorderEmptyView;
import com.screenrecorder.screencapture.videoeditor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeShowActivity extends BaseActivity {

    private TextView titleView;
    private View backButton;
    private View loadingView;
    private RecorderEmptyView emptyView;
    private RecyclerView recyclerView;
    private TimeShowAdapter adapter;
    private VideoEditProgressView progressView;

    /**
     * Copied from the intent in onCreate; a field whose extra was not supplied stays null, or 0
     * for the longs.
     */
    private long adId;
    private String adSetType;
    private String adName;
    private String adDesc;
    private String productLink;
    private String unitPrice;
    private String orderRevenue;
    private String downloadLink;
    private String downloadPackageName;
    private long downloadViewRevenue;
    private String downloadRevenue;

    private TimeShowViewModel viewModel;
    /**
     * Set when a load starts and cleared only when a non-empty result arrives, so it stays true
     * after a null or empty result; while it is true, exitWithResults finishes without saving.
     */
    private boolean loading = false;

    /**
     * Shopping entry point. A product row is added only when productLink, unitPrice and
     * orderRevenue are all set.
     */
    public static void start(Context context, long id, String adSetType, String adName, String unitPrice, String orderRevenue, String productLink, String adDesc, String adReportType) {
        // Keys must match those read in onCreate; the download extras are not put, so
        // downloadRevenue reads back as null and no download row is added.
        Intent intent = new Intent(context, TimeShowActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("adset_type", adSetType);
        intent.putExtra("ad_report_type", adReportType);
        intent.putExtra("ad_name", adName);
        intent.putExtra("ad_desc", adDesc);
        intent.putExtra("unitPrice", unitPrice);
        intent.putExtra("orderRevenue", orderRevenue);
        intent.putExtra("productLink", productLink);
        context.startActivity(intent);
    }

    /**
     * Download entry point: the shopping extras are absent, so the product row is skipped, while a
     * download row is added when downloadRevenue is non-empty, with a bonus line only if
     * downloadViewRevenue is above 0.
     */
    public static void start(Context context, long id, String adSetType, String adName, String downloadLink, String downloadRevenue, long downloadViewRevenue, String adDesc, String adReportType, String downloadPackageName) {
        Intent intent = new Intent(context, TimeShowActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("adset_type", adSetType);
        intent.putExtra("ad_report_type", adReportType);
        intent.putExtra("ad_name", adName);
        intent.putExtra("downloadLink", downloadLink);
        intent.putExtra("downloadRevenue", downloadRevenue);
        intent.putExtra("downloadViewRevenue", downloadViewRevenue);
        intent.putExtra("ad_desc", adDesc);
        intent.putExtra("downloadPackageName", downloadPackageName);
        context.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "TimeShowActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_time_show_activity);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        adId = intent.getLongExtra("id", 0);
        adSetType = intent.getStringExtra("adset_type");
        adName = intent.getStringExtra("ad_name");
        adDesc = intent.getStringExtra("ad_desc");
        productLink = intent.getStringExtra("productLink");
        unitPrice = intent.getStringExtra("unitPrice");
        orderRevenue = intent.getStringExtra("orderRevenue");
        String adReportType = intent.getStringExtra("ad_report_type");
        downloadLink = intent.getStringExtra("downloadLink");
        downloadPackageName = intent.getStringExtra("downloadPackageName");
        downloadRevenue = intent.getStringExtra("downloadRevenue");
        downloadViewRevenue = intent.getLongExtra("downloadViewRevenue", 0);
        // An id of 0 also covers a missing "id" extra, so the screen closes before any view is set
        // up.
        if (adId == 0 || TextUtils.isEmpty(adSetType)) {
            finish();
            return;
        }
        // Runs before the adapter is created; the cancel listener reads the adapter field only
        // when clicked.
        initProgressView();
        titleView = findViewById(R.id.screenrec_title);
        titleView.setText(R.string.screenrec_time_to_show_promotion);
        backButton = findViewById(R.id.screenrec_back);
        backButton.setOnClickListener(v -> exitWithResults());
        loadingView = findViewById(R.id.receive_ad_showtime_loading);
        recyclerView = findViewById(R.id.screenrec_receive_ad_showtime_recyclerview);
        adapter = new TimeShowAdapter(TimeShowActivity.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        viewModel = ViewModelProviders.of(this).get(TimeShowViewModel.class);
        // Offline, no load starts and loading stays false, so a later exit saves from the adapter
        // without waiting for data.
        if (!NetworkUtils.isNetworkAvailable(this, false)) {
            ToastUtil.show(R.string.screenrec_network_error);
            setEmptyViewVisible(true);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loading = true;
            viewModel.loadItems(adId, adSetType).observe(this, items -> {
                loadingView.setVisibility(View.GONE);
                // A null or empty result shows the empty view and adds no extra rows.
                if (items == null || items.isEmpty()) {
                    setEmptyViewVisible(true);
                } else {
                    if (productLink != null && unitPrice != null && orderRevenue != null) {
                        ProductItem shopping = new ProductItem();
                        shopping.adSetId = adId;
                        shopping.adType = "SALE";
                        shopping.reportType = adReportType;
                        // type sets where the row lands after the sort below: 2 here, 4 for
                        // download and 105 for tell-friend.
                        shopping.type = 2;
                        shopping.subtitle = productLink;
                        // unitPrice is wrapped with the dollar format, and both orderRevenue and
                        // this wrapped commission must appear verbatim in the combined text,
                        // because highlightTwoParts finds them with indexOf.
                        String unitCommission = getString(R.string.screenrec_common_dollar_string_trim, unitPrice);
                        shopping.benefit = TimeShowActivity.highlightTwoParts(getString(R.string.screenrec_timeshow_product_price_and_revenue, orderRevenue, unitCommission), orderRevenue, unitCommission, getResources().getColor(R.color.screenrec_timeshow_highlight_color));
                        items.add(shopping);
                    }
                    if (!TextUtils.isEmpty(downloadRevenue)) {
                        ProductItem download = new ProductItem();
                        download.adSetId = adId;
                        download.adType = "IMPRESSION";
                        download.reportType = adReportType;
                        download.type = 4;
                        String downloadText = getString(R.string.screenrec_content_by_unit, downloadRevenue, getString(R.string.screenrec_download_and_use));
                        download.revenue = highlightPart(downloadText, downloadRevenue, getResources().getColor(R.color.screenrec_timeshow_highlight_color));
                        if (downloadViewRevenue > 0) {
                            // The long is formatted first, and the highlighted part is its
                            // dollar-wrapped form, which must occur inside the bonus text.
                            String viewCommission = EmailValidator.format(downloadViewRevenue);
                            download.benefit = highlightPart(getString(R.string.screenrec_ad_receive_place_bonus, viewCommission), getString(R.string.screenrec_common_dollar_string_trim, viewCommission), getResources().getColor(R.color.screenrec_timeshow_highlight_color));
                        }
                        download.downloadLink = downloadLink;
                        download.packageName = downloadPackageName;
                        items.add(download);
                    }
                    // The tell-friend row is added to every non-empty result; its type of 105
                    // sorts it after types 100 to 104.
                    ProductItem tellFriend = new ProductItem();
                    tellFriend.adSetId = adId;
                    tellFriend.adType = "IMPRESSION";
                    tellFriend.type = 105;
                    items.add(tellFriend);
                    // Sorts ascending by type; subtraction cannot overflow for these small codes.
                    // Collections.sort is stable, so rows of equal type keep their loaded order,
                    // and a comparison with null returns 0.
                    Collections.sort(items, (o1, o2) -> {
                        if (o1 == null || o2 == null) {
                            return 0;
                        }
                        return o1.type - o2.type;
                    });
                    adapter.setReferrer(adReportType);
                    adapter.replaceItems(items);
                    setEmptyViewVisible(false);
                    // Reached only when items arrived, so a back press during loading or after an
                    // empty result finishes without saving.
                    loading = false;
                }
            });
        }
        // The channel name is applied each time login info emits a non-null value, independently
        // of the item load; observing with this activity ties updates to its lifecycle.
        ViewModelProviders.of(this, new LoginInfoViewModel.Factory(AccountRepository.getInstance(this)))
                .get(LoginInfoViewModel.class).observe(this, loginInfo -> {
                    if (loginInfo != null) {
                        adapter.setChannelName(loginInfo.getChannelName());
                    }
                });
    }

    /**
     * Marks the first occurrence of first as 18dip, bold and colored, and the first occurrence of
     * second as bold and colored, without a size change. Example: for text "Earn $3 for $10",
     * first "$3" and second "$10", the spans cover 5 to 7 and 12 to 15. Both parts must occur in
     * text; otherwise indexOf gives -1 and setSpan rejects the range.
     */
    public static Spannable highlightTwoParts(String text, String first, String second, int color) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        int startIndex = text.indexOf(first);
        int endIndex = startIndex + first.length();
        // SPAN_EXCLUSIVE_INCLUSIVE would extend the span over text inserted at its end; the text
        // is not edited after this.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(18, true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        int startIndex2 = text.indexOf(second);
        int endIndex2 = startIndex2 + second.length();
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * Single-part form of highlightTwoParts, using the larger size, bold and color; middle must
     * occur in text. Example: for text "Earn 5 per download" with middle "5", the span covers 5 to
     * 6.
     */
    public static Spannable highlightPart(String text, String middle, int color) {
        int startIndex = text.indexOf(middle);
        int endIndex = startIndex + middle.length();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(18, true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * The progress text starts empty; cancelling clears the adapter cache before hiding the
     * overlay.
     */
    private void initProgressView() {
        progressView = findViewById(R.id.screenrec_time_show_progress_view);
        progressView.setProgressText("");
        progressView.setOnCancelClickListener((v) -> {
            adapter.clearCache();
            showProgress(false);
        });
    }

    /**
     * The null check covers calls made when onCreate finished before initProgressView ran.
     */
    public void showProgress(boolean show) {
        if (progressView != null) {
            if (show) {
                progressView.setProgressText(R.string.screenrec_product_introduction_video_downloading_prompt);
                progressView.show();
            } else {
                progressView.hide();
            }
        }
    }

    /**
     * percent goes straight to the view; no range check is done here.
     */
    public void updateProgress(int percent) {
        if (progressView != null) {
            progressView.setProgress(percent);
        }
    }

    /**
     * The ViewStub is inflated only on the first show, and the inflated view is already visible,
     * so only later calls toggle visibility; hiding before the first inflation does nothing.
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            if (emptyView == null) {
                ViewStub viewStub = findViewById(R.id.screenrec_empty_view);
                emptyView = (RecorderEmptyView) viewStub.inflate();
                emptyView.setIcon(R.drawable.screenrec_no_screenshots);
                emptyView.setMessage(R.string.screenrec_no_promotion_content);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitWithResults();
    }

    /**
     * Order matters: an unfinished load exits without saving; an open download overlay keeps the
     * screen and only clears the cache; only otherwise are the rows saved.
     */
    private void exitWithResults() {
        if (loading) {
            finish();
            return;
        }
        if (adapter == null) {
            finish();
            return;
        }
        if (progressView != null && progressView.isShowing() && adapter != null) {
            adapter.clearCache();
            return;
        }
        List<ProductItem> items = adapter.getItems();
        List<TimeShowExtrasEntry> entries = new ArrayList<>();
        // Each adapter row becomes an entry; types 100 to 104 map to ad info type names, and every
        // other type, including the added 2, 4 and 105 rows, is skipped.
        for (ProductItem item : items) {
            TimeShowExtrasEntry entry = new TimeShowExtrasEntry();
            entry.setAdSetId(item.adSetId);
            entry.setName(item.name);
            entry.setDescription(item.description);
            entry.setAdSetType(adSetType);
            entry.setAdInfoId(item.id);
            entry.setAdInfoEnable(item.enabled);
            if (100 == item.type) {
                entry.setAdInfoType("intro_outro");
            } else if (102 == item.type) {
                entry.setAdInfoType("logo");
            } else if (103 == item.type) {
                entry.setAdInfoType("video_on_video");
            } else if (104 == item.type) {
                entry.setAdInfoType("live_pause");
            } else if (101 == item.type) {
                entry.setAdInfoType("bottom_banner");
            } else {
                continue;
            }
            entries.add(entry);
        }
        // Saves even an empty list, passing adId and adName along, then closes the screen.
        viewModel.saveItems(this, entries, adId, adName);
        finish();
    }

    public String getAdName() {
        return adName;
    }

    public long getAdId() {
        return adId;
    }

    public String getAdSetType() {
        return adSetType;
    }

    public String getAdDesc() {
        return adDesc;
    }
}
