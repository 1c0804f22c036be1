/*
 * Wraps a single boolean, set at construction and changeable later through setIsKeyboardDown.
 */
package com.selrarex.app.events;

public class KeyBoardDown {
    private boolean isKeyboardDown;

    public KeyBoardDown(boolean isKeyboardDown) {
        this.isKeyboardDown = isKeyboardDown;
    }

    public boolean isKeyboardDown() {
        return isKeyboardDown;
    }

    public void setIsKeyboardDown(boolean isKeyboardDown) {
        this.isKeyboardDown = isKeyboardDown;
    }
}
