// Stand-in for the ar.com.brarono.commons library, which can't be had here: only what this project calls.
package ar.com.brarono.commons.rest.core;

/**
 * Where a RestConnector sends its requests, and the key and trust stores it uses for TLS.
 */
public class RestConnectorEnvironment {

	final String baseUrl;

	final String keyStorePath;

	final String keyStorePassword;

	final String trustStorePath;

	final String trustStorePassword;

	public RestConnectorEnvironment(String baseUrl, String keyStorePath, String keyStorePassword, String trustStorePath, String trustStorePassword) {
		this.baseUrl = baseUrl;
		this.keyStorePath = keyStorePath;
		this.keyStorePassword = keyStorePassword;
		this.trustStorePath = trustStorePath;
		this.trustStorePassword = trustStorePassword;
	}

}
