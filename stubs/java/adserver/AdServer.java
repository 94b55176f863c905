package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the ad server, for tests and the example: it listens for HTTPS on 127.0.0.1:443,
 * with the key that the build makes in target/adserver.p12 for test.adserver.example, and answers
 * the library's addresses under /appscore4/ from the ads in stubs/ads.tsv, the images in
 * stubs/images and the app in stubs/app/app.apk. It prints every request it gets.
 * Run it alone with: java stubs/java/adserver/AdServer.java (from the project's root, as root,
 * after a build).
 */
public class AdServer {

	private static final Path DATA = Paths.get("stubs");

	/** The server's key and certificate, made by the build, which the tests' JVM also trusts. */
	private static final Path KEY_STORE = Paths.get("target/adserver.p12");
	private static final char[] KEY_STORE_PASSWORD = "adserver".toCharArray();

	/** Every request, as printed: method, path and parameters. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private static HttpsServer server;

	public static void main(String[] args) throws Exception {
		start();
	}

	/** Starts the server once; one already listening on the port is taken as this one. */
	public static synchronized void start() throws IOException, GeneralSecurityException {
		if (server != null) {
			return;
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(KEY_STORE)) {
			keys.load(in, KEY_STORE_PASSWORD);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, KEY_STORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		try {
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(tls));
		} catch (BindException e) {
			System.out.println("[ad server] port 443 taken: using the server already there");
			return;
		}
		server.createContext("/appscore4/", AdServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String request = exchange.getRequestMethod() + " " + path + " " + form;
		System.out.println("[ad server] " + request);
		requests.add(request);
		String name = path.substring(path.lastIndexOf('/') + 1);
		List<String[]> ads = readAds();
		if (path.equals("/appscore4/splash.bin")) {
			answer(exchange, splash(ads, form.get("publisherId")));
		} else if (path.equals("/appscore4/install.bin")) {
			String[] ad = find(ads, form.get("downAppId"));
			answer(exchange, ad == null ? "{\"code\":2}" : "{\"code\":0,\"points\":" + ad[7] + "}");
		} else if (path.equals("/appscore4/event.bin")) {
			answer(exchange, find(ads, form.get("adId")) == null ? "{\"code\":2}" : "{\"code\":0}");
		} else if (path.startsWith("/appscore4/img/") && Files.isRegularFile(DATA.resolve("images").resolve(name))) {
			send(exchange, 200, Files.readAllBytes(DATA.resolve("images").resolve(name)));
		} else if (path.startsWith("/appscore4/apk/") && find(ads, name.replaceFirst("\\.apk$", "")) != null) {
			send(exchange, 200, Files.readAllBytes(DATA.resolve("app/app.apk")));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	/** The product's settings and ads, or code 1 for a publisher id with no ads. */
	private static String splash(List<String[]> ads, String publisherId) {
		StringBuilder list = new StringBuilder();
		String idleTime = null;
		for (String[] ad : ads) {
			if (ad[0].equals(publisherId)) {
				idleTime = ad[1];
				list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append(ad[2])
						.append("\",\"mcpaPackageName\":\"").append(ad[3])
						.append("\",\"appImageUrl\":\"https://test.adserver.example/appscore4/img/").append(ad[2])
						.append(".png\",\"clickEffect\":\"").append(ad[4]).append("\",\"delay\":").append(ad[5])
						.append(",\"openNewWidow\":").append(ad[6]).append("}");
			}
		}
		if (idleTime == null) {
			return "{\"code\":1,\"msg\":\"unknown publisher\"}";
		}
		return "{\"code\":0,\"productInfo\":{\"productId\":" + publisherId + ",\"splashMinIdleTime\":" + idleTime
				+ "},\"splashAd\":[" + list + "]}";
	}

	private static List<String[]> readAds() throws IOException {
		List<String[]> ads = new ArrayList<String[]>();
		for (String line : Files.readAllLines(DATA.resolve("ads.tsv"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.isBlank()) {
				ads.add(line.split("\t"));
			}
		}
		return ads;
	}

	private static String[] find(List<String[]> ads, String id) {
		for (String[] ad : ads) {
			if (ad[2].equals(id)) {
				return ad;
			}
		}
		return null;
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int at = pair.indexOf('=');
			if (at > 0) {
				form.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
