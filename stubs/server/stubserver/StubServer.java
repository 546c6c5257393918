package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (its PHP services under /services/ and the pictures it serves),
 * small and in memory, for tests and the start on this machine. It listens on a free loopback
 * port and points the app at itself through RequestServer's setting (the system property
 * "backpack.server"). Each area's services are in a file of their own beside this one; their
 * answers are built from what Store holds. Like the PHP server it stands for, a repeated
 * parameter name takes its last value.
 */
public class StubServer {

	public interface Service {
		Object answer(Map<String, String> params) throws Exception;
	}

	public final Store store;
	private final HttpServer http;
	private final Map<String, Service> services = new HashMap<String, Service>();

	public StubServer() throws Exception {
		store = new Store();
		UserServices.register(this);
		BlogServices.register(this);
		ProfileServices.register(this);
		ContactServices.register(this);
		LinkServices.register(this);
		NoteServices.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
	}

	/** Starts a fresh server and points the app's requests at it. */
	public static StubServer start() throws Exception {
		StubServer server = new StubServer();
		server.http.start();
		System.setProperty("backpack.server", server.url());
		return server;
	}

	public void stop() {
		System.clearProperty("backpack.server");
		http.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void on(String path, Service service) {
		services.put(path, service);
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Service service = services.get(path);
			byte[] body;
			int status = 200;
			if (service != null) {
				Map<String, String> params = new HashMap<String, String>();
				parse(exchange.getRequestURI().getRawQuery(), params);
				parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
				Object answer;
				synchronized (store) {
					answer = service.answer(params);
				}
				body = String.valueOf(answer).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", (String.valueOf(answer).startsWith("<html>")
						? "text/html" : "application/json") + "; charset=utf-8");
			} else {
				body = store.file(path);
				if (body == null) {
					status = 404;
					body = new byte[0];
				}
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static void parse(String form, Map<String, String> params) throws Exception {
		if (form == null || form.length() == 0)
			return;
		for (String part : form.split("&")) {
			int eq = part.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
			params.put(name, value);
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
