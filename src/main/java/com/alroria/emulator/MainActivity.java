/*
 * Builds the game screen: one InputView as the whole content, with the InputHandler as its touch
 * listener and the two helpers reachable through getters. MENU toggles layout editing through the
 * handler's TouchOverlay.
 */
package com.alroria.emulator;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alroria.input.TouchOverlay;
import com.alroria.views.InputView;

/**
 * The game screen: the emulator's picture under the touch controls that InputView draws.
 */
public class MainActivity extends Activity {
    private PrefsHelper prefsHelper;
    private MainHelper mainHelper;
    private InputHandler inputHandler;
    private InputView inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TouchOverlay's shown state is read through static calls and outlives this activity, so
        // resetShown runs before the handler and view exist.
        TouchOverlay.resetShown();
        prefsHelper = new PrefsHelper(this);
        mainHelper = new MainHelper(this);
        inputHandler = new InputHandler(this);
        inputView = new InputView(this);
        inputView.attachActivity(this);
        inputView.setOnTouchListener(inputHandler);
        setContentView(inputView);
    }

    /** MENU starts and ends editing the controls' layout. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            inputHandler.getTouchController().toggle();
            // Consumed, so MENU does nothing else.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public PrefsHelper getPrefsHelper() {
        return prefsHelper;
    }

    public MainHelper getMainHelper() {
        return mainHelper;
    }

    public InputHandler getInputHandler() {
        return inputHandler;
    }

    public InputView getInputView() {
        return inputView;
    }
} // end class
