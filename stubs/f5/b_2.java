// Stand-in for AndroidPdfViewer's FitPolicy under its short name `f5.b_2` (not served).
package f5;

public enum b_2 {
    BOTH
}
