package com.boot;

import com.badlogic.gdx.ApplicationListener;
import com.listener.AppEventListener;
import com.listener.IDialogTextListener;

import valvonix.AppListener;

/** Entry point the platform launcher talks to: it hands in its services and gets the game. */
public class GameM {
    /**
     * Stays null until the launcher calls setAppEventListener, so game code running before that
     * sees null here.
     */
    public static AppEventListener appEventListener;

    /**
     * Likewise null until setDialogTextListener is called.
     */
    public static IDialogTextListener dialogTextListener;

    public static void setAppEventListener(AppEventListener listener) {
        appEventListener = listener;
    }

    public static void setDialogTextListener(IDialogTextListener listener) {
        dialogTextListener = listener;
    }

    /** The game's ApplicationListener; creating it touches no GL state. */
    public static ApplicationListener getGame() {
        return AppListener.gI();
    }
}
