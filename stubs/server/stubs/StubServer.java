package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One small HTTP server on this machine standing in for the servers the app talks to and that
 * can't be had here: Sina Weibo (sign-in at /oauth2/authorize, posts at /2/statuses/update.json
 * and upload.json), Tencent Weibo (sign-in at /cgi-bin/oauth2/authorize, posts at /api/t/add and
 * add_pic) and the vendor's update server (GET /CheckUpdate, files under /files/).
 * Sign-in is a plain stand-in: every authorize request is granted with a new token (unless
 * deny(true)). Posts are kept for tests to read; a token it did not issue gets the service's error.
 * Tests: new StubServer(0), start(), point AuThConfig's hosts at base(), stop().
 * By hand: java stubs.StubServer [port [update-json [file]]] (port 8080 by default; the file is
 * served at /files/<its name>).
 */
public class StubServer {
	/** One post received; channel as AuThConfig: 0 Tencent, 1 Sina. */
	public static class Post {
		public final int channel;
		public final String path;
		/** The new id, or null when the token was refused. */
		public final String id;
		public final Map<String, String> fields;
		/** The "pic" file's bytes, or null. */
		public final byte[] pic;

		Post(int channel, String path, String id, Map<String, String> fields, byte[] pic) {
			this.channel = channel;
			this.path = path;
			this.id = id;
			this.fields = fields;
			this.pic = pic;
		}

		/** The status text: Sina's "status", Tencent's "content". */
		public String text() {
			return fields.get(channel == 1 ? "status" : "content");
		}
	}

	private final HttpServer mServer;
	private final List<Post> mPosts = new CopyOnWriteArrayList<>();
	private final List<String> mTokens = new CopyOnWriteArrayList<>();
	private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
	private final AtomicLong mIds = new AtomicLong(3500000000000000L);
	private volatile String mUpdate = "{}";
	private volatile boolean mDeny;

	public StubServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		if (args.length > 1) {
			s.setUpdate(args[1]);
		}
		if (args.length > 2) {
			Path f = Paths.get(args[2]);
			s.putFile("/files/" + f.getFileName(), Files.readAllBytes(f));
		}
		s.start();
		System.out.println("StubServer at " + s.base());
	}

	public void start() {
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	/** "http://127.0.0.1:<port>", the host to give AuThConfig. */
	public String base() {
		return "http://127.0.0.1:" + port();
	}

	public List<Post> posts() {
		return new ArrayList<>(mPosts);
	}

	/** Tokens issued by sign-in, oldest first. */
	public List<String> tokens() {
		return new ArrayList<>(mTokens);
	}

	/** true: sign-in redirects with error=access_denied instead of a token. */
	public void deny(boolean deny) {
		mDeny = deny;
	}

	/** The JSON served at /CheckUpdate. */
	public void setUpdate(String json) {
		mUpdate = json;
	}

	/** Bytes served at path, e.g. "/files/stylor.apk". */
	public void putFile(String path, byte[] data) {
		mFiles.put(path, data);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> fields = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), fields);
		if ("POST".equals(ex.getRequestMethod())) {
			body(ex, fields, files);
		}
		switch (path) {
		case "/oauth2/authorize":
		case "/cgi-bin/oauth2/authorize":
			authorize(ex, fields, path.startsWith("/cgi-bin"));
			break;
		case "/2/statuses/update.json":
		case "/2/statuses/upload.json":
		case "/api/t/add":
		case "/api/t/add_pic":
			post(ex, path, fields, files.get("pic"));
			break;
		case "/CheckUpdate":
			send(ex, 200, mUpdate.getBytes(StandardCharsets.UTF_8));
			break;
		default:
			// Only paths given to putFile are served; any other path gets a 404 with no body.
			byte[] data = path.startsWith("/files/") ? mFiles.get(path) : null;
			send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
		}
	}

	private void authorize(HttpExchange ex, Map<String, String> q, boolean tencent) throws IOException {
		String to = q.get("redirect_uri");
		if (to == null) {
			send(ex, 400, "{\"error\":\"redirect_uri_mismatch\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (mDeny) {
			to += "?error=access_denied&error_code=21330";
		} else {
			String token = UUID.randomUUID().toString().replace("-", "");
			mTokens.add(token);
			to += "#access_token=" + token + "&expires_in=86400"
					+ (tencent ? "&openid=" + UUID.randomUUID().toString().replace("-", "") : "");
		}
		ex.getResponseHeaders().set("Location", to);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	private void post(HttpExchange ex, String path, Map<String, String> f, byte[] pic) throws IOException {
		int channel = path.startsWith("/2/") ? 1 : 0;
		String token = f.get("access_token");
		// A token this server issued passes on both services and never expires, whatever
		// expires_in said, unlike the real services, which refuse expired tokens.
		String id = token != null && mTokens.contains(token) ? String.valueOf(mIds.incrementAndGet()) : null;
		mPosts.add(new Post(channel, path, id, f, pic));
		String reply;
		if (channel == 1) {
			reply = id != null ? "{\"idstr\":\"" + id + "\",\"id\":" + id + "}"
					: "{\"error\":\"invalid_access_token\",\"error_code\":21332,\"request\":\"" + path + "\"}";
		} else {
			reply = id != null ? "{\"errcode\":0,\"msg\":\"ok\",\"data\":{\"id\":\"" + id + "\"}}"
					: "{\"errcode\":3,\"msg\":\"invalid access token\"}";
		}
		send(ex, channel == 1 && id == null ? 400 : 200, reply.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** Reads a form-encoded or multipart/form-data body into fields and files. */
	private static void body(HttpExchange ex, Map<String, String> fields, Map<String, byte[]> files) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!type.startsWith("multipart/") || !m.find()) {
			form(new String(body, StandardCharsets.UTF_8), fields);
			return;
		}
		byte[] sep = ("--" + m.group(1)).getBytes(StandardCharsets.UTF_8);
		byte[] end = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
		int i = find(body, sep, 0);
		while (i >= 0) {
			int start = i + sep.length + 2; // past the boundary's CRLF ("--" ends the body)
			int next = find(body, sep, start);
			int head = find(body, end, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String h = new String(body, start, head - start, StandardCharsets.UTF_8);
			Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h);
			byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
			if (n.find()) {
				if (h.contains("filename=")) {
					files.put(n.group(1), data);
				} else {
					fields.put(n.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			i = next;
		}
	}

	private static void form(String text, Map<String, String> fields) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static int find(byte[] in, byte[] what, int from) {
		outer:
		for (int i = from; i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (in[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
