/*
 * Empty subclass of the SDK offer help service, declared in this package.
 */
package com.alroria.armwar;

import com.fenreren.DianleOfferHelpService;

public class DServer extends DianleOfferHelpService {

} // end class
