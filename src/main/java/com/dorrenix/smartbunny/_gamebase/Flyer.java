package com.dorrenix.smartbunny._gamebase;

import com.dorrenix.minifc.miniawt.Metrics;

import unnamed.Widget;

/**
 * A text that floats up from a point of the board for a while and then hides.
 */
public final class Flyer {
	private static final float LIFE = 1.5F;

	public Widget sprite;
	private float age;
	private float y;
	private boolean rising;

	public Flyer(Widget sprite) {
		this.sprite = sprite;
		// The text stays hidden until start is called.
		sprite.visible = false;
	}

	/** Shows text centred on (x, y); rising texts float up as they age. */
	public void start(int x, int y, String text, boolean rising) {
		sprite.setText(text);
		// setText comes first because the centring uses the sprite's size after the text is set.
		sprite.moveTo(x - (sprite.width >> 1), y - (sprite.height >> 1));
		// The float position keeps sub-pixel motion between frames; sprite.y only receives the
		// truncated value.
		this.y = sprite.y;
		this.rising = rising;
		age = 0.0F;
		sprite.visible = true;
	}

	public void update(float dt) {
		if (!sprite.visible)
			return;
		age += dt;
		if (rising) {
			// The text rises 30 design pixels per second; at percent 100 it climbs 45 pixels over
			// its 1.5 second life.
			y -= dt * Metrics.scale(30);
			sprite.y = (int) y;
		}
		// Rising or not, the text hides after LIFE seconds. Updates do nothing while it is hidden.
		if (age >= LIFE)
			sprite.visible = false;
	}
}
