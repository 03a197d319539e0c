// Stand-in for the ar.com.brarono.commons library, which can't be had here: only what this project calls.
package ar.com.brarono.commons.rest.core;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.security.KeyStore;
import java.util.Map;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ContextResolver;

/**
 * Jersey client that sends JSON to base URL + path, with the headers of its RestSecurityManager.
 */
public class RestConnector {

	private final String baseUrl;

	private final RestSecurityManager securityManager;

	private final Client client;

	public RestConnector(RestConnectorEnvironment environment, RestSecurityManager securityManager) {
		this.baseUrl = environment.baseUrl;
		this.securityManager = securityManager;
		ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		ClientBuilder builder = ClientBuilder.newBuilder().register(new ContextResolver<ObjectMapper>() {
			@Override
			public ObjectMapper getContext(Class<?> type) {
				return mapper;
			}
		});
		try {
			if (environment.keyStorePath != null) {
				builder.keyStore(load(environment.keyStorePath, environment.keyStorePassword), environment.keyStorePassword.toCharArray());
			}
			if (environment.trustStorePath != null) {
				builder.trustStore(load(environment.trustStorePath, environment.trustStorePassword));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		this.client = builder.build();
	}

	private static KeyStore load(String path, String password) throws Exception {
		return KeyStore.getInstance(new File(path), password.toCharArray());
	}

	public <T> T genericGet(Map<String, Object> queryParams, Class<T> responseClass, Class<?> errorClass, String path) throws RestConnectorException {
		return send(queryParams, null, responseClass, errorClass, path);
	}

	public <T> T genericPost(Object body, Class<T> responseClass, Class<?> errorClass, String path) throws RestConnectorException {
		return send(null, Entity.json(body), responseClass, errorClass, path);
	}

	/**
	 * Sends a GET, or a POST when there is a body. A 401 is sent once more when the security manager asks for a retry.
	 */
	private <T> T send(Map<String, Object> queryParams, Entity<?> body, Class<T> responseClass, Class<?> errorClass, String path) throws RestConnectorException {
		WebTarget target = client.target(baseUrl + path);
		if (queryParams != null) {
			for (Map.Entry<String, Object> param : queryParams.entrySet()) {
				target = target.queryParam(param.getKey(), param.getValue());
			}
		}
		try {
			Response response = invoke(target, body);
			if (response.getStatus() == 401 && securityManager.retryOnUnauthorized()) {
				response.close();
				response = invoke(target, body);
			}
			if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
				throw new RestConnectorException(response.getStatus(), response.readEntity(errorClass));
			}
			return response.readEntity(responseClass);
		} catch (ProcessingException e) {
			throw new RestConnectorException(e);
		}
	}

	private Response invoke(WebTarget target, Entity<?> body) throws RestConnectorException {
		return securityManager.addHeaders(target.request(MediaType.APPLICATION_JSON)).method(body == null ? "GET" : "POST", body);
	}

}
