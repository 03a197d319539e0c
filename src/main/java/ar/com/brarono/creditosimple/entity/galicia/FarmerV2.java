/*
 * Holds a farmer's cuit and name, exposed only through getters.
 */
package ar.com.brarono.creditosimple.entity.galicia;

/**
 * A farmer.
 */
public class FarmerV2 {

	private String cuit;

	private String name;

	public String getCuit() {
		return cuit;
	}

	public String getName() {
		return name;
	}

}
