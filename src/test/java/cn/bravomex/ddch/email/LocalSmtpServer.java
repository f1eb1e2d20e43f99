package cn.bravomex.ddch.email;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.auth.LoginFailedException;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.server.SMTPServer;

/**
 * An SMTP server on 127.0.0.1 (SubEthaSMTP) as the mail host the app names: it offers STARTTLS and
 * requires it, and takes mail only after a login with the sender account of EmailProperties. Its
 * key is made at start with the JDK's keytool; while it runs the JVM's default SSL context trusts
 * it. start() points the app's SMTP setting (ddch.smtp.host / ddch.smtp.port) at it.
 */
public final class LocalSmtpServer implements AutoCloseable {
	/**
	 * SMTP sessions add to this list on server threads while the test reads it, so it is a
	 * copy-on-write list.
	 */
	public final List<MimeMessage> received = new CopyOnWriteArrayList<>();
	private final SMTPServer server;
	private final SSLContext previousDefault;

	private LocalSmtpServer() throws Exception {
		// A temporary file name is reused as a fresh directory for the key store.
		File dir = File.createTempFile("smtp", "");
		dir.delete();
		dir.mkdirs();
		File store = new File(dir, "smtp.p12");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "smtp", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
		// The keytool output is read to the end before waiting, so the process cannot stall on a
		// full output pipe.
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext serverTls = SSLContext.getInstance("TLS", "SunJSSE");
		serverTls.init(kmf.getKeyManagers(), null, null);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The trust store is built from the same key store, so the client context accepts only the
		// certificate made above.
		tmf.init(keys);
		SSLContext clientTls = SSLContext.getInstance("TLS", "SunJSSE");
		clientTls.init(null, tmf.getTrustManagers(), null);

		EmailProperties account = new EmailProperties();
		// Port 0 lets the system choose a free port, which getPortAllocated reports after start.
		server = SMTPServer.port(0).bindAddress(InetAddress.getByName("127.0.0.1"))
				.enableTLS().requireTLS().startTlsSocketFactory(serverTls)
				.authenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, password, context) -> {
					// The login must match EmailProperties' FROM_Buy and PSWD. Any other login
					// throws LoginFailedException and the session is refused.
					if (!user.equals(account.FROM_Buy) || !password.equals(account.PSWD)) {
						throw new LoginFailedException();
					}
				})).requireAuth()
				.simpleMessageListener(new SimpleMessageListener() {
					@Override
					public boolean accept(String from, String recipient) {
						// Any sender and recipient is accepted once the session has logged in.
						return true;
					}

					@Override
					public void deliver(String from, String recipient, InputStream data) {
						try {
							ByteArrayOutputStream raw = new ByteArrayOutputStream();
							// The whole message is buffered before parsing, and a parse failure is
							// rethrown unchecked from the delivering thread.
							data.transferTo(raw);
							received.add(new MimeMessage(Session.getInstance(new Properties()),
									new ByteArrayInputStream(raw.toByteArray())));
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				}).build();
		server.start();
		// The earlier default context is kept so that close can restore it.
		previousDefault = SSLContext.getDefault();
		SSLContext.setDefault(clientTls);
		// The properties are set only after start, because the port is not known before then.
		System.setProperty("ddch.smtp.host", "127.0.0.1");
		System.setProperty("ddch.smtp.port", String.valueOf(server.getPortAllocated()));
	}

	public static LocalSmtpServer start() throws Exception {
		return new LocalSmtpServer();
	}

	@Override
	public void close() {
		System.clearProperty("ddch.smtp.host");
		System.clearProperty("ddch.smtp.port");
		SSLContext.setDefault(previousDefault);
		server.stop();
	}
}
