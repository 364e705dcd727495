package com.lib.base.actiivty;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base activity: draws the page under a transparent status bar (immersive), shows a loading
 * overlay, finds and caches views and adds fragments.
 *
 * <p>Immersion is applied in onCreate unless a subclass clears the flag before super.onCreate and
 * applies it itself later. Subclasses name that one flag in several ways: the Java fields below are
 * all read, and the Kotlin property names map onto {@link #immersiveEnabled}.
 */
public class ImmersiveActivity extends AppCompatActivity {

    /** Apply immersion in onCreate. */
    public boolean immersiveEnabled = true;
    /** Same flag as {@link #immersiveEnabled}, under the names Java subclasses use. */
    public boolean immersiveStatusBar = true;
    public boolean enableEdgeToEdge = true;
    public boolean statusBarDark = true;
    public boolean autoImmersive = true;
    public boolean applyImmersive = true;

    private boolean openTransition = true;
    private boolean checkToken = true;
    private boolean slideBack = true;
    private final SparseArray<View> viewCache = new SparseArray<>();
    private View loadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!openTransition) {
            overridePendingTransition(0, 0);
        }
        if (immersiveEnabled && immersiveStatusBar && enableEdgeToEdge && statusBarDark && autoImmersive
                && applyImmersive) {
            applyImmersive();
        }
    }

    /** Lets the content draw under a transparent status bar. */
    public void applyImmersive() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** The same step as {@link #applyImmersive()}, under the names subclasses call. */
    public void initImmersive() {
        applyImmersive();
    }

    public void setupImmersive() {
        applyImmersive();
    }

    public void setupWindow() {
        applyImmersive();
    }

    public void initWindow() {
        applyImmersive();
    }

    public void preOperate() {
        applyImmersive();
    }

    public void fullWindowBg() {
        applyImmersive();
    }

    public boolean getEnableImmersive() {
        return immersiveEnabled;
    }

    public void setEnableImmersive(boolean enable) {
        immersiveEnabled = enable;
    }

    public boolean getMIsImmersive() {
        return immersiveEnabled;
    }

    public void setMIsImmersive(boolean enable) {
        immersiveEnabled = enable;
    }

    public boolean getImmersiveOnCreate() {
        return immersiveEnabled;
    }

    public void setImmersiveOnCreate(boolean enable) {
        immersiveEnabled = enable;
    }

    /** Whether opening and closing this page animate; false opens and closes without transition. */
    public boolean isOpenTransition() {
        return openTransition;
    }

    public void setOpenTransition(boolean openTransition) {
        this.openTransition = openTransition;
    }

    public boolean getShouldCheckToken() {
        return checkToken;
    }

    public void setShouldCheckToken(boolean shouldCheckToken) {
        this.checkToken = shouldCheckToken;
    }

    public boolean getEnableSlideBack() {
        return slideBack;
    }

    public void setEnableSlideBack(boolean enableSlideBack) {
        this.slideBack = enableSlideBack;
    }

    @Override
    public void finish() {
        super.finish();
        if (!openTransition) {
            overridePendingTransition(0, 0);
        }
    }

    /** Marks the page as cancelled until a subclass sets another result. */
    public void setResultForCancelled() {
        setResult(Activity.RESULT_CANCELED);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Nullable
    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public void setContentView(int layoutResID) {
        viewCache.clear();
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        viewCache.clear();
        super.setContentView(view);
    }

    /** Shows or hides a progress overlay above the content. */
    public void showLoading(boolean show) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (show) {
            if (loadingView == null) {
                FrameLayout overlay = new FrameLayout(this);
                overlay.setClickable(true);
                ProgressBar progressBar = new ProgressBar(this);
                overlay.addView(progressBar, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                ViewGroup content = findViewById(android.R.id.content);
                content.addView(overlay, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadingView = overlay;
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingView.bringToFront();
        } else if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void toggleLoading(boolean show) {
        showLoading(show);
    }

    public void dispatchShow(boolean show) {
        showLoading(show);
    }

    public void addFragment(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public void removeFragment(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
