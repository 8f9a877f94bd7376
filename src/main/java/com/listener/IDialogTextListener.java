package com.listener;

import com.badlogic.gdx.Input;

/** Native dialogs the platform shows for the game: a text input box and a message box. */
public interface IDialogTextListener {
    /**
     * The entered text comes back later through the listener's input or canceled, not as a return
     * value.
     */
    void showTextInputDialog(Input.TextInputListener listener, String title, String text, String hint);

    /** Shows a blocking message box; returns the chosen option, or -1 when it is closed. */
    int showOptionDialog(String title, String message);
}
