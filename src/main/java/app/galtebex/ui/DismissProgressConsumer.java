/*
 * Last step of the scan-edit chain: it ignores the incoming string and calls j on the spinner
 * ScanResultHandler created.
 */
package app.galtebex.ui;

import com.kaopiz.kprogresshud.f_2;

class DismissProgressConsumer implements io.reactivex.functions.Consumer<String> {

    f_2 progress;
    final ScanResultHandler scanHandler;

    public DismissProgressConsumer(ScanResultHandler scanHandler, f_2 progress) {
        this.scanHandler = scanHandler;
        this.progress = progress;
    }

    @Override
    public void accept(String s)
    {
        this.progress.j();
    }
}
