package mdb.util;

/**
 * The purpose of this class is to provide user a easy control over the
 * behaviour of debug and other system output messages.
 */
public class Debug {

	/**
	 * Public and mutable, so the flag can change after construction.
	 */
	public boolean release = false;

	/**
	 * The constructor of this class.
	 * 
	 * @param value
	 *            control whether to release codes that prints sys messages.
	 */
	public Debug(boolean value) {
		release = value;
	}
}
