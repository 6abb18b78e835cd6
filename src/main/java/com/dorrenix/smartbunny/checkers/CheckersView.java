package com.dorrenix.smartbunny.checkers;

/**
 * Receives board, status and dialog updates from the checkers game.
 */
public interface CheckersView
{
    /** Redraws the board from the game's cells. */
    void refreshBoard();

    /** Shows {@code status} in the status line. */
    void setStatus(String status);

    /** Opens a dialog with {@code message}; {@code context} tags the answer, {@code buttons} the button set. */
    void showDialog(String message, String context, int buttons);
}
