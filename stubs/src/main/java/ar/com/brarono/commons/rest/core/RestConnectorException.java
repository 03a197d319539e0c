// Stand-in for the ar.com.brarono.commons library, which can't be had here: only what this project calls.
package ar.com.brarono.commons.rest.core;

/**
 * A failed request: the HTTP status and the error body of an error answer, or the cause when there was no answer.
 */
public class RestConnectorException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int status;

	private final Object error;

	public RestConnectorException(int status, Object error) {
		super("HTTP " + status);
		this.status = status;
		this.error = error;
	}

	public RestConnectorException(Throwable cause) {
		super(cause);
		this.status = 0;
		this.error = null;
	}

	public int getStatus() {
		return status;
	}

	public Object getError() {
		return error;
	}

}
