/*
 * Empty subclass of the SDK offer activity, declared in this package.
 */
package com.alroria.armwar;

import com.fenreren.DianleOfferActivity;

public class DView extends DianleOfferActivity {

} // end class
