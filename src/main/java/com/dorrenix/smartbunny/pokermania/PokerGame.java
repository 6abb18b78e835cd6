/*
 * Runs a poker puzzle on a 6-row by 9-column board: the player moves cards into empty cells, and
 * any five cards that fill a row or column span and make a scoring poker hand earn points and are
 * then cleared. onShow shuffles a deck, lays out the cell widgets and deals five cards.
 * handleButtonPress records a source and a target cell. advanceTime then animates the slide, moves
 * the card, scores lines through scoreMatches and evaluateLine, deals new cards, runs the spawn
 * and clear timers, and decides when input returns or the game ends. cellCards and cellSprites are
 * parallel grids indexed [row][column], and they are kept in step by placeCard and clearCard.
 */
package com.dorrenix.smartbunny.pokermania;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Component;
import com.dorrenix.minifc.miniawt.Metrics;
import com.dorrenix.smartbunny._gamebase.CanvasScene;
import com.dorrenix.smartbunny._gamebase.Flyer;
import com.dorrenix.smartbunny._gamebase.GenericApp;
import com.dorrenix.smartbunny._gamebase.Position;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.AnimatedImage;
import unnamed.Frame;
import unnamed.GameRules;
import unnamed.MathUtil;
import unnamed.SpriteUtil;
import unnamed.Widget;

/**
 * Scene for the poker board; its gameplay state is only built when the scene name contains
 * "GameCanvas.txt".
 */
public final class PokerGame extends CanvasScene
{
    /**
     * Card currently occupying each cell, or null; scoring and timers read this grid, while
     * emptiness checks read the widgets instead.
     */
    private Card cellCards[][];
    /**
     * Widgets stay fixed in their cells; only the image shown on them changes when a card moves.
     */
    private Widget cellSprites[][];
    private Widget boardSprite;
    private Flyer flyers[];
    /**
     * Cell holding the card the player picked; a move needs it set before an empty cell can become
     * targetCell.
     */
    private Widget selectedCell;
    private Widget targetCell;
    /**
     * Number of cards still owed to the board after a move, kept when there were not enough empty
     * cells to deal them at once.
     */
    private int pendingMoves;
    private Deck deck;
    /**
     * Lines found by the last scoreMatches call, as Rect entries holding hand code in left,
     * orientation in top, row in width and column in height.
     */
    private Vector scoreLines;
    /**
     * Scratch positions reused when decoding cell tags during a move.
     */
    private Position cellPosA;
    private Position cellPosB;
    /**
     * Counts down after a bonus; the bonus sound plays on the frame it crosses zero.
     */
    private float bonusTimer;
    private Frame cardsImage;
    private Frame cardsBright;
    /**
     * Indexed by hand code minus 5, matching the codes 5 to 9 returned by evaluateLine.
     */
    private static final String handNames[] = {
        "STRAIGHT", "FLUSH", "FULL HOUSE", "FOUR OF A KIND", "STRAIGHT FLUSH"
    };
    /**
     * Static, so it is shared by all instances; it only feeds the noise used for flicker effects.
     */
    private static float elapsedTime = 0.0F;
    
    public PokerGame(GenericApp app)
    {
        super(app);
        cellSprites = new Widget[6][9];
        cellCards = new Card[6][9];
        cellPosA = new Position();
        cellPosB = new Position();
        
        // Each completed move request is counted by updateActionCounter and checked against this
        // limit in advanceTime.
        app.maxTrialAction = 20;
    }
    
    public final void onHide()
    {
        super.onHide();
    }
    
