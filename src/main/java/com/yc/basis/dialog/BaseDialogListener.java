package com.yc.basis.dialog;

/**
 * A dialog's answer; override only the buttons you need.
 */
public interface BaseDialogListener {

    /**
     * CommonDialog always passes null as o. The empty defaults let a listener ignore either
     * button.
     */
    default void ok(Object o) {
    }

    default void cancel(Object o) {
    }
}
