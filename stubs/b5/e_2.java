// Stand-in for AndroidPdfViewer's OnPageChangeListener under its short name `b5.e_2` (not served):
// `a(page, pageCount)` when the shown page changes.
package b5;

public interface e_2 {
    void a(int page, int pageCount);
}
