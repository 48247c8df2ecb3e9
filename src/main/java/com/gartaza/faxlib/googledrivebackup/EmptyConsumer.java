package com.gartaza.faxlib.googledrivebackup;

/**
 * Receives the backup chain's subscription and keeps nothing from it.
 */
public final class EmptyConsumer implements te.e_2 {
    @Override
    public final void accept(Object obj) {
        re.b_2 disposable = (re.b_2) obj;
    }
}
