/*
 * Single callback that MovableFloatingActionButton invokes when a tap should open its dialog.
 */
package com.tallavex.laxman.eonsquareappplus1;

public interface MovableFloatingActionButtonInterface {
    void onShowDialog();
}
