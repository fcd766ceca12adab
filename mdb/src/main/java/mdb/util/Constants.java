/*
 * Toolbar flags, each a distinct bit so they combine with bitwise OR; TBAR_FIRST | TBAR_LAST gives
 * 9.
 */
package mdb.util;

/**
 * Toolbar flag constants.
 */
public interface Constants {

	static final int TBAR_NONE = 0;

	static final int TBAR_FIRST = 1;

	static final int TBAR_NEXT = 2;

	static final int TBAR_PREV = 4;

	static final int TBAR_LAST = 8;

	static final int TBAR_ADD = 16;

	static final int TBAR_DELETE = 32;

	static final int TBAR_UPDOWN = 64;

	static final int TBAR_RECFIELD = 128;
}
