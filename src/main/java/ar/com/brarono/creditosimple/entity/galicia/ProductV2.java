/*
 * Read-only pair of a credit product's id and keyName, both Strings.
 */
package ar.com.brarono.creditosimple.entity.galicia;

/**
 * A credit product.
 */
public class ProductV2 {

	private String id;

	private String keyName;

	public String getId() {
		return id;
	}

	public String getKeyName() {
		return keyName;
	}

}
