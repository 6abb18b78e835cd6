package com.dorrenix.minifc.miniawt;

/**
 * A button of the desktop's control bar, placed in the bar's coordinates.
 */
public final class BarButton extends Component {
	public final int id;

	BarButton(int id) {
		this.id = id;
		// This is 30 design pixels, scaled once at creation; at percent 150 the button is 45 by
		// 45.
		width = height = Metrics.scale(30);
	}
}
