package com.dorrenix.smartbunny.pokermania;

import java.util.Vector;

/**
 * The cards not on the board: 4 suits of 13 ranks, and with jokers two more (suits 4 and 5, rank 13).
 */
public final class Deck {
	public Vector cards;

	/**
	 * Builds 52 or 54 cards in suit-major order; the game shuffles them afterwards.
	 */
	public Deck(boolean withJokers) {
		cards = new Vector(54);
		for (int suit = 0; suit < 4; suit++)
			for (int rank = 0; rank < 13; rank++)
				cards.addElement(new Card(suit, rank));
		if (withJokers) {
			cards.addElement(new Card(4, 13));
			cards.addElement(new Card(5, 13));
		}
	}
}
