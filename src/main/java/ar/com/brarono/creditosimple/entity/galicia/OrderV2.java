package ar.com.brarono.creditosimple.entity.galicia;

import java.math.BigDecimal;

/**
 * An order as the API keeps it.
 */
public class OrderV2 {

	private String id;

	private String farmerCuit;

	private BigDecimal amount;

	public String getId() {
		return id;
	}

	public String getFarmerCuit() {
		return farmerCuit;
	}

	public BigDecimal getAmount() {
		return amount;
	}

}
