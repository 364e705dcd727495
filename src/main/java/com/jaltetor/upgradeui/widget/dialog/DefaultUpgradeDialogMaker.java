/*
 * Supplies the update dialog's layout and views through IUpgradeDialogMaker. bindContentView keeps
 * the inflated content view and applies any style set earlier with setCustomStyle, and each getter
 * looks its view up by id in that root. Before bindContentView and after destory, the getters
 * return null.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;
import com.jaltetor.commonlib.utils.ImageLoader;
import com.jaltetor.upgradeui.R;

import upgradesupport.UpdateDataUtils;

/**
 * The SDK's own update dialog layout; the server may restyle it (background picture or colour,
 * version, button and button-text colours). A colour of 0 keeps the layout's own.
 */
public class DefaultUpgradeDialogMaker implements IUpgradeDialogMaker {
    private View root;
    private String background;
    private int versionColor, controlColor, controlTextColor, progressColor;

    /**
     * The style is applied only inside bindContentView, so it must be set before that call; later
     * calls change nothing already shown.
     */
    public void setCustomStyle(String background, int versionColor, int controlColor, int controlTextColor, int progressColor) {
        this.background = background;
        this.versionColor = versionColor;
        this.controlColor = controlColor;
        this.controlTextColor = controlTextColor;
        this.progressColor = progressColor;
    }

    @Override
    public int getContentViewId() {
        return R.layout.update2345_dialog;
    }

    @Override
    public void bindContentView(FrameLayout contentView) {
        root = contentView;
        // A background starting with "http" is loaded as an image into the header. Anything else
        // goes through UpdateDataUtils.parseColor, and a result of 0 leaves the card's background
        // alone.
        if (background != null && background.startsWith("http")) {
            ImageLoader.load((ImageView) root.findViewById(R.id.update2345_header), background);
        } else if (UpdateDataUtils.parseColor(background) != 0) {
            root.findViewById(R.id.update2345_card).setBackgroundColor(UpdateDataUtils.parseColor(background));
        }
        if (versionColor != 0) {
            getVersionTiTleView().setTextColor(versionColor);
        }
        if (controlColor != 0) {
            // The confirm button gets a new rounded shape in controlColor, with a radius of 20dp
            // in pixels; for example, 60 px at density 3.0.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(controlColor);
            shape.setCornerRadius(20 * root.getResources().getDisplayMetrics().density);
            getConfirmView().setBackground(shape);
        }
        if (controlTextColor != 0) {
            getConfirmView().setTextColor(controlTextColor);
        }
    }

    @Override
    public TextView getVersionTiTleView() {
        return root == null ? null : (TextView) root.findViewById(R.id.update2345_version);
    }

    @Override
    public View getDownloadFinishView() {
        return root == null ? null : root.findViewById(R.id.update2345_download_finish);
    }

    @Override
    public TextView getContentView() {
        return root == null ? null : (TextView) root.findViewById(R.id.update2345_content);
    }

    @Override
    public TextView getConfirmView() {
        return root == null ? null : (TextView) root.findViewById(R.id.update2345_confirm);
    }

    @Override
    public CharSequence getFreeFlowConfirmContent() {
        // Returns null because this layout has no separate free-flow confirm text.
        return null;
    }

    @Override
    public View getCancelView() {
        return root == null ? null : root.findViewById(R.id.update2345_cancel);
    }

    @Override
    public View getIgnoreVersionView() {
        return root == null ? null : root.findViewById(R.id.update2345_ignore);
    }

    @Override
    public void destory() {
        // Dropping the root stops holding the view tree once the dialog goes, and the getters then
        // return null.
        root = null;
    }
}
