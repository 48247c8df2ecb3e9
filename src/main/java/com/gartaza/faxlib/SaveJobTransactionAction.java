/*
 * Transaction body for the Sent path of SaveJobResultEmitter; it passes the job to its q method
 * with the given database wrapper.
 */
package com.gartaza.faxlib;

import ee.DatabaseWrapper;

import fe.ITransaction;

class SaveJobTransactionAction implements ITransaction {
    final SaveJobResultEmitter parent;

    SaveJobTransactionAction(SaveJobResultEmitter parent) {
        this.parent = parent;
    }


    @Override
    public void execute(DatabaseWrapper db) {
        parent.mapper.job.q(db);
    }
}
