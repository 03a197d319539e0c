/*
 * Runs CreditoSimpleNeraV2Connector end to end against an in-process HTTP server started by
 * ApiStandIn. The server is started once on a free port with the JSON answers read from
 * standin-data.json. The parsed data, that server and one connector built with the right password
 * are static and shared by every test. Tests that need other behaviour start their own server and
 * stop it in a finally block, so a failed assertion does not leave it listening.
 */
package ar.com.brarono.creditosimple.core.galicia;

import static org.junit.Assert.*;

import ar.com.brarono.commons.rest.core.RestConnectorException;
import ar.com.brarono.creditosimple.entity.galicia.OrderV2;
import ar.com.brarono.creditosimple.io.galicia.CreditCalculationV2Request;
import ar.com.brarono.creditosimple.io.galicia.EligibilityV2Request;
import ar.com.brarono.creditosimple.io.galicia.ErrorV2Response;
import ar.com.brarono.creditosimple.io.galicia.OrderV2Request;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;
import example.Example;
import java.io.File;
import java.math.BigDecimal;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.ApiStandIn;

/**
 * Each call of the connector against the API stand-in, with stubs/standin-data.json.
 */
public class CreditoSimpleNeraV2ConnectorTest {

	private static JsonNode data;

	private static HttpServer server;

	private static CreditoSimpleNeraV2Connector connector;

	@BeforeClass
	public static void start() throws Exception {
		// The path is relative, so it resolves against the working directory and the tests must
		// run from the project root.
		data = new ObjectMapper().readTree(new File("stubs/standin-data.json"));
		// Port 0 takes a free port; connect reads the real one back from getAddress.
		server = ApiStandIn.start(0, data);
		connector = connect(server, "secret");
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	private static CreditoSimpleNeraV2Connector connect(HttpServer server, String password) {
		// The email is fixed and only the password varies, so a test can log in wrongly. Example
		// gives no key store, so this is plain http.
		return new CreditoSimpleNeraV2Connector(new Example("http://localhost:" + server.getAddress().getPort(), "ana@example.com", password));
	}

	@Test
	public void readsListsAndItems() throws Exception {
		// Index 1 depends on the order of the products and partners arrays in the data file's
		// answers.
		assertEquals("maquinaria", connector.getProducts()[1].getKeyName());
		assertEquals("1", connector.getProductByKeyName("insumos").getId());
		assertEquals("agro-sur", connector.getPartners()[1].getKeyName());
		assertEquals("30111111118", connector.getPartnerByKeyName("agro-norte").getCuit());
		assertArrayEquals(new String[] { "CONVENIO", "TASA_CERO" }, connector.getAgreementsLoanTypes());
		assertEquals("CONVENIO", connector.getAgreementDetails(10L).getLoanType());
		assertEquals("Maria Gomez", connector.getFarmer("20222222223").getName());
		assertEquals("Juan Perez", connector.getFarmerMipyme("agro-norte", "20111111112").getName());
		// ApiStandIn sends a textual JSON value as text/plain, so the expected string is that raw
		// text, trailing newline included.
		assertEquals("requests_total 42\n", connector.getMetrics());
	}

	@Test
	public void leavesOutSegmentOfMerchantCallAndEmptyFilters() throws Exception {
		// ApiStandIn keys answers by method, raw path and raw query, so these pass only when the
		// query the connector builds matches a key in the data exactly; null and empty filters
		// must not appear in it.
		assertEquals(2, connector.getAgreementsByMerchantCuit("30333333338", "pyme", null, "", null, null, null).length);
		assertEquals(Long.valueOf(11), connector.getAgreementsByMerchantCuitAndSegmentName("30333333338", "pyme", "", null, null, "", null)[0].getId());
		assertEquals(1, connector.getAgreementsByMerchantCuitAndSegmentName("30333333338", "", "CONVENIO", "", "1", null, "insumos").length);
	}

	@Test
	public void postsAndReadsBackOrder() throws Exception {
		OrderV2Request request = new OrderV2Request();
		request.setFarmerCuit("20111111112");
		request.setAmount(new BigDecimal("1000"));
		// POST /order stores the posted body, plus the new id, under "GET /order/<id>" on this
		// server, so getOrder reads back what was sent.
		String id = connector.postOrder(request).getId();
		OrderV2 order = connector.getOrder(id);
		assertEquals(id, order.getId());
		assertEquals("20111111112", order.getFarmerCuit());
		// BigDecimal equality also compares scale, so 1000 read back as 1000.0 would fail here.
		assertEquals(new BigDecimal("1000"), order.getAmount());
		// ApiStandIn answers these from stored data whatever the body holds, so empty requests
		// only check how the answers are parsed.
		assertTrue(connector.postEligibility(new EligibilityV2Request()).getEligible());
		assertEquals(new BigDecimal("1150.5"), connector.postCreditCalculation(new CreditCalculationV2Request()).getTotalAmount());
	}

	@Test
	public void unknownKeyNameThrows404WithMessage() {
		RestConnectorException e = assertThrows(RestConnectorException.class, () -> connector.getPartnerByKeyName("none"));
		assertEquals(404, e.getStatus());
		// The 404 body is parsed into ErrorV2Response; ApiStandIn builds the message from the
		// request's method and path.
		assertEquals("Not found: GET /partners/none", ((ErrorV2Response) e.getError()).getMessage());
	}

	@Test
	public void freshServerRefusesCachedTokensAndWrongPassword() throws Exception {
		// Makes the shared connector log in on the first server before the fresh one starts. Each
		// ApiStandIn instance knows only the logins it issued itself.
		connector.getProducts();
		HttpServer fresh = ApiStandIn.start(0, data);
		try {
			// A login with the wrong password gets a 401 from ApiStandIn, which surfaces as the
			// exception's status.
			assertEquals(401, assertThrows(RestConnectorException.class, () -> connect(fresh, "wrong").getProducts()).getStatus());
			assertEquals(2, connect(fresh, "secret").getPartners().length);
		} finally {
			fresh.stop(0);
		}
	}

	@Test
	public void logsInAgainAfterAFailedLogin() throws Exception {
		// Tokens that expire at once leave the shared token cache empty, so the next call logs in.
		HttpServer expiring = ApiStandIn.start(0, ((ObjectNode) data.deepCopy()).put("expiresIn", 0));
		assertThrows(RestConnectorException.class, () -> connect(expiring, "secret").getProducts());
		expiring.stop(0);
		CreditoSimpleNeraV2Connector down = connect(expiring, "secret");
		// With the server stopped the request gets no answer at all, so it fails without an HTTP
		// status.
		assertThrows(RestConnectorException.class, down::getProducts);
		// Restarts on the same port with the normal data so that down, built for the old URL,
		// reaches it. Success shows that the failed attempt left nothing that blocks a new login.
		HttpServer up = ApiStandIn.start(expiring.getAddress().getPort(), data);
		try {
			assertEquals(2, down.getProducts().length);
		} finally {
			up.stop(0);
		}
	}

}
