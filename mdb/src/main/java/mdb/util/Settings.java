package mdb.util;

import com.jgoodies.plaf.BorderStyle;
import com.jgoodies.plaf.HeaderStyle;

/**
 * The JGoodies Looks hints for the menu bars and tool bars: header style, Plastic border style and
 * 3D hint. A null 3D hint leaves the choice to the look and feel.
 */
public class Settings {

	private final HeaderStyle menuBarHeaderStyle = HeaderStyle.BOTH;
	private final BorderStyle menuBarPlasticBorderStyle = BorderStyle.EMPTY;
	private final Boolean menuBar3DHint = null;

	private final HeaderStyle toolBarHeaderStyle = HeaderStyle.BOTH;
	private final BorderStyle toolBarPlasticBorderStyle = BorderStyle.EMPTY;
	private final Boolean toolBar3DHint = null;

	public HeaderStyle getMenuBarHeaderStyle() {
		return menuBarHeaderStyle;
	}

	public BorderStyle getMenuBarPlasticBorderStyle() {
		return menuBarPlasticBorderStyle;
	}

	public Boolean getMenuBar3DHint() {
		return menuBar3DHint;
	}

	public HeaderStyle getToolBarHeaderStyle() {
		return toolBarHeaderStyle;
	}

	public BorderStyle getToolBarPlasticBorderStyle() {
		return toolBarPlasticBorderStyle;
	}

	public Boolean getToolBar3DHint() {
		return toolBar3DHint;
	}
}
