/*
 * Callback contract with a single no-argument click notification method.
 */
package com.selrarex.app.interfaces;

public interface OnClickNext {
    void onClick();
}
