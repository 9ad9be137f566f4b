/*
 * Dialog button handler that opens the SDK offer list through Dianle.showOffers; the CoinManager
 * argument is not kept.
 */
package com.alroria.armwar;

import android.content.DialogInterface;

import com.fenreren.Dianle;

final class OffersClickListener implements DialogInterface.OnClickListener {
    OffersClickListener(CoinManager coinManager) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Dianle.showOffers();
    }
}