    public final void onShow()
    {
        super.onShow();
        
        if (getName().indexOf("GameCanvas.txt") != -1)
        {
            deck = new Deck(true);
            // shuffle the deck
            MathUtil.seedRandom();
            // Five passes of a swap shuffle: each position i is swapped with a card at i plus a
            // random offset, so it only exchanges with itself or later cards.
            for (int pass = 0; pass < 5; pass++)
            {
                for (int i = 0; i < deck.cards.size() - 1; i++)
                {
                    int swapIndex = i + MathUtil.randomInt(0, deck.cards.size() - i - 1);
                    Card swapCard = (Card)deck.cards.elementAt(swapIndex);
                    deck.cards.setElementAt(deck.cards.elementAt(i), swapIndex);
                    deck.cards.setElementAt(swapCard, i);
                }
            }
            scoreLines = new Vector(54);
            pendingMoves = 0;
            bonusTimer = 0.0F;
            // Both sheets are needed by placeCard, which gives each cell the normal and the bright
            // image of the same card.
            cardsImage = getImage("cards");
            cardsBright = getImage("cardsBright");
            menuPanel = findPopup("sceneGame");
            helpPanel = findPopup("sceneHelp");
            messagePanel = findPopup("sceneMessageBox");
            // The message box reports closing to this scene, which shows the trial and game over
            // messages.
            messagePanel.closeListener = this;
            menuPanel.owner = this;
            messagePanel.owner = this;
            helpPanel.owner = this;
            // Each focus image is optional and stays null when its file is missing from
            // app.guiBase.
            helpSprite = Application.checkResourceExistence(app.guiBase, "focus_line.png") ? new AnimatedImage(app.guiBase + "focus_line.png", false, false) : null;
            rightPointer = Application.checkResourceExistence(app.guiBase, "focus_outline.png") ? new AnimatedImage(app.guiBase + "focus_outline.png", false, false) : null;
            leftPointer = Application.checkResourceExistence(app.guiBase, "focus_menu.png") ? new AnimatedImage(app.guiBase + "focus_menu.png", false, false) : null;
            boardSprite = menuPanel.findWidget("sptGameBoard");
            statusLabel = menuPanel.findWidget("txtScore");
            // 216 by 204 unscaled equals 9 columns of 24 and 6 rows of 34, the card size plus the
            // 2-pixel spacing used by cellX and cellY.
            boardSprite.width = Metrics.scale(216);
            boardSprite.height = Metrics.scale(204);
            Widget frameSprite = menuPanel.findWidget("sptGameBoardFrame");
            frameSprite.width = boardSprite.width + Metrics.scale(5);
            frameSprite.height = boardSprite.height + Metrics.scale(5);
            
            int w = Metrics.scale(22), h = Metrics.scale(32);
            
            // j numbers the sptCell widgets in row-major order, so sptCell0 to sptCell8 form the
            // top row.
            int j = 0;
            for (int y = 0; y < 6; y++)
                for (int x = 0; x < 9; x++)
                {
			        Widget spt = menuPanel.findWidget("sptCell" + j++); 
			        
                    spt.x = cellX(x);
                    spt.y = cellY(y);
                    spt.width = w -1;
                    spt.height = h-1;
                    // Packs row and column into the tag: row 2, column 7 gives 2 << 16 | 7 =
                    // 131079, decoded again in advanceTime.
                    spt.userData = new Integer(y << 16 | x);
                    cellSprites[y][x] = spt;
                    cellCards[y][x] = null;
                }
        
            flyers = new Flyer[10];
            for (int i = 0; i < 10; i++)
                flyers[i] = new Flyer(menuPanel.findWidget("Flyable" + i));
        
            selectedCell = null;
            targetCell = null;
            app.playTime = 0.0F;
            app.score = 0;
            ready = true;
            // ready must already be true here, since advanceTime and drawFps return early until it
            // is set.
            GameRules.setup(this);
          
            // Deals the five starting cards and scores them at once, so a hand dealt by chance
            // counts immediately.
            for (int l = 0; l < 5; l++)
                spawnCard();

            scoreMatches();
        }
    }
    
    public final void releaseResources()
    {
        // Clears only what onShow built for the game scene.
        if (getName().indexOf("GameCanvas.txt") != -1)
        {
            scoreLines = null;
            deck = null;
            if (flyers != null)
            {
                for (int i = 0; i < 10; i++)
                    flyers[i] = null;

                flyers = null;
            }
        }
    }
    
    /**
     * Column position from the board origin with a scaled pitch of 22 plus 2; column 3 lies 3
     * times that pitch to the right.
     */
    private int cellX(int col)
    {
        int w = 22, spacingX = 2;
        
        return boardSprite.x + col * (Metrics.scale(w) + Metrics.scale(spacingX));
    }

    /**
     * Row position with a scaled pitch of 32 plus 2, matching the cell layout in onShow.
     */
    private int cellY(int row)
    {
        int h = 32, spacingY = 2;
        
        return boardSprite.y + row * (Metrics.scale(h) + Metrics.scale(spacingY));
    }
    
    /**
     * A cell counts as empty by its widget having no frame and no overlay; clearCard makes this
     * true by resetting the images.
     */
    private boolean isCellEmpty(int row, int col)
    {
        Widget s = cellSprites[row][col];

        return s.frame == null && s.overlay == null;
    }
    
