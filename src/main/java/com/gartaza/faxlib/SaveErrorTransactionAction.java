/*
 * Transaction body for the Error path of SaveJobResultEmitter; it passes the job to its q method
 * with the given database wrapper.
 */
package com.gartaza.faxlib;

import ee.DatabaseWrapper;

import fe.ITransaction;

class SaveErrorTransactionAction implements ITransaction {
    final SaveJobResultEmitter parent;

    SaveErrorTransactionAction(SaveJobResultEmitter parent) {
        this.parent = parent;
    }


    @Override
    public void execute(DatabaseWrapper db) {
        parent.mapper.job.q(db);
    }


}
