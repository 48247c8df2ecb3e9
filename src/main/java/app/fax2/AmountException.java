/*
 * Checked exception that carries a minimum and a maximum BigDecimal bound, stored as given and
 * read back through getters.
 */
package app.fax2;

import java.math.BigDecimal;

public class AmountException extends Exception {
	BigDecimal minimum;
	BigDecimal maximum;
	
	public AmountException(BigDecimal minimum, BigDecimal maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}
	
	public BigDecimal getMaximum() {
		return maximum;
	}
	
	public BigDecimal getMinimum() {
		return minimum;
	}
}