    /**
     * Deals one random deck card into an empty cell and reports whether an empty cell was found.
     */
    private boolean spawnCard()
    {
        boolean readyToSpawn = false;
        // Random start index from 0 to 53; for example 50 starts the scan at row 5, column 5.
        int i = MathUtil.randomInt(0, 10000) % 54;
        int spawnCell[] = new int[2]; // row, col
        
        // Scans all 54 cells cyclically from the start index, wrapping from 53 to 0, so any empty
        // cell is found.
        for (int tries = 0; tries < 54; tries++, i = (i + 1 < 54 ? i + 1 : 0))
        {
            int col = i % 9, row = i / 9;
            
            if (isCellEmpty(row, col))
            {
                spawnCell[0] = row; spawnCell[1] = col;
                readyToSpawn = true;
                break;
            }
        }
        
        if (readyToSpawn)
        {
            int row = spawnCell[0], col = spawnCell[1];
            Card card;
            int cardsInDeck = deck.cards.size();
        
            if (cardsInDeck != 0)
            {
                i = MathUtil.randomInt(0, 10000) % cardsInDeck;
                card = (Card)deck.cards.elementAt(i);
            } else
            {
                card = null;
            }
            placeCard(card, row, col);
            // The spawn timer drives the hide-then-flicker entry in advanceTime, and the card
            // leaves the deck until cleared.
            card.spawnTimer = 1.2F;
            deck.cards.removeElement(card);
            invalidate();
        }

        return readyToSpawn;
    }
    
    /**
     * Records the card's position in both the card and the grid, then points the cell widget at
     * that card's region of the sheet.
     */
    private void placeCard(Card card, int row, int col)
    {
        card.row = row;
        card.column = col;
        cellCards[row][col] = card;
        Widget c = cellSprites[row][col];

        int cardSuit = card.suit, cardNumber = card.rank;
        
        // The sheet is 14 columns by 4 rows; sizes are shifted left by 10 before dividing so the
        // fractional part survives, e.g. width 280 gives 286720 / 14 = 20480, then 20 pixels after
        // shifting back.
        int cardW = cardsImage.width << 10, cardH = cardsImage.height << 10;
        cardW /= 14;
        cardH /= 4;
        
        int texX = cardNumber, texY = cardSuit;
        
        // Suits 4 and 5 take their image from column 13, row 3 or row 2, rather than from their
        // rank and suit.
        if (cardSuit == 4 || cardSuit == 5)
        {
            texX = 13;
            texY = cardSuit == 5 ? 2 : 3;
        }
        
        c.setImages(cardsImage, cardsBright, null, texX * cardW >> 10, texY * cardH >> 10, cardW >> 10, cardH >> 10);
    }

    /**
     * Empties the card's cell but leaves the card's row and column values unchanged.
     */
    private void clearCard(Card card)
    {
        int row = card.row, col = card.column;
        Widget c = cellSprites[row][col];
        c.setImages(null, null, null);
        cellCards[row][col] = null;
    }
    
