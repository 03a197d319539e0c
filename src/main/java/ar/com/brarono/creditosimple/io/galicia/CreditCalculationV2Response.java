package ar.com.brarono.creditosimple.io.galicia;

import java.math.BigDecimal;

/**
 * Answer of the credit calculation POST.
 */
public class CreditCalculationV2Response {

	private BigDecimal totalAmount;

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

}
