package detector;

import app.detector.BarcodeDetector;

/** Holds the page detector the Application registers at start. */
public final class DetectorProvider {
	private static BarcodeDetector instance;

	public static void setInstance(BarcodeDetector detector) {
		instance = detector;
	}

	public static BarcodeDetector getInstance() {
		return instance;
	}
}
