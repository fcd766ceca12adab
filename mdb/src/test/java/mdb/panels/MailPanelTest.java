/*
 * Sends a bug report from the Help menu to a GreenMail SMTP server on a dynamic port, after first
 * pointing the app at a port where nothing listens. Each send call changes one field and clicks
 * Send, so the three calls go from a bad address, to an unreachable server, to delivery. The
 * failed attempt is written to the error log, and the delivered message carries that log and the
 * chosen database file as attachments.
 */
package mdb.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Message;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import mdb.MusicDB;
import mdb.TestApp;

/**
 * Sends a bug report from the Help menu through a local GreenMail SMTP server.
 */
class MailPanelTest {

	/** Sets a text field, clicks Send and returns the message shown. */
	private static String send(MailPanel panel, String name, String text) throws Exception {
		// The field is set and Send clicked on the event thread, as Swing requires.
		TestApp.onEdt(() -> {
			((JTextComponent) TestApp.get(panel, name)).setText(text);
			((JButton) TestApp.get(panel, "btnSend")).doClick();
			return null;
		});
		// The last message is the one this click produced.
		return TestApp.messages.get(TestApp.messages.size() - 1);
	}

	@Test
	void bugReportArrivesWithTheErrorLogAndTheDatabase(@TempDir Path home) throws Exception {
		GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
		int closed;
		// Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
		// there, so a send to it fails.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		MusicDB app = TestApp.start(home);
		app.prefs.setProperty("UserName", "Ann User");
		// The address has no at sign, which is what makes the first send fail the format check.
		app.prefs.setProperty("EmailAddress", "ann.user.example");
		app.prefs.setProperty("EmailServer", "localhost:" + closed);
		MailPanel panel = TestApp.open(app, app.miHelpBug, MailPanel.class);
		File db = new File(app.getCurrentFolder(), app.getCurrentDB());
		TestApp.choose(db);
		TestApp.onEdt(() -> {
			// Ticking the checkbox before clicking the button lets the button pick the database to
			// attach.
			panel.cbxDatabase.doClick();
			panel.btnDatabase.doClick();
			return null;
		});

		assertTrue(send(panel, "taDesc", "Albums vanish").contains("not a valid format"));
		assertTrue(send(panel, "tfEmail", "ann@user.example").contains("The mail server is invalid"));
		// Only this third send reaches the GreenMail server, whose port was chosen when it
		// started.
		assertTrue(send(panel, "tfMailServer", "localhost:" + server.getSmtp().getPort()).contains("sent succesfully"));

		// One copy per recipient: To and Cc.
		MimeMessage[] got = server.getReceivedMessages();
		assertEquals(2, got.length);
		assertEquals("Your MusicDB BUG REPORT", got[0].getSubject());
		assertEquals("Bug-Report@acme.example", ((InternetAddress) got[0].getRecipients(Message.RecipientType.TO)[0]).getAddress());
		assertEquals("ann@user.example", ((InternetAddress) got[0].getRecipients(Message.RecipientType.CC)[0]).getAddress());
		MimeMultipart parts = (MimeMultipart) got[0].getContent();
		assertTrue(GreenMailUtil.getBody(parts.getBodyPart(0)).contains("Albums vanish"));
		// the error log holds the failed attempt
		assertEquals("MDBerror.log", parts.getBodyPart(1).getFileName());
		// This entry was logged by the second send, which tried the closed port.
		assertTrue(GreenMailUtil.getBody(parts.getBodyPart(1)).contains("SND003 - javax.mail.MessagingException"));
		assertEquals("MusicDB.dbk", parts.getBodyPart(2).getFileName());
		// The attachment is checked by byte count against the database file.
		assertEquals(db.length(), parts.getBodyPart(2).getInputStream().readAllBytes().length);
		server.stop();
		app.dispose();
	}
}
