/*
 * Shows a dialog whose ViewPager pages between a privacy web page, an agreement web page and, when
 * function items are configured, a list of per-function switches, with three tab labels kept in
 * step with the pager. setUiConfig must run before initView, because initView calls bindContent,
 * which styles the buttons, builds the adapter and wires the tabs only when the style is non-null.
 * Tab clicks move the pager, and the pager's page-selected callback repaints the tabs, so both
 * paths share one index: 0 privacy, 1 agreement, 2 function. The static hasFunctionItems test
 * decides both the function tab's visibility and the adapter's page count.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.bean.PrivacyConfig;

import o00ooOo.FunctionInfo;

import o00ooOoo.BaseDialog;

import o00ooo0.SpacerItem;
import o00ooo0.HomeCardItem;
import o00ooo0.UiUtils;

import o00ooo00.PrivacyUiStyle;

/**
 * 隐私Tab切换弹框
 */
public class PmsPrivacyTabDialog extends BaseDialog implements View.OnClickListener {
    public static final String TAG = "PmsPrivacyTabDialog";
    /**
     * Opaque grey ARGB used for the text of every tab that is not the selected one.
     */
    public static final int UNSELECTED_TEXT_COLOR = 0xff666666;

    public TextView positiveButton;
    public TextView negativeButton;
    public ViewPager viewPager;
    public TextView privacyTabView;
    public TextView agreementTabView;
    public TextView functionTabView;

    /**
     * Read by bindContent and updateTabStyles; it stays null unless setUiConfig receives a
     * non-null config, and while null neither method touches any view.
     */
    public PrivacyUiStyle uiConfig;
    /**
     * Bottom compound drawable of the selected tab; the unselected one is swapped onto the other
     * tabs, so the indicator moves with the selection.
     */
    public Drawable selectedIndicator;
    public Drawable unselectedIndicator;

    @Override
    public View getPositiveView() {
        return positiveButton;
    }

    @Override
    public View getNegativeView() {
        return negativeButton;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pms_dialog_privacy_tab_style;
    }

    @Override
    public void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewPager = view.findViewById(R.id.viewPager);
        positiveButton = view.findViewById(R.id.pms_positive_btn);
        negativeButton = view.findViewById(R.id.pms_negative_btn);
        privacyTabView = view.findViewById(R.id.privacyTab);
        agreementTabView = view.findViewById(R.id.agreenmentTab);
        functionTabView = view.findViewById(R.id.functionTab);

        // The indicators are loaded before bindContent because bindContent ends with
        // updateTabStyles(0), which places them on the tabs.
        selectedIndicator = getResources().getDrawable(R.drawable.pms_privacy_tab_indicator);
        unselectedIndicator = getResources().getDrawable(R.drawable.pms_privacy_tab_indicator_trans);

        // The selected indicator is tinted only when an accent color is set and the drawable is a
        // GradientDrawable; otherwise it keeps the resource's own color.
        if (uiConfig != null && uiConfig.accentColor != 0 && selectedIndicator instanceof GradientDrawable) {
            ((GradientDrawable) selectedIndicator).setColor(uiConfig.accentColor);
        }

