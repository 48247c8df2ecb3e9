/*
 * Used as doOnSubscribe for the backup stream; it receives the subscription's Disposable and takes
 * no action with it.
 */
package com.gartaza.faxlib.googledrivebackup;

public final class EmptyConsumer implements io.reactivex.functions.Consumer<Object> {
    @Override
    public final void accept(Object obj) {
        io.reactivex.disposables.Disposable disposable = (io.reactivex.disposables.Disposable) obj;
    }
}
