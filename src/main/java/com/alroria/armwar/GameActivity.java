/*
 * Empty subclass of the widget MainActivity, declared in this package.
 */
package com.alroria.armwar;

import com.zalnolix.widget.MainActivity;

public class GameActivity extends MainActivity {
} // end class
