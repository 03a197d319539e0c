/*
 * Calls a remote credit REST service through a RestConnector for products, partners, agreements,
 * orders, farmers, eligibility, credit calculation and metrics, and also acts as that connector's
 * RestSecurityManager. Each public call builds a relative path and delegates to genericGet or
 * genericPost, with error bodies mapped to ErrorV2Response. The access, refresh and id tokens live
 * in a SimpleCache, and a cache miss triggers a login POST that stores all three with the returned
 * expiry. The doingLogin flag is set only while that login POST runs, and it keeps header
 * injection and unauthorized retries from nesting another login inside it.
 */
package ar.com.brarono.creditosimple.core.galicia;

import ar.com.brarono.commons.rest.core.RestConnector;
import ar.com.brarono.commons.rest.core.RestConnectorEnvironment;
import ar.com.brarono.commons.rest.core.RestConnectorException;
import ar.com.brarono.commons.rest.core.RestSecurityManager;
import ar.com.brarono.commons.util.SimpleCache;
import ar.com.brarono.commons.util.SimpleCacheManager;
import ar.com.brarono.commons.util.StringUtil;
import ar.com.brarono.creditosimple.entity.galicia.AgreementV2;
import ar.com.brarono.creditosimple.entity.galicia.FarmerV2;
import ar.com.brarono.creditosimple.entity.galicia.OrderV2;
import ar.com.brarono.creditosimple.entity.galicia.PartnerV2;
import ar.com.brarono.creditosimple.entity.galicia.ProductV2;
import ar.com.brarono.creditosimple.entity.galicia.TokenOAuth2Nera;
import ar.com.brarono.creditosimple.io.galicia.CreditCalculationV2Request;
import ar.com.brarono.creditosimple.io.galicia.CreditCalculationV2Response;
import ar.com.brarono.creditosimple.io.galicia.EligibilityV2Request;
import ar.com.brarono.creditosimple.io.galicia.EligibilityV2Response;
import ar.com.brarono.creditosimple.io.galicia.ErrorV2Response;
import ar.com.brarono.creditosimple.io.galicia.OrderV2Request;
import ar.com.brarono.creditosimple.io.galicia.OrderV2Response;

import java.util.Map;