    /**
     * Finds every run of five filled cells in rows and then in columns, keeps those evaluateLine
     * scores, and awards points; it returns the number of scoring lines.
     */
    private int scoreMatches()
    {
        scoreLines.removeAllElements();
        
        for (int y = 0; y < 6; y++)
        {
            for (int x = 0; x < 9; x++)
            {
                if (cellCards[y][x] == null)
                    continue;

                int matchCount = 0;
                // Counts filled cells from x rightward, stopping at the edge, a gap or five;
                // matchCount is 5 only if cells x to x+4 are all filled.
                do
                {
                    matchCount++;
                    if (x + matchCount > 8)
                        break;
                    if (cellCards[y][x + matchCount] == null)
                        break;
                    if (matchCount == 5)
                        break;
                } while (true);

                // Windows overlap, so a row of six filled cells is tested at two starting columns.
                if (matchCount == 5)
                {
                    int hand = evaluateLine(0, y, x);
                    if (hand != 0)
                        scoreLines.addElement(new Rect(hand, 0, y, x));
                }
            }
        }
        for (int x = 0; x < 9; x++)
        {
            for (int y = 0; y < 6; y++)
            {
                if (cellCards[y][x] == null)
                    continue;
                int matchCount = 0;
                do
                {
                    matchCount++;
                    if (y + matchCount > 5)
                        break;
                    if (cellCards[y + matchCount][x] == null)
                        break;
                    if (matchCount == 5)
                        break;
                } while (true);
                if (matchCount == 5)
                {
                    int hand = evaluateLine(1, y, x);
                    if (hand != 0)
                        scoreLines.addElement(new Rect(hand, 1, y, x));
                }
            }
        }
        
        // Base points by hand code minus 5: straight 10, flush 20, full house 50, four of a kind
        // 100, straight flush 500.
        int basePoints[] = {10, 20, 50, 100, 500};
        
        int lines = scoreLines.size();
        for (int i = 0; i < lines; i++)
        {
            Rect r = (Rect)scoreLines.elementAt(i);
            
            int row = r.width, col = r.height;
            int dRow = r.top == 0 ? 0 : 1;
            int dCol = r.top == 0 ? 1 : 0;
            
            int total = 0, bonus = 0;
            
            for (int j = 0; j < 5; ++j)
            {
                Card card = cellCards[row + dRow * j][col + dCol * j];
                
                // Each card adds its rank plus one; ranks 1 to 5 add 2+3+4+5+6 = 20, so such a
                // straight scores 30. The clear timer then marks the card for removal.
                total += card.rank + 1;
                card.clearTimer = 1.5F;
                
                if (card.rank == 13)
                    bonus += 50;
                invalidate();
            }
            
            int scorePoints = total + (basePoints[r.left - 5] + bonus);
            Widget firstCell = cellSprites[row][col];
            Widget lastCell = cellSprites[row + dRow * 4][col + dCol * 4];
            
            // Text is centered between the first and last cell of the line; the addition binds
            // before the shift.
            int sx = firstCell.x + lastCell.x >> 1, sy = firstCell.y + lastCell.y >> 1;
            
            String handName = handNames[r.left - 5];
            showFlyingText(handName + ": " + scorePoints, sx, sy + Metrics.scale(16));
            
            app.score += scorePoints;
            statusLabel.setText(Application.LT_TEXT("SCORE_GC", "Score: ") + app.score);
            playSound(handName, true);
            
            if (bonus > 0)
            {
                String bonusString = Application.LT_TEXT("BONUS", "Bonus: ") + bonus;
                showFlyingText(bonusString, sx + Metrics.scale(8), sy + Metrics.scale(32));
                
                // Starts the bonus countdown only if it is not already running, so the bonus sound
                // plays once per burst.
                if (bonusTimer <= 0.0F)
                    bonusTimer = 1.0F;
            }
        }
        // Callers use a nonzero result to choose three new cards instead of two.
        return lines;
    }
    
    /**
     * Focusing a filled cell selects it; then focusing an empty cell sets the target that starts
     * the slide in advanceTime.
     */
    public final void handleButtonPress(Component event, int type, int mx, int my)
    {
        Widget cell = getFocusedWidget();
        String name = cell.name.toString();
        if (name.indexOf("sptCell") != -1)
        {
            // An empty cell with nothing selected is ignored.
            if (cell.frame == null && cell.overlay == null)
            {
				if(selectedCell != null)
				{
					targetCell = cell;
					app.updateActionCounter();

					SpriteUtil.bringToFront(selectedCell);
					Application.speaker.play(findSound("slide"));
					invalidate();
				}
				
				return;
            }
            selectedCell = cell;
            return;
        }
        else
        {
            super.handleButtonPress(event, type, mx, my);
        }
    }
    
