/*
 * Mutable body for the eligibility call with a farmer's cuit and an amount; unset fields stay
 * null, and the test posts one with neither set.
 */
package ar.com.brarono.creditosimple.io.galicia;

import java.math.BigDecimal;

/**
 * Body of the eligibility POST.
 */
public class EligibilityV2Request {

	private String farmerCuit;

	private BigDecimal amount;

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
