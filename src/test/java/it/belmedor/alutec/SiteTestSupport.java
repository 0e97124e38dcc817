/*
 * Starts one GreenMail SMTP server and the site on free ports, in a static initializer that runs
 * once before any subclass test. It then offers get, post and action() for requests to the site.
 * The ports reach the site as System properties set before Application.main runs on its own
 * thread. The initializer returns only once the site answers.
 */
package it.belmedor.alutec;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import it.belmedor.alutec.app.Application;

/** Starts the site once, the way its main does, with GreenMail as the SMTP server, and sends requests to it. */
public abstract class SiteTestSupport {
	protected static final GreenMail greenMail;
	protected static final String base;
	/**
	 * Redirects are not followed, so a 302 reaches the test as it is.
	 */
	private static final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();

	static {
		// Each port comes from a socket that is closed again before use, so the number was free
		// when chosen but is not reserved.
		int port = freePort(), smtp = freePort();
		System.setProperty("WOPort", String.valueOf(port));
		System.setProperty("mail.smtp.port", String.valueOf(smtp));
		greenMail = new GreenMail(new ServerSetup(smtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		Thread site = new Thread(new Runnable() { // not a lambda: its body would wait for this class to initialize
			public void run() {
				Application.main(new String[0]);
			}
		}, "site");
		// A daemon thread, so the running server does not keep the JVM alive after the tests.
		site.setDaemon(true);
		site.start();
		base = "http://127.0.0.1:" + port;
		waitForSite();
	}

	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void waitForSite() {
		// Up to 200 tries 100 ms apart, about 20 seconds; any HTTP answer, even an error status,
		// counts as started, since only an exception leads to a retry.
		for (int i = 0; i < 200; i++) {
			try {
				get("/");
				return;
			} catch (Exception e) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					throw new IllegalStateException(ie);
				}
			}
		}
		throw new IllegalStateException("the site did not start");
	}

	protected static String action(String action) {
		// action("contact") gives /Apps/WebObjects/<name>.woa/wa/contact, which the dispatcher
		// routes to the contactAction method of DirectAction.
		return "/Apps/WebObjects/" + Application.application().name() + ".woa/wa/" + action;
	}

	protected static HttpResponse<String> get(String path) throws IOException, InterruptedException {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).timeout(Duration.ofSeconds(30)).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	protected static HttpResponse<String> post(String path, String form) throws IOException, InterruptedException {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).timeout(Duration.ofSeconds(30))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form, StandardCharsets.UTF_8)).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}
}