    /**
     * Runs one frame: slide animation, move completion, spawn and clear timers, pending deals,
     * flying text, and end-of-game and input checks, in that order.
     */
    public final void advanceTime(float dt)
    {
        if (!ready)
            return;
        
        switch (pendingKey)
        {
            case 'F':
                showFps = !showFps;
                break;
        }
        pendingKey = 0;
        
        // Plays the bonus sound only on the frame the timer crosses from positive to zero or
        // below.
        if (bonusTimer > 0.0F && bonusTimer - dt <= 0.0F)
            playSound("bonus", false);
        bonusTimer -= dt;
        
        boolean animates = false;
        
        if (targetCell != null)
        {
            animates = true;
            
            int scX = selectedCell.x, scY = selectedCell.y;
            int tcX = targetCell.x, tcY = targetCell.y;
            int dx = tcX - scX, dy = tcY - scY;
            
            int velX = Math.abs(dx);
            int velY = Math.abs(dy);
            
            // The sprite halves its distance each frame until within 11 by 16 pixels; a gap of 100
            // shrinks to 50, 25, 12 and then 6, which ends the slide.
            if (velX > 11 || velY > 16)
            {
                velX >>= 1;
                velY >>= 1;
                
                selectedCell.x += MathUtil.sign(dx) * velX;
                selectedCell.y += MathUtil.sign(dy) * velY;
            } else
            {
                // Tags give each widget's own cell; the moved widget returns to its home position
                // because the card, not the widget, changes cells.
                SpriteUtil.decodeTag(selectedCell.userData, cellPosA);
                SpriteUtil.decodeTag(targetCell.userData, cellPosB);
                
                selectedCell.x = cellX(cellPosA.posX);
                selectedCell.y = cellY(cellPosA.posY);
                
                Card card = cellCards[cellPosA.posY][cellPosA.posX];
                clearCard(card);
                placeCard(card, cellPosB.posY, cellPosB.posX);
                
                // Focus follows the card to its new cell.
                menuPanel.defaultWidget.state = 0;
                menuPanel.defaultWidget = targetCell;

                selectedCell = null;
                targetCell = null;

                // Dealing happens after scoring, so the new cards cannot be part of the line just
                // scored.
                int spawnCount = scoreMatches() != 0 ? 3 : 2;
                pendingMoves = spawnCount;
                
                // If the board lacks room, the owed cards stay in pendingMoves until clearing
                // frees cells.
                if (countEmptyCells() >= pendingMoves)
                {
                    for (int i = 0; i < spawnCount; i++)
                        spawnCard();
                    pendingMoves = 0;
                }                
            }
        }
        
        for (int y = 0; y < 6; y++)
        {
            for (int x = 0; x < 9; x++)
            {
                Card card = cellCards[y][x];
                if (card == null)
                    continue;
                
                Widget c = cellSprites[y][x];
                // For the first 0.4 seconds of its 1.2-second spawn timer the card is hidden, then
                // it flickers by noise, and it ends fully visible.
                if (card.spawnTimer > 0.0F)
                {
                    card.spawnTimer -= dt;
                    
                    if (card.spawnTimer > 0.8F)
                        c.visible = false;
                    else
                        c.visible = MathUtil.noise(elapsedTime * 15F) > -0.3F;
                    if (card.spawnTimer <= 0.0F)
                    {
                        card.spawnTimer = 0.0F;
                        c.visible = true;
                    }
                }
                
                if (card.clearTimer > 0.0F)
                {
                    card.clearTimer -= dt;
                    // Flickers the widget state between 0 and 1 while clearing; when the timer
                    // ends the card leaves the board and goes back into the deck.
                    c.state = MathUtil.noise(elapsedTime * 15F) <= -0.2F ? 0 : 1;
                    if (card.clearTimer <= 0.0F)
                    {
                        card.clearTimer = 0.0F;
                        c.state = 0;
                        clearCard(card);
                        deck.cards.addElement(card);
                        menuPanel.defaultWidget = null;
                    }
                }
            }
        }
        
        // Owed cards are dealt only after all clears finish; each successful deal pays off one.
        if (!isClearing() && pendingMoves > 0)
        {
            for (int i = pendingMoves; i > 0; i--)
            {
                if (spawnCard())
                    pendingMoves--;
            }
        }
        
        for (int l = 0; l < 10; l++)
            flyers[l].update(dt);
        
        elapsedTime += dt;
        
        // The end checks wait until nothing spawns, clears or slides. The game is lost when owed
        // cards could not be placed, or when the board is full with no scoring line.
        if (!isAnimating() && !isClearing() && !animates)
        {
            if (app.reachedMaxActionCount())
            {
                inputEnabled = false;
                showMessage(Application.LT_TEXT("TRIAL_OVER", "Trial Expired. Thank You."), "TRIAL_OVER", 0);
            }
            else if (pendingMoves != 0 || scoreMatches() == 0 && countEmptyCells() == 0)
            {
                inputEnabled = false;
                showMessage(Application.LT_TEXT("GAME_OVER_LOST", "Game Over!"), "GAME_OVER_LOST", 0);
            }
        }
        
        // Input returns only when no card animation, slide or flying text is running.
        boolean waiting = true;
        if (isAnimating() || isClearing() || animates)
            waiting = false;
        
        boolean flying = false;
        for (int k = 0; k < 10; k++)
            if (flyers[k].sprite.visible)
            {
                flying = true;
                break;
            }
        
        waiting &= !flying;
        if (waiting)
            inputEnabled = true;
        
        waitingForInput = waiting;
    }
    
