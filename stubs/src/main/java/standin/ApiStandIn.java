// Plain stand-in for the credit API server, for the example and the tests; it is not the real service.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers from a JSON data object: "users" {email: password}, "expiresIn", and the body of each "METHOD path" key.
 * Requests are handled one at a time, on the server's own thread.
 */
public class ApiStandIn {

	private static final ObjectMapper mapper = new ObjectMapper();

	private final ObjectNode data;

	/**
	 * "Bearer accessToken" to idToken, for each login of this instance.
	 */
	private final Map<String, String> logins = new HashMap<>();

	private ApiStandIn(JsonNode data) {
		this.data = data.deepCopy();
	}

	/**
	 * Arguments: port, data file.
	 */
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), mapper.readTree(new File(args[1])));
	}

	/**
	 * Starts a new instance on the loopback address; port 0 takes a free one.
	 */
	public static HttpServer start(int port, JsonNode data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new ApiStandIn(data)::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query);
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String idToken = logins.get(auth);
		int status = 200;
		JsonNode answer;
		if (key.equals("POST /auth/login")) {
			JsonNode login = mapper.readTree(exchange.getRequestBody());
			if (!login.path("password").equals(data.path("users").get(login.path("email").asText()))) {
				status = 401;
				answer = message("Wrong email or password");
			} else {
				String accessToken = UUID.randomUUID().toString();
				idToken = UUID.randomUUID().toString();
				logins.put("Bearer " + accessToken, idToken);
				answer = mapper.createObjectNode().put("accessToken", accessToken).put("refreshToken", UUID.randomUUID().toString()).put("idToken", idToken).set("expiresIn", data.get("expiresIn"));
			}
		} else if (idToken == null || !idToken.equals(exchange.getRequestHeaders().getFirst("id_token"))) {
			status = 401;
			answer = message("Not logged in");
		} else if (key.equals("POST /order")) {
			String id = UUID.randomUUID().toString();
			data.set("GET /order/" + id, ((ObjectNode) mapper.readTree(exchange.getRequestBody())).put("id", id));
			answer = mapper.createObjectNode().put("id", id);
		} else if (data.has(key)) {
			answer = data.get(key);
		} else {
			status = 404;
			answer = message("Not found: " + key);
		}
		byte[] body = (answer.isTextual() ? answer.asText() : mapper.writeValueAsString(answer)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", answer.isTextual() ? "text/plain" : "application/json");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static JsonNode message(String message) {
		return mapper.createObjectNode().put("message", message);
	}

}
