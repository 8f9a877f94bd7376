package com.valvonix.langlalau.handler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Runs on the Swing thread: shows an input box with the given title, text and hint, then hands the
 * result to the listener on the game thread (input(text), or canceled() when the box is closed).
 */
public class InputDialogHandler implements Runnable {
    private final JDialog owner;
    private final Input.TextInputListener listener;
    private final String title;
    private final String text;
    private final String hint;

    public InputDialogHandler(JDialog owner, Input.TextInputListener listener, String title, String text, String hint) {
        this.owner = owner;
        this.listener = listener;
        this.title = title;
        this.text = text;
        this.hint = hint;
    }

    @Override
    public void run() {
        // Null selection values give a free-text field prefilled with text; hint is shown as the
        // message. Null text or hint shows as empty.
        Object value = JOptionPane.showInputDialog(owner, hint == null ? "" : hint, title,
                JOptionPane.PLAIN_MESSAGE, null, null, text == null ? "" : text);
        // A null result means the box was cancelled or closed, which leads to canceled(). An empty
        // entry still goes to input("").
        final String result = value == null ? null : value.toString();
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.canceled();
                } else {
                    listener.input(result);
                }
            }
        };
        // Without a libGDX app the listener is called directly on this Swing thread.
        if (Gdx.app != null) {
            Gdx.app.postRunnable(deliver);
        } else {
            deliver.run();
        }
    }
}
