// Stand-in for the galdetix permission SDK (in-house, not served): the two buttons of an SDK dialog.
package com.galdetix.permissionsdk.listener;

import android.view.View;

public interface OnConfirmClickListener {
    void onNegativeClick(View view);

    void onPositiveClick(View view);
}
