/*
 * Builds a title bar with a back icon on the left and a centered source/target language chooser,
 * where either language can be changed from a list shown in a bottom dialog. setInputLanguages
 * stores the shared language list and seeds both labels. A tap on either half of the chooser opens
 * showLanguagePicker, which gets its options from getLanguageOptions. On a pick,
 * applyLanguageSelection writes the name into the label text and the code into its tag, and a new
 * source also runs updateTargetLanguage so the target fits that source. getSourceLanguage and
 * getTargetLanguage read the codes back from the tags.
 */
package com.smart.scan.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.base.ui.drawable.PressedRippleDrawable;
import com.smart.scan.R;
import com.smart.scan.homepage.home.bean.InputLanguage;
import com.smart.scan.homepage.home.bean.Language;

import java.util.ArrayList;
import java.util.List;

import util.ClickGuard;
import util.DisplayUtils;
import utils.DialogUtils;

/**
 * 图片翻译titlebar
 */
public class TransCropResultTitleBar extends FrameLayout implements View.OnClickListener {

    public Context context;
    /**
     * Read by the picker and the update methods. It stays null until setInputLanguages runs, and
     * while it is null the picker gets no options and the target is never adjusted.
     */
    public List<InputLanguage> inputLanguages;
    public static final int ICON_WIDTH = DisplayUtils.dp2px(40);
    public static final int ICON_HEIGHT = DisplayUtils.dp2px(40);

    public ImageView backButton;
    /**
     * Each label keeps the visible language name as its text and the language code as its tag. The
     * picker compares names, while callers read codes.
     */
    public TextView sourceLanguageView, targetLanguageView;

    public TransCropResultTitleBar(Context context) {
        this(context, null);
    }

