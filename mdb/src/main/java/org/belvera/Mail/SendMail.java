package org.belvera.Mail;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one text mail, with files attached, through an SMTP server. When the mail cannot be
 * sent sendMail returns a non-zero code and getError tells why.
 */
public class SendMail {

	private MailAddress to;
	private MailAddress from;
	private MailAddress cc;
	private String replyTo;
	private String host;
	private String subject;
	private String body;
	private Vector<String> attachments = new Vector<String>();
	private String error;

	public SendMail() {
	}

	public void setTo(MailAddress to) {
		this.to = to;
	}

	public void setFrom(MailAddress from) {
		this.from = from;
	}

	public void setCc(MailAddress cc) {
		this.cc = cc;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	/** The SMTP server, as "host" (port 25) or "host:port". */
	public void setHost(String host) {
		this.host = host;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/** @param attachments the paths of the files to attach */
	public void setAttachments(Vector<String> attachments) {
		this.attachments = attachments;
	}

	/**
	 * Sends the mail: the body as the first part, each attachment as a further part.
	 * @return 0 when sent; 1 when an address is malformed or refused by the server; 2 when
	 * the server cannot be reached or fails the mail; 3 when an attachment cannot be read
	 */
	public int sendMail() {
		Properties props = new Properties();
		int pos = host.indexOf(':');

		if (pos == -1)
			props.put("mail.smtp.host", host);
		else {
			props.put("mail.smtp.host", host.substring(0, pos));
			props.put("mail.smtp.port", host.substring(pos + 1));
		}

		try {
			// getInstance, not getDefaultInstance: the shared session would keep the first host.
			MimeMessage msg = new MimeMessage(Session.getInstance(props));

			msg.setFrom(internetAddress(from));
			msg.setRecipient(Message.RecipientType.TO, internetAddress(to));
			if (cc != null)
				msg.setRecipient(Message.RecipientType.CC, internetAddress(cc));
			if (replyTo != null)
				msg.setReplyTo(new Address[] { new InternetAddress(replyTo) });
			msg.setSubject(subject);

			MimeMultipart parts = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			text.setText(body);
			parts.addBodyPart(text);

			for (String path : attachments) {
				MimeBodyPart file = new MimeBodyPart();
				file.attachFile(path);
				parts.addBodyPart(file);
			}
			msg.setContent(parts);

			Transport.send(msg);
			return 0;
		}
		catch (AddressException e) {
			return failed(1, e);
		}
		catch (SendFailedException e) {
			return failed(1, e);
		}
		catch (MessagingException e) {
			// An attachment is only read while the message is written to the server.
			if (e.getNextException() instanceof FileNotFoundException)
				return failed(3, e);

			return failed(2, e);
		}
		catch (UnsupportedEncodingException e) {
			return failed(1, e);
		}
		catch (IOException e) {
			return failed(3, e);
		}
	}

	/** The text of the exception that made the last sendMail fail. */
	public String getError() {
		return error;
	}

	private InternetAddress internetAddress(MailAddress ma)
			throws UnsupportedEncodingException {
		return new InternetAddress(ma.getAddress(), ma.getName());
	}

	private int failed(int code, Exception e) {
		error = e.toString();
		return code;
	}
}
