/*
 * Callback contract with one method for a delivered result and another for cancellation.
 */
package com.gartaza.faxlib;

interface ResultCallback<T> {
    void onResult(T result);

    void onCancel();
}