import javax.ws.rs.client.Invocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CreditoSimpleNeraV2Connector implements RestSecurityManager {

	private static final Logger log = LogManager.getLogger(CreditoSimpleNeraV2Connector.class);
	
	/**
	 * Built in the constructor with this object as its security manager, so requests it sends can
	 * call back into addHeaders and retryOnUnauthorized.
	 */
	private final RestConnector restConnector;

	/**
	 * The email and password are posted to /auth/login and kept for the object's lifetime, so
	 * login can run again whenever a token is missing or rejected.
	 */
	private final String email;

	private final String password;

	/**
	 * Token store: login writes entries with the server's expiry, and getToken reads them and logs
	 * in again once an entry is gone.
	 */
	private final SimpleCache cache;

	/**
	 * The three keys are always written together by login with the same lifetime, so they expire
	 * as a set and one miss refreshes all of them.
	 */
	private final String accessTokenCacheKey;

	private final String refreshTokenCacheKey;

	private final String idTokenCacheKey;
	
	/**
	 * True only while the login POST is in flight; addHeaders and retryOnUnauthorized read it so
	 * the login request never needs a token itself.
	 */
	private boolean doingLogin;
	
	/**
	 * Reads the context once: the base URL and key store go into the RestConnectorEnvironment, and
	 * no token is fetched until the first authenticated request needs one.
	 */
	public CreditoSimpleNeraV2Connector(CreditoSimpleNeraV2ConnectorContext context) {
		this.cache = SimpleCacheManager.getInstance().getCache(CreditoSimpleNeraV2Connector.class.getName());
		this.accessTokenCacheKey = SimpleCacheManager.buildKey("accessToken");
		this.refreshTokenCacheKey = SimpleCacheManager.buildKey("refreshToken");
		this.idTokenCacheKey = SimpleCacheManager.buildKey("idToken");
		String baseUrl = context.getBaseUrl();
		this.email = context.getEmail();
		this.password = context.getPassword();
		log.debug("Creando conector para CreditoSimple Galicia con baseUrl [" + baseUrl + "] y email [" + email + "]");
		RestConnectorEnvironment environment = new RestConnectorEnvironment(baseUrl, context.getKeyStorePath(), context.getKeyStorePassword(), null, null);
		restConnector = new RestConnector(environment, this);
	}

	public ProductV2[] getProducts() throws RestConnectorException {
		String path = "/products";
		log.debug("[getProducts] Por consultar productos con path [{}]", path);
		return restConnector.genericGet(null, ProductV2[].class, ErrorV2Response.class, path);
	}

	public ProductV2 getProductByKeyName(String productKeyName) throws RestConnectorException {
		String path = "/products/" + productKeyName;
		log.debug("[getProducts] Por consultar producto con keyName [{}] y path [{}]", productKeyName, path);
		return restConnector.genericGet(null, ProductV2.class, ErrorV2Response.class, path);
	}

	public PartnerV2[] getPartners() throws RestConnectorException {
		String path = "/partners";
		log.debug("[getPartners] Por consultar partners con path [{}]", path);
		return restConnector.genericGet(null, PartnerV2[].class, ErrorV2Response.class, path);
	}

	public PartnerV2 getPartnerByKeyName(String partnerKeyName) throws RestConnectorException {
		String path = "/partners/" + partnerKeyName;
		log.debug("[getPartners] Por consultar partners con keyName [{}] y path [{}]", partnerKeyName, path);
		return restConnector.genericGet(null, PartnerV2.class, ErrorV2Response.class, path);
	}

	public String[] getAgreementsLoanTypes() throws RestConnectorException {
		String path = "/agreements/loan-types";
		log.debug("[getAgreementsLoanTypes] Por consultar tipos de prestamos de convenios con path [{}]", path);
		return restConnector.genericGet(null, String[].class, ErrorV2Response.class, path);
	}

	public AgreementV2 getAgreementDetails(Long agreementId) throws RestConnectorException {
		String path = "/agreements/details/" + agreementId;
		log.debug("[getAgreementsLoanTypes] Por consultar detalles convenio [{}] con path [{}]", agreementId, path);
		return restConnector.genericGet(null, AgreementV2.class, ErrorV2Response.class, path);
	}

	/**
	 * Passes null as the segment, so the resulting path never has a /segments part.
	 */
	public AgreementV2[] getAgreementsByMerchantCuit(String merchantCuit, String segmentName, String loanType, String farmerCuit, String productId, String partnerCuit, String productKeyName) throws RestConnectorException {
		return getAgreements(merchantCuit, null, loanType, farmerCuit, productId, partnerCuit, productKeyName);
	}

	public AgreementV2[] getAgreementsByMerchantCuitAndSegmentName(String merchantCuit, String segmentName, String loanType, String farmerCuit, String productId, String partnerCuit, String productKeyName) throws RestConnectorException {
		return getAgreements(merchantCuit, segmentName, loanType, farmerCuit, productId, partnerCuit, productKeyName);
	}

//GET {Base_URL}/agreements/:merchant_cuit[/segments/:segment_name]?loan_type={loanType}&farmer_cuit={farmerCuit}&product_id={productId}&partner_cuit={partnerCuit}&product_key_name={productKeyName}
	private AgreementV2[] getAgreements(String merchantCuit, String segmentName, String loanType, String farmerCuit, String productId, String partnerCuit, String productKeyName) throws RestConnectorException {
		// Optional parts are added only when non-empty. paramSep starts as '?' and turns into '&'
		// after the first query parameter, so merchantCuit 20, loanType X and productId 7, with
		// the rest empty, give /agreements/20?loan_type=X&product_id=7. Values are appended
		// exactly as given.
		String path = "/agreements/" + merchantCuit;
		if (StringUtil.isNotEmpty(segmentName)) {
			path += "/segments/" + segmentName;
		}
		char paramSep = '?';
		if (StringUtil.isNotEmpty(loanType)) {
			path += paramSep + "loan_type=" + loanType;
			paramSep = '&';
		}
		if (StringUtil.isNotEmpty(farmerCuit)) {
			path += paramSep + "farmer_cuit=" + farmerCuit;
			paramSep = '&';
		}
		if (StringUtil.isNotEmpty(productId)) {
			path += paramSep + "product_id=" + productId;
			paramSep = '&';
		}
		if (StringUtil.isNotEmpty(partnerCuit)) {
			path += paramSep + "partner_cuit=" + partnerCuit;
			paramSep = '&';
		}
		// This is the last parameter, so paramSep no longer needs updating.
		if (StringUtil.isNotEmpty(productKeyName)) {
			path += paramSep + "product_key_name=" + productKeyName;
		}
		log.debug("[getAgreements] Por consultar convenios con path [{}]", path);
		return restConnector.genericGet(null, AgreementV2[].class, ErrorV2Response.class, path);
	}

	public OrderV2 getOrder(String orderId) throws RestConnectorException {
		String path = "/order/" + orderId;
		log.debug("[getOrder] Por consultar order [{}] y path [{}]", orderId, path);
		return restConnector.genericGet(null, OrderV2.class, ErrorV2Response.class, path);
	}

	public OrderV2Response postOrder(OrderV2Request orderRequest) throws RestConnectorException {
		String path = "/order";
		log.debug("[postOrder] Por crear order [{}]", orderRequest);
		return restConnector.genericPost(orderRequest, OrderV2Response.class, ErrorV2Response.class, path);
	}

	public FarmerV2 getFarmer(String farmerCuit) throws RestConnectorException {
		String path = "/farmers/" + farmerCuit;
		log.debug("[getFarmer] Por consultar farmer con cuit path [{}]", path);
		return restConnector.genericGet(null, FarmerV2.class, ErrorV2Response.class, path);
	}

	public FarmerV2 getFarmerMipyme(String partnerKeyName, String farmerCuit) throws RestConnectorException {
		String path = "/farmers/mipyme/" + partnerKeyName + "/" + farmerCuit;
		log.debug("[getFarmerMipyme] Por consultar farmer con cuit path [{}]", path);
		return restConnector.genericGet(null, FarmerV2.class, ErrorV2Response.class, path);
	}

	public EligibilityV2Response postEligibility(EligibilityV2Request eligibilityV2Request) throws RestConnectorException {
		String path = "/eligibility";
		log.debug("[postEligibility] Por hacer postEligibility para [{}]", eligibilityV2Request);
		return restConnector.genericPost(eligibilityV2Request, EligibilityV2Response.class, ErrorV2Response.class, path);
	}

	public CreditCalculationV2Response postCreditCalculation(CreditCalculationV2Request creditCalculationV2Request) throws RestConnectorException {
		String path = "/credit-calculation";
		log.debug("[postCreditCalculation] Por hacer el calculo de creadito para [{}]", path);
		return restConnector.genericPost(creditCalculationV2Request, CreditCalculationV2Response.class, ErrorV2Response.class, path);
	}

	// ==========================
	// METRICS
	// ==========================
	public String getMetrics() throws RestConnectorException {
		// The body is read as a plain String instead of being mapped to an entity.
		String path = "/metrics";
		log.debug("[getMetrics] Por consultar metricas con path [{}]", path);
		return restConnector.genericGet(null, String.class, ErrorV2Response.class, path);
	}

	// ==========================
	// AUTH TOKEN
	// ==========================

	private String getAccessToken() throws RestConnectorException {
		return getToken(this.accessTokenCacheKey);
	}

	private String getRefreshToken() throws RestConnectorException {
		return getToken(this.refreshTokenCacheKey);
	}

	private String getIdToken() throws RestConnectorException {
		return getToken(this.idTokenCacheKey);
	}

	private String getToken(String cacheKey) throws RestConnectorException {
		// On a miss, login refills all three entries and the same key is read again; if login
		// throws, the exception propagates to the caller instead of returning a token.
		String token = (String) this.cache.get(cacheKey);
		if (token == null) {
			login();
			token = (String) this.cache.get(cacheKey);
		} 
		return token;
	}
	
	private void login() throws RestConnectorException {
		log.debug("[login] Por hacer login");
		// Set before the POST so that any header or retry callback made during it skips
		// authentication.
		this.doingLogin = true;
		TokenOAuth2Nera tokenOAuth2;
		try {
			tokenOAuth2 = restConnector.genericPost(Map.of("email", this.email, "password", this.password), TokenOAuth2Nera.class, ErrorV2Response.class, "/auth/login");
		} finally {
			this.doingLogin = false;
		}
		// These reads run only after a successful POST; on failure the cached tokens are left as
		// they were.
		String accessToken = tokenOAuth2.getAccessToken();
		String refreshToken = tokenOAuth2.getRefreshToken();
		String idToken = tokenOAuth2.getIdToken();
		Integer expiresIn = tokenOAuth2.getExpiresIn();
		log.debug("[login] Login realizado. Se guardan: accessToken, refreshToken y idToken por [{}] segs", expiresIn);
		// All three tokens get the same lifetime, expiresIn, which the log line above reports in
		// seconds.
		this.cache.put(this.accessTokenCacheKey, accessToken, expiresIn);
		this.cache.put(this.refreshTokenCacheKey, refreshToken, expiresIn);
		this.cache.put(this.idTokenCacheKey, idToken, expiresIn);
	}

	// ################################
	// RestSecurityManager
	// ################################

	@Override
	public Invocation.Builder addHeaders(Invocation.Builder builder) throws RestConnectorException {
		// Null builders pass through untouched. During login no headers are added, because
		// getAccessToken would find an empty cache and call login again from inside login.
		if (builder != null && !this.doingLogin) {
			// Each getter can trigger a login on a cache miss, so the first authenticated request
			// also performs the login before its own headers are set.
			builder.header("Authorization", "Bearer " + getAccessToken());
    		builder.header("id_token", getIdToken());
		}
		return builder;
	}

	@Override
	public boolean getDisableHTTPSErrors() {
		return false;
	}

	@Override
	public boolean retryOnUnauthorized() {
		// A rejection of the login request itself must not start another login, or the two would
		// keep calling each other.
		if (this.doingLogin) {
			return false;
		}
		// Otherwise it logs in again, overwriting the cached tokens, and returns true so the
		// connector may resend the request; a failed login yields false instead of an exception.
		try {
			login();
			return true;
		} catch (RestConnectorException e) {
			return false;
		}
	}
	
}