    public TransCropResultTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransCropResultTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The back icon is added first and the chooser second, so the centered chooser draws over the
     * left icon wherever they overlap. Only the from and to containers listen for clicks; the
     * inner text views are kept so later code can rewrite them.
     */
    public final void initViews(Context context) {
        this.context = context;
        backButton = new ImageView(context);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ICON_WIDTH, ICON_HEIGHT);
        layoutParams.setMargins(DisplayUtils.dp2px(5), 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        ViewCompat.setBackground(backButton, new PressedRippleDrawable());
        addView(backButton, layoutParams);
        backButton.setImageResource(R.drawable.titlebar_back);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_trans_class_choose, this, false);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(view, params);
        view.findViewById(R.id.from).setOnClickListener(this);
        view.findViewById(R.id.to).setOnClickListener(this);
        sourceLanguageView = view.findViewById(R.id.trans_from);
        targetLanguageView = view.findViewById(R.id.trans_to);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }
        // Taps that ClickGuard.isFastClick flags are dropped before any picker is built.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.from: {
                showLanguagePicker(true);
                break;
            }
            case R.id.to: {
                showLanguagePicker(false);
                break;
            }
        }
    }

    /**
     * Only the back icon gets this listener, and the bar sets none itself, so leaving the screen
     * is entirely up to the caller.
     */
    public void setBackClickListener(OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public static void onDialogShow(DialogInterface dialog) {
    }

    /**
     * Both labels are read before the dialog is built, so the lambda keeps the target text as it
     * was when the picker opened, and updateTargetLanguage later checks that value rather than the
     * live label. fromSource picks the list: all input languages, or the targets of the current
     * source.
     */
    public final void showLanguagePicker(final boolean fromSource) {
        final String source = sourceLanguageView.getText().toString();
        final String target = targetLanguageView.getText().toString();
        List<Language> languages = getLanguageOptions(fromSource, source);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(TransCropResultTitleBar::onDialogShow);
        DialogUtils.applyStyle(dialog);
        View content = LayoutInflater.from(context).inflate(R.layout.layout_trans_class_choose_dialog, null);
        RecyclerView recyclerView = content.findViewById(R.id.rv_trans_class);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        TransClassAdapter adapter = new TransClassAdapter(context, languages, fromSource ? source : target);
        adapter.setOnItemClickListener(
                (name, code) -> applyLanguageSelection(fromSource, target, dialog, name, code)
        );
        recyclerView.setAdapter(adapter);
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();
        // The list height grows with the options but is capped at ten rows. For example, 3 options
        // give 3 × dp2px(48), 15 options give 10 × dp2px(48), and a null or empty list still
        // reserves one row.
        if (languages != null && languages.size() > 0) {
            params.height = DisplayUtils.dp2px(48) * Math.min(languages.size(), 10);
        } else {
            params.height = DisplayUtils.dp2px(48);
        }
        recyclerView.setLayoutParams(params);
        dialog.setContentView(content);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DisplayUtils.getScreenWidth();
        // The window spans the full screen width and is dp2px(60) taller than the list.
        attributes.height = params.height + DisplayUtils.dp2px(60);
        window.setAttributes(attributes);
    }

    /**
     * A source pick rewrites the source label and may then replace the target, while a target pick
     * only rewrites the target label. The dialog is dismissed after the labels change.
     */
    private void applyLanguageSelection(
            boolean fromSource,
            String originalTarget,
            AlertDialog dialog,
            String name,
            String code
    ) {
        if (fromSource) {
            sourceLanguageView.setText(name);
            sourceLanguageView.setTag(code);
            updateTargetLanguage(name, originalTarget);
        } else {
            targetLanguageView.setText(name);
            targetLanguageView.setTag(code);
        }
        dialog.dismiss();
    }

    /**
     * Stops at the first input language whose name equals selectedSource. If that language's
     * targets contain expectedTarget by name, the target label is kept; otherwise it falls back to
     * the target flagged selected. For example, with targets A (selected) and B, a current target
     * C becomes A, while a current target B stays B. No match, no targets, or no flagged target
     * leaves the label unchanged.
     */
    public final void updateTargetLanguage(String selectedSource, String expectedTarget) {
        if (inputLanguages == null) {
            return;
        }
        for (InputLanguage item : inputLanguages) {
            if (item == null || !TextUtils.equals(item.name, selectedSource)) {
                continue;
            }
            if (item.targets == null || item.targets.size() == 0) {
                return;
            }
            String defaultName = "";
            String defaultCode = "";
            for (Language language : item.targets) {
                // There is no break here because the loop must keep looking for expectedTarget, so
                // a later flagged entry overwrites an earlier default.
                if (language.selected) {
                    defaultName = language.name;
                    defaultCode = language.code;
                }
                if (TextUtils.equals(language.name, expectedTarget)) {
                    return;
                }
            }
            if (!TextUtils.isEmpty(defaultName)) {
                targetLanguageView.setText(defaultName);
                targetLanguageView.setTag(defaultCode);
            }
            return;
        }
    }

    /**
     * Returns fresh Language copies, keeping the adapter's list apart from inputLanguages. It
     * returns null only when no languages were set, and on the target side a source name with no
     * match gives an empty list.
     */
    public final List<Language> getLanguageOptions(boolean fromSource, String source) {
        if (inputLanguages == null) {
            return null;
        }
        ArrayList<Language> target = new ArrayList<>();
        if (!fromSource) {
            for (InputLanguage item : inputLanguages) {
                if (TextUtils.equals(item.name, source)) {
                    if (item.targets != null) {
                        for (Language language : item.targets) {
                            target.add(
                                    new Language(language.name, language.code, language.selected));
                        }
                    }
                    break;
                }
            }
        } else {
            for (InputLanguage item : inputLanguages) {
                target.add(new Language(item.name, item.code, item.selected));
            }
        }
        return target;
    }

    /**
     * Returns the stored code, not the shown name, and this is null until a language has been
     * applied because a View's tag starts out null.
     */
    public String getSourceLanguage() {
        if (sourceLanguageView == null) {
            return "";
        }
        return (String) sourceLanguageView.getTag();
    }

    public String getTargetLanguage() {
        if (targetLanguageView == null) {
            return "";
        }
        return (String) targetLanguageView.getTag();
    }

    /**
     * The list is stored even when empty, in which case the labels are left as they were.
     * Otherwise the first input language flagged selected becomes the source, and its first
     * flagged target becomes the target; if it has no flagged target, the target label keeps its
     * earlier value.
     */
    public void setInputLanguages(List<InputLanguage> inputLanguages) {
        this.inputLanguages = inputLanguages;
        if (inputLanguages == null || inputLanguages.size() == 0) {
            return;
        }
        for (InputLanguage item : this.inputLanguages) {
            if (item.selected) {
                sourceLanguageView.setText(item.name);
                sourceLanguageView.setTag(item.code);
                if (item.targets != null) {
                    for (Language language : item.targets) {
                        if (language.selected) {
                            targetLanguageView.setText(language.name);
                            targetLanguageView.setTag(language.code);
                            break;
                        }
                    }
                }
                break;
            }
        }
    }
}
