/*
 * Mutable body for creating an order: agreement id, farmer cuit and amount. The test sets only
 * cuit and amount, leaves agreementId null, and reads those two back through OrderV2.
 */
package ar.com.brarono.creditosimple.io.galicia;

import java.math.BigDecimal;

/**
 * Body of the order POST.
 */
public class OrderV2Request {

	private Long agreementId;

	private String farmerCuit;

	private BigDecimal amount;

	public Long getAgreementId() {
		return agreementId;
	}

	public void setAgreementId(Long agreementId) {
		this.agreementId = agreementId;
	}

	public String getFarmerCuit() {
		return farmerCuit;
	}

	public void setFarmerCuit(String farmerCuit) {
		this.farmerCuit = farmerCuit;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

}
