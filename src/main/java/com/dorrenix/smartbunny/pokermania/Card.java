/*
 * Playing card with suit and rank indices, a board position and two animation timers; toString
 * renders a short text code.
 */
package com.dorrenix.smartbunny.pokermania;

public final class Card {

	public Card(int suit, int rank) {
		this.suit = suit;
		this.rank = rank;
		// Row and column start at -1, which lies outside any valid grid index.
		row = -1;
		column = -1;
		spawnTimer = 0.0F;
		clearTimer = 0.0F;
	}

	/**
	 * Rank is zero-based, so suit 2 with rank 10 prints "HJ" and rank 0 prints "A"; any suit other
	 * than 0, 1 or 2 prints "S".
	 */
	public final String toString() {
		return ((new StringBuffer()).append(
				suit == 0 ? "D" : suit == 1 ? "C" : suit == 2 ? "H" : "S")
				.append(
						((rank + 1) == 1 ? "A"
								: (rank + 1) == 11 ? "J"
										: (rank + 1) == 12 ? "Q"
												: (rank + 1) == 13 ? "K" : String
														.valueOf(rank + 1))).toString());
	}

	public int suit;
	public int rank;
	public int row;
	public int column;
	public float spawnTimer;
	public float clearTimer;
}
