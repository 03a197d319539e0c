/*
 * Mutable body for the credit calculation call, holding an agreement id and an amount; fields left
 * unset stay null, as when the test posts an empty instance.
 */
package ar.com.brarono.creditosimple.io.galicia;

import java.math.BigDecimal;

/**
 * Body of the credit calculation POST.
 */
public class CreditCalculationV2Request {

	private Long agreementId;

	private BigDecimal amount;

	public Long getAgreementId() {
		return agreementId;
	}

	public void setAgreementId(Long agreementId) {
		this.agreementId = agreementId;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

}
