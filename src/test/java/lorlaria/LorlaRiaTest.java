/*
 * Runs the whole program once for the class and checks every feature from outside it. Tests talk
 * to port 1984 through Client, read the announced TXT values through a JmDNS browser, and press
 * tray items on the Swing event thread. waitUntil polls for effects that happen asynchronously.
 * clean resets the schedule, the password and the log around each test so that tests can run in
 * any order.
 */
package lorlaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuItem;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The program as LorlaRia.main starts it, driven through port 1984, the tray menu and DNS-SD on the loopback. */
public class LorlaRiaTest {
	/**
	 * Relative path, so it is read in the working directory, where the osascript commands are
	 * expected to leave their arguments.
	 */
	private static final File LOG = new File("osascript.log");
	private static JmDNS browser;

	@BeforeClass
	public static void startProgram() throws Exception {
		// Set before main starts, so the program's pw.txt lands in a fresh temp directory.
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
		Thread program = new Thread(() -> {
			try {
				LorlaRia.main(new String[] { "FirstRun" });
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		// Daemon thread, so the JVM can exit after the tests even if main keeps running.
		program.setDaemon(true);
		program.start();
		// Browses on the loopback only, so the program's service has to be announced there for
		// these tests to see it.
		browser = JmDNS.create(InetAddress.getLoopbackAddress());
		// Ready once port 1984 accepts a connection; the probe socket is closed at once by
		// try-with-resources.
		waitUntil(() -> {
			try (Socket socket = new Socket("localhost", 1984)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}

	@Before
	@After
	public void clean() {
		ComputerShutdowner.getInstance().cancelComputerStateChange();
		new PasswordStore().deletePassword();
		LOG.delete();
	}

	@Test
	public void announcesTheServiceWithThisComputersMACAddress() throws Exception {
		waitUntil(LorlaRiaTest::announcesNoSchedule);
		// list waits up to 1000 ms, and the first service of the type is taken as the program's.
		ServiceInfo info = browser.list("_off._tcp.local.", 1000)[0];
		assertEquals(1984, info.getPort());
		assertEquals(new MACAddressFinder().getThisComputersMACAddress(), announced("MACAddress"));
	}

	@Test
	public void passwordSetInTheTrayLocksClientsUntilTheySendIt() throws Exception {
		try (Client client = new Client()) {
			// With no password set, the server greets each connection with "unlocked" before
			// anything is sent.
			assertEquals("unlocked", client.in.readLine());
		}
		enterPassword("secret");
		File passwordFile = new File(System.getProperty("user.home"), "pw.txt");
		assertTrue(passwordFile.exists());
		try (Client client = new Client()) {
			// Once a password is set there is no greeting, and each line is answered with
			// "Password required" until one matches.
			assertEquals("Password required", client.send("wrong"));
			assertEquals("unlocked", client.send("secret"));
		}
		enterPassword("");
		assertFalse(passwordFile.exists());
		try (Client client = new Client()) {
			assertEquals("unlocked", client.in.readLine());
		}
	}

	@Test
	public void sleepRunsTheSleepCommandNow() throws Exception {
		assertEquals("Sleeping", command("Sleep"));
		waitUntil(() -> log().contains("-e tell application \"System Events\" to sleep"));
	}

	@Test
	public void hourSchedulesAShutdownInAnHour() throws Exception {
		assertEquals("Scheduled", command("Hour"));
		waitUntil(() -> "Shutdown".equals(announced("ShutdownType")));
		assertNotNull(ComputerShutdowner.getInstance().ShutdownTimer);
		Date announcedTime = DateConverter.convertStringIntoDate(announced("ShutdownTime"));
		// Requires at least 59 minutes rather than 60, to allow for the time between scheduling
		// and this check.
		assertTrue(announcedTime.getTime() > System.currentTimeMillis() + 59 * 60 * 1000);
		assertNotNull(menuItem("Cancel Scheduled Shutdown"));
		assertTrue(Tray.trayIcon.getToolTip().startsWith("This computer is set to Shutdown at "));
	}

	@Test
	public void scheduleChangesTheStateAtItsDate() throws Exception {
		// a date that doesn't parse schedules nothing and gets no reply
		assertEquals("Sleeping", command("Schedule^(tomorrow)^^[Restart]^\nSleep"));
		// Two seconds ahead, so the restart has not run at the check below but does run well
		// within waitUntil's 15 s.
		String date = DateConverter.convertDateInString(new Date(System.currentTimeMillis() + 2000));
		assertEquals("Scheduled", command("Schedule^(" + date + ")^^[Restart]^"));
		assertFalse(log().contains("restart"));
		waitUntil(() -> log().contains("-e tell application \"System Events\" to restart"));
		waitUntil(LorlaRiaTest::announcesNoSchedule);
	}

	@Test
	public void cancelFromTheClientOrTheTrayUndoesTheSchedule() throws Exception {
		assertEquals("Scheduled", command("Hour"));
		waitUntil(() -> "Shutdown".equals(announced("ShutdownType")));
		assertEquals("Cancelled", command("Cancel"));
		assertCancelled();

		assertEquals("Scheduled", command("Hour"));
		waitUntil(() -> "Shutdown".equals(announced("ShutdownType")));
		// Calls the tray item's first listener on the event thread with a null event, as a click
		// would.
		EventQueue.invokeAndWait(() -> menuItem("Cancel Scheduled Shutdown").getActionListeners()[0].actionPerformed(null));
		assertCancelled();
	}

	private static void assertCancelled() throws Exception {
		// Cancellation must show in all four places: empty TXT values, a null timer, a removed
		// tray item and the default tooltip.
		waitUntil(LorlaRiaTest::announcesNoSchedule);
		assertNull(ComputerShutdowner.getInstance().ShutdownTimer);
		assertNull(menuItem("Cancel Scheduled Shutdown"));
		assertEquals("Off is running", Tray.trayIcon.getToolTip());
	}

	/**
	 * Expects the "unlocked" greeting, which holds because clean deleted any password. It then
	 * sends one line and returns the single reply.
	 */
	private static String command(String line) throws IOException {
		try (Client client = new Client()) {
			assertEquals("unlocked", client.in.readLine());
			return client.send(line);
		}
	}

	/**
	 * Opens the dialog through the tray item, then fills the field and clicks OK in every visible
	 * PasswordEntry frame. Indexes 1 and 2 follow the constructor's order of label, field and
	 * button, and everything runs on the event thread.
	 */
	private static void enterPassword(String password) throws Exception {
		EventQueue.invokeAndWait(() -> {
			menuItem("Set Password").getActionListeners()[0].actionPerformed(null);
			for (Frame frame : Frame.getFrames()) {
				if (frame.isVisible() && frame instanceof JFrame && ((JFrame) frame).getContentPane() instanceof PasswordEntry) {
					PasswordEntry entry = (PasswordEntry) ((JFrame) frame).getContentPane();
					((JPasswordField) entry.getComponent(1)).setText(password);
					((JButton) entry.getComponent(2)).doClick();
				}
			}
		});
	}

	private static MenuItem menuItem(String label) {
		for (int i = 0; i < Tray.popup.getItemCount(); i++) {
			if (Tray.popup.getItem(i).getLabel().equals(label)) {
				return Tray.popup.getItem(i);
			}
		}
		return null;
	}

	private static String announced(String key) {
		ServiceInfo[] infos = browser.list("_off._tcp.local.", 1000);
		// Null when no service is found or the key is absent; values are decoded as UTF-8.
		byte[] value = infos.length == 0 ? null : infos[0].getPropertyBytes(key);
		return value == null ? null : new String(value, StandardCharsets.UTF_8);
	}

	private static boolean announcesNoSchedule() {
		// An empty string, not a missing key, is what signals that no shutdown is scheduled.
		return "".equals(announced("ShutdownTime")) && "".equals(announced("ShutdownType"));
	}

	private static String log() throws IOException {
		return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath())) : "";
	}

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		// The condition is checked before the first sleep, then every 200 ms; after 15 s the
		// assertion fails with "timed out".
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(200);
		}
	}

	private static class Client implements AutoCloseable {
		/**
		 * Field initialisers run before the constructor body, so the socket is connected before
		 * setSoTimeout.
		 */
		final Socket socket = new Socket("localhost", 1984);
		final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

		Client() throws IOException {
			// A missing reply then fails with SocketTimeoutException after 5 s instead of hanging
			// the test.
			socket.setSoTimeout(5000);
		}

		String send(String line) throws IOException {
			// The newline ends the line for the server; getBytes uses the platform's default
			// charset.
			socket.getOutputStream().write((line + "\n").getBytes());
			return in.readLine();
		}

		public void close() throws IOException {
			socket.close();
		}
	}
}
