/*
 * Shows the promotion profit rules as a horizontal, swipeable list of five cards, each pairing a
 * numbered text with an illustration. Callers open it through start, or through startWithButton
 * when the user must confirm the rules before going on; the show_button extra decides between the
 * two in initStartButton. The confirm button marks the rules as read in PromotionConfig, opens
 * ReceiveAdDetailActivity and closes this screen. Cards come from two parallel resource arrays
 * indexed by adapter position, so both arrays must keep the same length and order.
 */
package com.brivilin.recorder.module.receivead.rules;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivilin.recorder.BaseActivity;
import com.brivilin.recorder.PromotionConfig;
import com.brivilin.recorder.ScreenUtils;
import com.brivilin.recorder.module.receivead.ReceiveAdDetailActivity;
import com.screenrecorder.screencapture.videoeditor.R;

public class RulesActivity extends BaseActivity {

    /**
     * Card texts in display order; the length of this array sets the item count and the position
     * of the last card for the edge margin.
     */
    private final int[] textIds = new int[] {
            R.string.screenrec_promotion_profit_introduce_1,
            R.string.screenrec_promotion_profit_introduce_2,
            R.string.screenrec_promotion_profit_introduce_3,
            R.string.screenrec_promotion_profit_introduce_4,
            R.string.screenrec_promotion_profit_introduce_5};

    /**
     * Card images, matched to textIds by index; every text needs an image at the same index, or
     * binding that card fails.
     */
    private final int[] imageIds = new int[] {
            R.drawable.screenrec_img_receivead_rules1,
            R.drawable.screenrec_img_receivead_rules2,
            R.drawable.screenrec_img_receivead_rules3,
            R.drawable.screenrec_img_receivead_rules5,
            R.drawable.screenrec_img_receivead_rules6
    };


    /**
     * Opens the rules with the confirm button visible; a plain start leaves the extra unset, and
     * it then reads as false.
     */
    public static void startWithButton(Context context){
        Intent intent = new Intent(context, RulesActivity.class);
        intent.putExtra("show_button", true);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RulesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screenrec_promotion_rules_activity);
        initTitle();
        initStartButton();
    }

    private void initStartButton() {
        // The card list is set up from here, so onCreate only needs to call this method.
        initRulesList();
        boolean show = getIntent().getBooleanExtra("show_button", false);
        View viewToStart = findViewById(R.id.start);
        if (show) {
            viewToStart.setVisibility(View.VISIBLE);
            // Marks the rules as read, opens the detail screen and finishes, so pressing back from
            // the detail screen does not return to the rules.
            viewToStart.setOnClickListener(v -> {
                PromotionConfig.getInstance(RulesActivity.this).markRulesRead();
                ReceiveAdDetailActivity.start(RulesActivity.this);
                finish();
            });
        } else {
            viewToStart.setVisibility(View.GONE);
        }
    }

    private void initRulesList() {
        RecyclerView rulesList = findViewById(R.id.rules_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rulesList.setLayoutManager(layoutManager);
        rulesList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int margin2 = getResources().getDimensionPixelOffset(R.dimen.screenrec_rules_item_margin);
                outRect.left = margin2;
                outRect.right = margin2;
                // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being
                // removed; that value matches neither branch, so the view keeps the item margin.
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    int margin1 = getResources().getDimensionPixelOffset(R.dimen.screenrec_rules_item_edge_margin);
                    outRect.left = margin1;
                } else if (pos == textIds.length - 1) {
                    int margin1 = getResources().getDimensionPixelOffset(R.dimen.screenrec_rules_item_edge_margin);
                    outRect.right = margin1;
                }
            }
        });
        rulesList.setAdapter(new RulesAdapter());
    }

    private void initTitle() {
        TextView title = findViewById(R.id.screenrec_title);
        title.setText(R.string.screenrec_rule_description);
        View back = findViewById(R.id.screenrec_back);
        back.setOnClickListener(v -> finish());
    }

    @Override
    public String getPageName() {
        return "RulesActivity";
    }

    /**
     * Creates one card layout per holder and binds its text and image by adapter position.
     */
    class RulesAdapter extends RecyclerView.Adapter {

        private RulesAdapter() {}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((RuleViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public RuleViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the width and height set on the item layout's root are
            // dropped and the layout manager's default params apply.
            View ruleView = LayoutInflater.from(RulesActivity.this).inflate(R.layout.screenrec_promotion_rule_item, null);
            return new RuleViewHolder(ruleView);
        }

        public void bindHolder(RuleViewHolder holder, int position) {
            holder.bindRule(position);

        }

        @Override
        public int getItemCount() {
            return textIds.length;
        }

        class RuleViewHolder extends RecyclerView.ViewHolder {

            ImageView ruleImage;
            TextView ruleText;


            public RuleViewHolder(View itemView) {
                super(itemView);
                ruleText = itemView.findViewById(R.id.rule_text);
                // Lets a long rule text scroll inside its fixed-width box.
                ruleText.setMovementMethod(ScrollingMovementMethod.getInstance());
                ruleImage = itemView.findViewById(R.id.rule_img);

                // Text and image both take 65% of the screen width as reported by ScreenUtils,
                // truncated to whole pixels.
                int mW = (int) (ScreenUtils.getScreenWidth(ruleText.getContext())
                        * 0.65F);
                ((LinearLayout.LayoutParams)ruleText.getLayoutParams()).width = mW;

                LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams)ruleImage.getLayoutParams();

                imageParam.width = mW;
                // Keeps a 697:1190 width-to-height ratio; with a width of 702, the height is 702 *
                // 1190 / 697 = 1198 after truncation.
                imageParam.height = (int) (imageParam.width * 1190F / 697F);
            }
            public void bindRule(int position) {
                // A 1-based number followed by a dot and a space; position 0 gives "1. ".
                String prefix = position + 1 + ". ";
                String text = prefix + getResources().getString(textIds[position]);
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                ForegroundColorSpan span=new ForegroundColorSpan(getResources().getColor(R.color.screenrec_highlight_color));
                // Colors the first three characters, which cover the whole prefix only for the
                // numbers 1 to 9; with five cards, that covers every prefix.
                builder.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ruleText.setText(builder);
                ruleImage.setImageResource(imageIds[position]);
            }
        }
    }
}
