/*
 * Stand-in for the offer wall's screen, which lists the offer-wall service's offers (an ad
 * service, not rebuilt here): with no service it opens empty.
 */
package com.fenreren;

import android.app.Activity;

public class DianleOfferActivity extends Activity {
}
