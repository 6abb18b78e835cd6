package com.dorrenix.minifc.miniawt;

import javax.microedition.lcdui.Graphics;

/**
 * The desktop's bar of game buttons (quit 1, help 2, reset 4, sound 8, status 16, state 32).
 */
public final class ControlBar extends Component {
	private final BarButton[] buttons = new BarButton[6];
	private int alignment;
	int faceColor, edgeColor, backgroundColor;

	ControlBar() {
		// The ids are 1, 2, 4, 8, 16 and 32. getButton compares them exactly, so a combined mask
		// such as 3 finds nothing.
		for (int i = 0; i < buttons.length; i++)
			buttons[i] = new BarButton(1 << i);
	}

	public BarButton getButton(int id) {
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i].id == id)
				return buttons[i];
		return null;
	}

	/** 0: the bar stands at the bottom in portrait and at the right in landscape; 1: at the top or left */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	final void paint(Graphics g, int screenWidth, int screenHeight) {
		boolean portrait = Screen.orientation == 0;
		// The bar's position is worked out again on every paint from the current orientation. With
		// alignment 0 it is x 0 at the bottom in portrait, and y 0 at the right in landscape.
		x = alignment != 0 || portrait ? 0 : screenWidth - width;
		y = alignment != 0 || !portrait ? 0 : screenHeight - height;
		g.setColor(backgroundColor);
		g.fillRect(x, y, width, height);
		for (int i = 0; i < buttons.length; i++) {
			BarButton b = buttons[i];
			if (!b.visible)
				continue;
			g.setColor(faceColor);
			// Button positions are relative to the bar.
			g.fillRect(x + b.x, y + b.y, b.width, b.height);
			g.setColor(edgeColor);
			// Width and height are reduced by 1 so the outline stays inside the button's area.
			g.drawRect(x + b.x, y + b.y, b.width - 1, b.height - 1);
		}
	}
}
