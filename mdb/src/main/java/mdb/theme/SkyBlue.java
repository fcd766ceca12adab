package mdb.theme;

import com.jgoodies.plaf.plastic.theme.AbstractSkyTheme;

/**
 * Only the display name differs from AbstractSkyTheme; everything else is inherited.
 */
public class SkyBlue extends AbstractSkyTheme {

	/**
	 * Returns the name of the theme.
	 * 
	 * @return String
	 */
	public String getName() {
		return "Sky Blue";
	}
}
