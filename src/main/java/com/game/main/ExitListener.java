package com.game.main;

/**
 * Told when the user confirmed leaving the game; the game then closes itself.
 */
public interface ExitListener {
    /**
     * Called at most as the subclass decides. The listener then closes the game.
     */
    void exit();
}
