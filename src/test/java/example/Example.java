/*
 * Supplies the connector's settings from three values and, when run as a program, prints the
 * keyName of each product and then of each partner. As a CreditoSimpleNeraV2ConnectorContext it
 * returns base URL, email and password as given, null for both key store values, and accepts only
 * Nera version "2".
 */
package example;

import ar.com.brarono.creditosimple.core.galicia.CreditoSimpleNeraV2Connector;
import ar.com.brarono.creditosimple.core.galicia.CreditoSimpleNeraV2ConnectorContext;
import ar.com.brarono.creditosimple.entity.galicia.PartnerV2;
import ar.com.brarono.creditosimple.entity.galicia.ProductV2;

/**
 * Prints the products and partners of the API. Arguments: base URL, email, password; no key store.
 */
public class Example implements CreditoSimpleNeraV2ConnectorContext {

	private final String baseUrl;

	private final String email;

	private final String password;

	public Example(String baseUrl, String email, String password) {
		this.baseUrl = baseUrl;
		this.email = email;
		this.password = password;
	}

	public static void main(String[] args) throws Exception {
		// Fewer than three arguments ends in ArrayIndexOutOfBoundsException before any request is
		// sent.
		CreditoSimpleNeraV2Connector connector = new CreditoSimpleNeraV2Connector(new Example(args[0], args[1], args[2]));
		for (ProductV2 product : connector.getProducts()) {
			System.out.println("Product: " + product.getKeyName());
		}
		for (PartnerV2 partner : connector.getPartners()) {
			System.out.println("Partner: " + partner.getKeyName());
		}
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getKeyStorePath() {
		return null;
	}

	public String getKeyStorePassword() {
		return null;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public boolean supportsNeraVersion(String neraVersion) {
		// Calling equals on the literal makes a null version give false instead of throwing.
		return "2".equals(neraVersion);
	}

}
