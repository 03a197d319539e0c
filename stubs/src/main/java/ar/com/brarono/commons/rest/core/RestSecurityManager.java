// Stand-in for the ar.com.brarono.commons library, which can't be had here: only what this project calls.
package ar.com.brarono.commons.rest.core;

import javax.ws.rs.client.Invocation;

/**
 * Adds the security headers to every request of a RestConnector and decides about retries.
 */
public interface RestSecurityManager {

	Invocation.Builder addHeaders(Invocation.Builder builder) throws RestConnectorException;

	boolean getDisableHTTPSErrors();

	boolean retryOnUnauthorized();

}
