/*
 * Callback that receives two integers when the pair changes.
 */
package app.fax2;

public interface IntPairListener {
	public void onPairChanged(int first, int second);
}