        bindContent();
    }

    /**
     * Repaints all three tabs for a page index. The chosen tab gets the accent text color (black
     * when accentColor is 0) and the selected indicator, and the other two get grey text and the
     * transparent indicator. An index outside 0-2 changes nothing, and so does a null style.
     */
    public final void updateTabStyles(int index) {
        if (uiConfig == null) {
            return;
        }
        int selectedTextColor = uiConfig.accentColor != 0 ? uiConfig.accentColor : Color.BLACK;
        switch (index) {
            case 0:
                privacyTabView.setTextColor(selectedTextColor);
                privacyTabView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, selectedIndicator);
                agreementTabView.setTextColor(UNSELECTED_TEXT_COLOR);
                agreementTabView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectedIndicator);
                functionTabView.setTextColor(UNSELECTED_TEXT_COLOR);
                functionTabView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectedIndicator);
                break;
            case 1:
                privacyTabView.setTextColor(UNSELECTED_TEXT_COLOR);
                privacyTabView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectedIndicator);
                agreementTabView.setTextColor(selectedTextColor);
                agreementTabView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, selectedIndicator);
                functionTabView.setTextColor(UNSELECTED_TEXT_COLOR);
                functionTabView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectedIndicator);
                break;
            case 2:
                privacyTabView.setTextColor(UNSELECTED_TEXT_COLOR);
                privacyTabView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectedIndicator);
                agreementTabView.setTextColor(UNSELECTED_TEXT_COLOR);
                agreementTabView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectedIndicator);
                functionTabView.setTextColor(selectedTextColor);
                functionTabView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, selectedIndicator);
                break;
        }
    }

    /**
     * Takes the privacyUIConfig of the given config, while a null config leaves the current style
     * as it was. It must run before initView to have any effect on the views.
     */
    public void setUiConfig(PrivacyConfig config) {
        if (config != null) {
            this.uiConfig = config.privacyUIConfig;
        }
    }

    /**
     * Applies the style to the buttons, then sets up the pager and tabs. A value of 0 or an empty
     * string means unset, so text and text colors keep the layout's values, while a missing
     * background resource falls back to a drawable built from the background color.
     */
    public final void bindContent() {
        if (uiConfig == null) {
            return;
        }
        if (!TextUtils.isEmpty(uiConfig.positiveText)) {
            positiveButton.setText(uiConfig.positiveText);
        }
        if (uiConfig.positiveTextColor != 0) {
            positiveButton.setTextColor(uiConfig.positiveTextColor);
        }
        if (uiConfig.positiveBgRes != 0) {
            UiUtils.setBackgroundRes(positiveButton, uiConfig.positiveBgRes);
        } else {
            if (uiConfig.positiveBgColor == 0) {
                // With neither a background resource nor a color, the positive button gets a fixed
                // blue, and that value is written back into the style object, so later reads of it
                // see the blue.
                uiConfig.positiveBgColor = Color.parseColor("#FF3097FD");
            }
            Drawable drawable =
                    UiUtils.createBackground(
                            getContext(),
                            uiConfig.positiveBgColor,
                            uiConfig.positiveBgRadius,
                            false);
            if (drawable != null) {
                positiveButton.setBackgroundDrawable(drawable);
            }
        }

        // When showNegative is false, the negative button is neither made visible nor styled here,
        // so it keeps whatever state the layout gives it.
        if (uiConfig.showNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(uiConfig.negativeText)) {
                negativeButton.setText(uiConfig.negativeText);
            }
            if (uiConfig.negativeTextColor != 0) {
                negativeButton.setTextColor(uiConfig.negativeTextColor);
            }
            if (uiConfig.negativeBgRes != 0) {
                UiUtils.setBackgroundRes(negativeButton, uiConfig.negativeBgRes);
            } else {
                if (uiConfig.negativeBgColor == 0) {
                    // The same fallback as the positive button, but white, and createBackground
                    // receives true as its last argument here instead of false.
                    uiConfig.negativeBgColor = Color.parseColor("#FFFFFFFF");
                }
                Drawable drawable =
                        UiUtils.createBackground(
                                getContext(),
                                uiConfig.negativeBgColor,
                                uiConfig.negativeBgRadius,
                                true);
                if (drawable != null) {
                    negativeButton.setBackgroundDrawable(drawable);
                }
            }
        }
        // The function tab is hidden under the same test that the adapter uses for its page count,
        // so no visible tab points at a page that does not exist; an empty functionItems list, for
        // example, gives two pages and a hidden third tab.
        functionTabView.setVisibility(hasFunctionItems(uiConfig) ? View.VISIBLE : View.GONE);
        viewPager.setAdapter(new PrivacyTabPagerAdapter(uiConfig));
        // Page selection, whether by swipe or by the setCurrentItem calls in onClick, is where tab
        // styles are updated after the initial call below.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Styles the tabs for the starting page 0 directly instead of waiting for a page change.
        updateTabStyles(0);
        privacyTabView.setOnClickListener(this);
        agreementTabView.setOnClickListener(this);
        functionTabView.setOnClickListener(this);
    }

    /**
     * Maps each tab view to its fixed page index and scrolls there smoothly; any other view is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == privacyTabView) {
            viewPager.setCurrentItem(0, true);
        } else if (v == agreementTabView) {
            viewPager.setCurrentItem(1, true);
        } else if (v == functionTabView) {
            viewPager.setCurrentItem(2, true);
        }
    }

    /**
     * Builds pages on demand: positions 0 and 1 are web views loading the privacy and agreement
     * URLs, and position 2 is the function list. Each page's view is also its key object, which is
     * why isViewFromObject compares by identity and destroyItem removes the object as a view.
     */
    public static class PrivacyTabPagerAdapter extends PagerAdapter {
        public PrivacyUiStyle config;

        public PrivacyTabPagerAdapter(PrivacyUiStyle config) {
            this.config = config;
        }

        @Override
        public int getCount() {
            // Three pages only when there is at least one function item: a functionItems list of
            // size 4 gives 3, while a null or empty list gives 2.
            return hasFunctionItems(config) ? 3 : 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = null;
            switch (position) {
                case 0:
                    view = createWebView(container.getContext());
                    if (view != null && config != null) {
                        ((WebView) view).loadUrl(config.privacyUrl);
                    }
                    break;
                case 1:
                    view = createWebView(container.getContext());
                    if (view != null && config != null) {
                        ((WebView) view).loadUrl(config.agreementUrl);
                    }
                    break;
                case 2:
                    view = createFunctionPage(container.getContext());
                    break;
            }
            container.addView(view);
            return view;
        }

        /**
         * Builds a vertical list with one inflated row per function item, padded 25dp on the left,
         * top and right. Items that are null or have an empty key are skipped and do not count as
         * the first row, so the divider is hidden only on the first row actually added, which
         * leaves dividers only between rows.
         */
        public final View createFunctionPage(Context context) {
            if (context == null) {
                return null;
            }
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            int padding = UiUtils.dp(context, 25.0f);
            linearLayout.setPadding(padding, padding, padding, 0);
            boolean first = true;
            if (config != null && config.functionItems != null && config.functionItems.size() > 0) {
                for (FunctionInfo functionInfo : config.functionItems) {
                    if (functionInfo == null || TextUtils.isEmpty(functionInfo.key)) {
                        continue;
                    }
                    LinearLayout itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_pms_function_description_tab, null);
                    View mainLayout = itemView.findViewById(R.id.mainLayout);
                    ImageView functionImage = itemView.findViewById(R.id.functionImage);
                    TextView functionName = itemView.findViewById(R.id.functionName);
                    TextView functionDescription = itemView.findViewById(R.id.functionDes);
                    CompoundButton functionSwitch = itemView.findViewById(R.id.functionSwitch);
                    View functionDividable = itemView.findViewById(R.id.pms_per_divider);
                    if (!TextUtils.isEmpty(functionInfo.functionName)) {
                        functionName.setText(functionInfo.functionName);
                    }
                    if (!TextUtils.isEmpty(functionInfo.functionDesc)) {
                        functionDescription.setText(functionInfo.functionDesc);
                    }
                    if (functionInfo.icon != null) {
                        functionImage.setImageDrawable(functionInfo.icon);
                    }
                    if (first) {
                        functionDividable.setVisibility(View.GONE);
                        first = false;
                    }
                    // Each row fetches its own background and gives it a 1dp accent stroke;
                    // without an accent color, or when the drawable is not a GradientDrawable, the
                    // row keeps its layout background.
                    Drawable bg = context.getResources().getDrawable(R.drawable.pms_function_item_bg);
                    if (config.accentColor != 0 && bg instanceof GradientDrawable) {
                        ((GradientDrawable) bg).setStroke(UiUtils.dp(context, 1.0f), config.accentColor);
                        mainLayout.setBackground(bg);
                    }
                    // The starting state comes from readSwitch with the derived key and the item's
                    // defaultValue, and it goes straight to saveSwitch. The listener is attached
                    // only after setChecked, so that initial check does not fire it; each later
                    // toggle saves the new state under the same key.
                    final String key = SpacerItem.toKey(functionInfo.key);
                    boolean switchValue = HomeCardItem.readSwitch(key, functionInfo.defaultValue);
                    HomeCardItem.saveSwitch(key, switchValue);
                    functionSwitch.setChecked(switchValue);
                    functionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            HomeCardItem.saveSwitch(key, isChecked);
                        }
                    });

                    linearLayout.addView(itemView);
                }
            }
            return linearLayout;
        }

        /**
         * Creates a page's web view with zoom and both scroll bars turned off, and changes no
         * other settings from their defaults.
         */
        public final WebView createWebView(Context context) {
            if (context == null) {
                return null;
            }
            WebView webView = new WebView(context);
            WebSettings setting = webView.getSettings();
            setting.setSupportZoom(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(
                        WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel(); // 证书校验失败时不加载页面
                }
            });
            return webView;
        }
    }

    /**
     * Shared by the dialog and the adapter: it is true only for a non-null style whose
     * functionItems list is non-null and non-empty.
     */
    public static boolean hasFunctionItems(PrivacyUiStyle uiConfig) {
        return uiConfig != null
                && uiConfig.functionItems != null
                && uiConfig.functionItems.size() > 0;
    }
}
