/*
 * Tests SendMail by delivering to a GreenMail SMTP server that is started fresh before each test
 * and stopped after it. The mail helper builds one shared message, and each test passes in the
 * host as a "host:port" string. One test sends to the live server and inspects the messages it
 * stored. The other aims at a port with nothing listening and checks the failure code and error
 * text.
 */
package org.belvera.Mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Message;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * Sends through a local GreenMail SMTP server on a free port.
 */
class SendMailTest {

	/**
	 * Replaced before every test, so no received messages carry over between tests.
	 */
	private GreenMail server;

	@BeforeEach
	void start() {
		// A dynamic port avoids clashing with any other SMTP listener on the machine.
		server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	/**
	 * Uses the same address for From and Cc, so Cc adds a second recipient alongside To.
	 */
	private SendMail mail(String host, Vector<String> files) {
		SendMail send = new SendMail();
		send.setTo(new MailAddress(null, "bugs@acme.example"));
		MailAddress user = new MailAddress("Ann User", "ann@user.example");
		send.setFrom(user);
		send.setCc(user);
		send.setReplyTo("ann@user.example");
		send.setHost(host);
		send.setSubject("Your MusicDB BUG REPORT");
		send.setBody("Albums:\n\n it broke");
		send.setAttachments(files);
		return send;
	}

	@Test
	void sendsSubjectBodyCcAndAttachment(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("MDBerror.log");
		Files.writeString(log, "stack trace here");
		Vector<String> files = new Vector<String>();
		files.add(log.toString());

		// sendMail returns 0 when delivery succeeds.
		assertEquals(0, mail("localhost:" + server.getSmtp().getPort(), files).sendMail());

		// One copy per recipient: To and Cc.
		MimeMessage[] got = server.getReceivedMessages();
		assertEquals(2, got.length);
		MimeMessage m = got[0];
		assertEquals("Your MusicDB BUG REPORT", m.getSubject());
		assertEquals("ann@user.example",
				((InternetAddress) m.getRecipients(Message.RecipientType.CC)[0]).getAddress());
		assertEquals("ann@user.example", ((InternetAddress) m.getReplyTo()[0]).getAddress());
		MimeMultipart parts = (MimeMultipart) m.getContent();
		// The body text comes first and the attachment second.
		assertEquals(2, parts.getCount());
		// Mail text travels with CRLF line ends.
		assertEquals("Albums:\n\n it broke",
				parts.getBodyPart(0).getContent().toString().replace("\r\n", "\n"));
		// Only the file's base name is expected, not the temp directory path.
		assertEquals("MDBerror.log", parts.getBodyPart(1).getFileName());
		assertEquals("stack trace here", GreenMailUtil.getBody(parts.getBodyPart(1)));
	}

	@Test
	void unreachableServerFails() throws Exception {
		int port;
		// Port 0 gets a free port, and closing the socket leaves nothing listening there, so the
		// connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		SendMail send = mail("localhost:" + port, new Vector<String>());
		// Failure to reach the server gives code 2.
		assertEquals(2, send.sendMail());
		// MailPanel tells a bad server by this text
		assertTrue(send.getError().contains("SMTP"), send.getError());
	}
}
