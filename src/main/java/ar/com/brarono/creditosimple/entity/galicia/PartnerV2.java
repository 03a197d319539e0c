/*
 * Read-only pair of a partner's cuit and keyName, with no setters.
 */
package ar.com.brarono.creditosimple.entity.galicia;

/**
 * A partner.
 */
public class PartnerV2 {

	private String cuit;

	private String keyName;

	public String getCuit() {
		return cuit;
	}

	public String getKeyName() {
		return keyName;
	}

}
