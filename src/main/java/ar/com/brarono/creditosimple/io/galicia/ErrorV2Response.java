package ar.com.brarono.creditosimple.io.galicia;

/**
 * Error body of any API answer.
 */
public class ErrorV2Response {

	private String message;

	public String getMessage() {
		return message;
	}

}
