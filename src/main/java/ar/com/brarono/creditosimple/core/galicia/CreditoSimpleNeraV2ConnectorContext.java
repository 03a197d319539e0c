/*
 * Supplies the base URL, key store, login credentials and a Nera-version support check for a
 * connector.
 */
package ar.com.brarono.creditosimple.core.galicia;

public interface CreditoSimpleNeraV2ConnectorContext {

	String getBaseUrl();
	
	String getKeyStorePath();
	
	String getKeyStorePassword();
	
	String getEmail();
	
	String getPassword();

	boolean supportsNeraVersion(String neraVersion);
	
}
