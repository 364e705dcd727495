// Stand-in for the galdetix permission SDK (in-house, not served): base of the SDK's dialogs. Inflates
// getLayoutId(), lets the subclass bind its views, then routes its two buttons to the confirm listener.
package o00ooOoo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;

public abstract class BaseDialog extends DialogFragment {
    /** Receives the taps on links inside the dialog's text. */
    public OnPrivacyCallback dialogListener;
    public OnConfirmClickListener confirmListener;

    public abstract View getPositiveView();

    public abstract View getNegativeView();

    public abstract int getLayoutId();

    public abstract void initView(@NonNull View view, @Nullable Bundle savedInstanceState);

    public void setConfirmListener(OnConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setDialogListener(OnPrivacyCallback dialogListener) {
        this.dialogListener = dialogListener;
    }

    public boolean isDialogShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        initView(view, savedInstanceState);
        View positive = getPositiveView();
        if (positive != null) {
            positive.setOnClickListener(v -> {
                if (confirmListener != null) {
                    confirmListener.onPositiveClick(v);
                }
            });
        }
        View negative = getNegativeView();
        if (negative != null) {
            negative.setOnClickListener(v -> {
                if (confirmListener != null) {
                    confirmListener.onNegativeClick(v);
                }
            });
        }
    }
}
