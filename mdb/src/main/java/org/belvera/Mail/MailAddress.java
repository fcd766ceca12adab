package org.belvera.Mail;

/**
 * A mail address with an optional display name (null for none).
 */
public class MailAddress {

	private String name;
	private String address;

	public MailAddress(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