    /**
     * Accumulates play time while the game is ready and optionally draws the frame rate at the top
     * left.
     */
    public final void drawFps(float dt)
    {
        if (!ready)
            return;
        
        app.playTime += dt;
        
        if (showFps)
        {
            String fpsText = "FPS:" + fpsCounter.getFps();
            graphics.drawChars(fpsText.toCharArray(), 0, fpsText.length(), 8, 4, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    // Returns the hand code (5..9) of the five cards of a line, or 0 if they form no scoring hand
    private int evaluateLine(int orientation, int row, int col)
    {
        int hand = 0;
        Card line[] = new Card[5];
        // Orientation 0 steps along a row and 1 steps down a column.
        int dRow = orientation == 0 ? 0 : 1;
        int dCol = orientation == 0 ? 1 : 0;

        for (int i = 0; i < 5; i++)
            line[i] = cellCards[row + dRow * i][col + dCol * i];

        // Exchange sort by rank so that straights and rank groups can be tested on neighbouring
        // cards.
        for (int i = 0; i < 5; i++)
            for (int j = i + 1; j < 5; j++)
                if (line[i].rank > line[j].rank)
                {
                    Card c = line[i];
                    line[i] = line[j];
                    line[j] = c;
                }

        boolean flush = true;
        for (int i = 0; i < 4; i++)
            if (line[i].suit != line[i + 1].suit)
            {
                flush = false;
                break;
            }
        
        // Straight means each sorted rank is one above the previous one.
        boolean straight = true;
        for (int i = 0; i < 4; i++)
            if (line[i].rank + 1 != line[i + 1].rank)
            {
                straight = false;
                break;
            }
        
        // Also accepts sorted ranks 0, 9, 10, 11, 12 by checking only the last four for
        // consecutiveness.
        if (!straight && line[0].rank == 0 && line[1].rank == 9)
        {
            straight = true;
            for (int i = 1; i < 4; i++)
                if (line[i].rank + 1 != line[i + 1].rank)
                {
                    straight = false;
                    break;
                }
        }
  
        // Flush alone gives 6, straight alone 5, both 9.
        if (straight || flush)
        {
            if (!straight && flush)
                hand = 6;
            else if (straight && !flush)
                hand = 5;
            else
                hand = 9;
        } else
        {
            // Two ranks means the sorted ranks change at most once; five equal ranks make no
            // change and score 0.
            boolean twoRanks = true;
            int rankChanges = 0;
            for (int i = 0; i < 4; i++)
            {
                if (line[i].rank != line[i + 1].rank && ++rankChanges > 1)
                {
                    twoRanks = false;
                    break;
                }
            }
            
            // A change after index 1 or 2 splits the cards 2 and 3 or 3 and 2, giving a full house
            // (7); after index 0 or 3 it splits 1 and 4, giving four of a kind (8). For example,
            // 4,4,4,9,9 changes at index 2.
            if (twoRanks)
                for (int i = 0; i < 4; i++)
                    if (line[i].rank != line[i + 1].rank)
                        hand = i != 1 && i != 2 ? 8 : 7;
        }
        
        return hand;
    }
    
    /**
     * Uses the first idle flyer of the ten; if all are busy the text is not shown.
     */
    private void showFlyingText(String text, int x, int y)
    {
        for (int i = 0; i < 10; i++)
        {
            if (flyers[i].sprite.visible)
                continue;
            SpriteUtil.bringToFront(flyers[i].sprite);
            flyers[i].start(x, y, text, true);
            break;
        }
    }
    
    /**
     * Uses the widget-based emptiness test, the same one spawnCard relies on.
     */
    private int countEmptyCells()
    {
        int emptyCount = 0;

        for (int y = 0; y < 6; y++)
            for (int x = 0; x < 9; x++)
                if (isCellEmpty(y, x))
                    emptyCount++;

        return emptyCount;
    }
    
    /**
     * True while any card on the board still has spawn time left.
     */
    private boolean isAnimating()
    {
        for (int y = 0; y < 6; y++)
            for (int x = 0; x < 9; x++)
            {
                Card card = cellCards[y][x];
                if (card != null && card.spawnTimer > 0.0F)
                    return true;
            }

        return false;
    }
    
    /**
     * True while any card still has clear time left; pending deals and end checks wait on this.
     */
    private boolean isClearing()
    {
        for (int y = 0; y < 6; y++)
            for (int x = 0; x < 9; x++)
            {
                Card card = cellCards[y][x];
                if (card != null && card.clearTimer > 0.0F)
                    return true;
            }

        return false;
    }
    
}
