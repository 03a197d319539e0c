package ar.com.brarono.creditosimple.entity.galicia;

/**
 * Tokens that the login answers, and their lifetime in seconds.
 */
public class TokenOAuth2Nera {

	private String accessToken;

	private String refreshToken;

	private String idToken;

	private Integer expiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getIdToken() {
		return idToken;
	}

	public Integer getExpiresIn() {
		return expiresIn;
	}

}
