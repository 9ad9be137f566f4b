/*
 * Dialog button handler that cancels the dialog it belongs to; the CoinManager argument is not
 * kept.
 */
package com.alroria.armwar;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(CoinManager coinManager) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
