package com.dorrenix.smartbunny.pokermania;

import com.dorrenix.smartbunny._gamebase.CanvasScene;

import java.util.Vector;

import unnamed.GameRules;
import unnamed.MathUtil;
import unnamed.SpriteUtil;

public final class PokerGame extends CanvasScene
{
    private com.dorrenix.smartbunny.pokermania.Card cellCards[][];
    private unnamed.Widget cellSprites[][];
    private unnamed.Widget boardSprite;
    private com.dorrenix.smartbunny._gamebase.Flyer flyers[];
    private unnamed.Widget selectedCell;
    private unnamed.Widget targetCell;
    private int pendingMoves;
    private com.dorrenix.smartbunny.pokermania.Deck deck;
    private java.util.Vector scoreLines;
    private com.dorrenix.smartbunny._gamebase.Position cellPosA;
    private com.dorrenix.smartbunny._gamebase.Position cellPosB;
    private float bonusTimer;
    private unnamed.Frame cardSize;
    private unnamed.Frame cardsBright;
    private static final String handNames[] = {
        "STRAIGHT", "FLUSH", "FULL HOUSE", "FOUR OF A KIND", "STRAIGHT FLUSH"
    };
    private static float elapsedTime = 0.0F;
    
    public PokerGame(com.dorrenix.smartbunny._gamebase.GenericApp app)
    {
        super(app);
        cellSprites = new unnamed.Widget[6][9];
        cellCards = new com.dorrenix.smartbunny.pokermania.Card[6][9];
        cellPosA = new com.dorrenix.smartbunny._gamebase.Position();
        cellPosB = new com.dorrenix.smartbunny._gamebase.Position();
        
        app.maxTrialAction = 20;
    }
    
    public final void onHide()
    {
        super.onHide();
    }
    
    public final void onShow()
    {
        super.onShow();
        
        String canvasName;
        if (((canvasName = getName())).indexOf("GameCanvas.txt") != -1)
        {
            deck = new com.dorrenix.smartbunny.pokermania.Deck(true);
            // shuffle the deck
            MathUtil.seedRandom();
            for (int pass = 0; pass < 5; pass++)
            {
                for (int i = 0; i < deck.cards.size() - 1; i++)
                {
                    int swapIndex = i + MathUtil.randomInt(0, deck.cards.size() - i - 1);
                    com.dorrenix.smartbunny.pokermania.Card swapCard = (com.dorrenix.smartbunny.pokermania.Card)deck.cards.elementAt(swapIndex);
                    deck.cards.setElementAt(deck.cards.elementAt(i), swapIndex);
                    deck.cards.setElementAt(swapCard, i);
                }
            }
            scoreLines = new Vector(54);
            pendingMoves = 0;
            bonusTimer = 0.0F;
            cardSize = getImage("cards");
            cardsBright = getImage("cardsBright");
            menuPanel = (unnamed.Popup)findPopup("sceneGame");
            helpPanel = (unnamed.Popup)findPopup("sceneHelp");
            messagePanel = (unnamed.Popup)findPopup("sceneMessageBox");
            messagePanel.closeListener = this;
            menuPanel.owner = this;
            messagePanel.owner = this;
            helpPanel.owner = this;
            helpSprite = (com.dorrenix.minifc.miniawt.Application.checkResourceExistence(app.guiBase, "focus_line.png") ? new unnamed.AnimatedImage(app.guiBase + "focus_line.png", false, false) : null);
            rightPointer = (com.dorrenix.minifc.miniawt.Application.checkResourceExistence(app.guiBase, "focus_outline.png") ? new unnamed.AnimatedImage(app.guiBase + "focus_outline.png", false, false) : null);
            leftPointer = (com.dorrenix.minifc.miniawt.Application.checkResourceExistence(app.guiBase, "focus_menu.png") ? new unnamed.AnimatedImage(app.guiBase + "focus_menu.png", false, false) : null);
            boardSprite = menuPanel.findWidget("sptGameBoard");
            statusLabel = menuPanel.findWidget("txtScore");
            boardSprite.width = com.dorrenix.minifc.miniawt.Metrics.scale(216);
            boardSprite.height = com.dorrenix.minifc.miniawt.Metrics.scale(204);
            unnamed.Widget frameSprite = menuPanel.findWidget("sptGameBoardFrame");
            frameSprite.width = boardSprite.width + com.dorrenix.minifc.miniawt.Metrics.scale(5);
            frameSprite.height = boardSprite.height + com.dorrenix.minifc.miniawt.Metrics.scale(5);
            
            int w = com.dorrenix.minifc.miniawt.Metrics.scale(22), h = com.dorrenix.minifc.miniawt.Metrics.scale(32);
            
            int j = 0;
            for (int y = 0; y < 6; y++)
                for (int x = 0; x < 9; x++)
                {
			        unnamed.Widget spt = menuPanel.findWidget("sptCell" + j++); 
			        
                    spt.x = cellX(x);
                    spt.y = cellY(y);
                    spt.width = w -1;
                    spt.height = h-1;
                    spt.userData = new Integer(y << 16 | x);
                    cellSprites[y][x] = spt;
                    cellCards[y][x] = null;
                }
        
            flyers = new com.dorrenix.smartbunny._gamebase.Flyer[10];
            for (int i = 0; i < 10; i++)
                flyers[i] = new com.dorrenix.smartbunny._gamebase.Flyer(menuPanel.findWidget("Flyable" + i));
        
            selectedCell = null;
            targetCell = null;
            app.playTime = 0.0F;
            app.score = 0;
            ready = true;
            GameRules.setup(this);
          
            for (int l = 0; l < 5; l++)
                spawnCard();

            scoreMatches();
        }
    }
    
    public final void releaseResources()
    {
        String canvasName;
        if (((canvasName = getName())).indexOf("GameCanvas.txt") != -1)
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
    
    private int cellX(int col)
    {
        int w = 22, spacingX = 2;
        
        return boardSprite.x + col * (com.dorrenix.minifc.miniawt.Metrics.scale(w) + com.dorrenix.minifc.miniawt.Metrics.scale(spacingX));
    }

    private int cellY(int row)
    {
        int h = 32, spacingY = 2;
        
        return boardSprite.y + row * (com.dorrenix.minifc.miniawt.Metrics.scale(h) + com.dorrenix.minifc.miniawt.Metrics.scale(spacingY));
    }
    
    private boolean isCellEmpty(int row, int col)
    {
        unnamed.Widget s = (unnamed.Widget)cellSprites[row][col];

        return (s.frame == null && s.overlay == null);
    }
    
    private boolean spawnCard()
    {
        boolean readyToSpawn = false;
        int i = MathUtil.randomInt(0, 10000) % 54;
        int spawnCellX[] = new int[2]; // row, col
        
        for (int tries = 0; tries < 54; tries++, i = (i + 1 < 54 ? i + 1 : 0))
        {
            int col = i % 9, row = i / 9;
            
            if (isCellEmpty(row, col))
            {
                spawnCellX[0] = row; spawnCellX[1] = col;
                readyToSpawn = true;
                break;
            }
        }
        
        if (readyToSpawn)
        {
            int cellOwner = spawnCellX[0], cellOwnerIndex = spawnCellX[1];
            com.dorrenix.smartbunny.pokermania.Card card;
            int cardsInDeck;
        
            if ((cardsInDeck = deck.cards.size()) != 0)
            {
                i = MathUtil.randomInt(0, 10000) % cardsInDeck;
                card = (com.dorrenix.smartbunny.pokermania.Card)deck.cards.elementAt(i);
            } else
            {
                card = null;
            }
            placeCard(card, cellOwner, cellOwnerIndex);
            card.offsetX = 1.2F;
            deck.cards.removeElement(card);
            invalidate();
        }

        return readyToSpawn;
    }
    
    private void placeCard(com.dorrenix.smartbunny.pokermania.Card card, int cellOwner, int cellOwnerIndex)
    {
        card.owner = cellOwner;
        card.ownerIndex = cellOwnerIndex;
        cellCards[cellOwner][cellOwnerIndex] = card;
        unnamed.Widget c = (unnamed.Widget)cellSprites[cellOwner][cellOwnerIndex];

        int cardSuit = card.suit, cardNumber = card.rank;
        
        int cardW = cardSize.width << 10, cardH = cardSize.height << 10;
        cardW /= 14;
        cardH /= 4;
        
        int texX = cardNumber, texY = cardSuit;
        
        if (cardSuit == 4 || cardSuit == 5)
        {
            texX = 13;
            texY = cardSuit == 5 ? 2 : 3;
        }
        
        c.setImages(cardSize, cardsBright, null, texX * cardW >> 10, texY * cardH >> 10, cardW >> 10, cardH >> 10);
    }

    private void clearCard(com.dorrenix.smartbunny.pokermania.Card card)
    {
        int owner = card.owner, ownerIndex = card.ownerIndex;
        unnamed.Widget c = (unnamed.Widget)cellSprites[owner][ownerIndex];
        c.setImages(null, null, null);
        cellCards[owner][ownerIndex] = null;
    }
    
    private int scoreMatches()
    {
        int lines = scoreLines.size();
        for (int i = 0; i < lines; i++)
            scoreLines.elementAt(i);
        scoreLines.removeAllElements();
        
        for (int y = 0; y < 6; y++)
        {
            for (int x = 0; x < 9; x++)
            {
                if (cellCards[y][x] == null)
                    continue;

                int matchCount = 0;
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

                if (matchCount == 5)
                {
                    int rankTile;
                    if ((rankTile = evaluateLine(0, y, x)) != 0)
                        scoreLines.addElement(new Rect(rankTile, 0, y, x));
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
                    int rankTile;
                    if ((rankTile = evaluateLine(1, y, x)) != 0)
                        scoreLines.addElement(new Rect(rankTile, 1, y, x));
                }
            }
        }
        
        int basePoints[] = {10, 20, 50, 100, 500};
        
        int rl = scoreLines.size();
        for (int i = 0; i < rl; i++)
        {
            Rect r = (Rect)scoreLines.elementAt(i);
            
            int ax = r.width, ay = r.height;
            int ox = r.top == 0 ? 0 : 1;
            int oy = r.top == 0 ? 1 : 0;
            
            int total = 0, bonus = 0;
            
            for (int j = 0; j < 5; ++j)
            {
                com.dorrenix.smartbunny.pokermania.Card deleteCard = cellCards[ax +ox * j ][ay + oy * j];
                
                total += deleteCard.rank + 1;
                deleteCard.offsetY = 1.5F;
                
                if (deleteCard.rank == 13)
                    bonus += 50;
                invalidate();
            }
            
            int scorePoints = total + (basePoints[r.left - 5] + bonus);
            unnamed.Widget ca, cb;
            ca = (unnamed.Widget)cellSprites[ax][ay];
            cb = (unnamed.Widget)cellSprites[ax + ox * 4][ay + oy * 4];
            
            int sx = ca.x + cb.x >> 1, sy = ca.y + cb.y >> 1;
            
            String scoreString = (handNames)[r.left - 5];
            String scoreString2 = scoreString + ": " + scorePoints;
            showFlyingText(scoreString2, sx, sy + com.dorrenix.minifc.miniawt.Metrics.scale(16));
            
            app.score += scorePoints;
            statusLabel.setText(com.dorrenix.minifc.miniawt.Application.LT_TEXT("SCORE_GC", "Score: ") + app.score);
            playSound(scoreString, true);
            
            if (bonus > 0)
            {
                String bonusString = com.dorrenix.minifc.miniawt.Application.LT_TEXT("BONUS", "Bonus: ") + bonus;
                showFlyingText(bonusString, sx + com.dorrenix.minifc.miniawt.Metrics.scale(8), sy + com.dorrenix.minifc.miniawt.Metrics.scale(32));
                
                if (bonusTimer <= 0.0F)
                    bonusTimer = 1.0F;
            }
        }
        return rl;
    }
    
    public final void handleButtonPress(com.dorrenix.minifc.miniawt.Component ev, int x, int y, int id)
    {
        unnamed.Widget s;
        String name = (s = getFocusedWidget()).name.toString();
        if (name.indexOf("sptCell") != -1)
        {
            if (s.frame == null && s.overlay == null)
            {
				if(selectedCell != null)
				{
					targetCell = s;
					app.updateActionCounter();

					SpriteUtil.bringToFront(selectedCell);
					com.dorrenix.minifc.miniawt.Application.speaker.play(findSound("slide"));
					invalidate();
				}
				
				return;
            }
            selectedCell = s;
            return;
        }
        else
        {
            super.handleButtonPress(ev, x, y, id);
        }
    }
    
    public final void advanceTime(float dt)
    {
        if (!ready)
            return;
        
        switch (pendingKey)
        {
            case 70: // 'F'
                showFps = !showFps;
                break;
        }
        pendingKey = 0;
        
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
            
            if (velX > 11 || velY > 16)
            {
                velX >>= 1;
                velY >>= 1;
                
                selectedCell.x += MathUtil.sign(dx) * velX;
                selectedCell.y += MathUtil.sign(dy) * velY;
            } else
            {
                SpriteUtil.decodeTag(selectedCell.userData, cellPosA);
                SpriteUtil.decodeTag(targetCell.userData, cellPosB);
                
                selectedCell.x = cellX(cellPosA.posX);
                selectedCell.y = cellY(cellPosA.posY);
                
                com.dorrenix.smartbunny.pokermania.Card card = cellCards[cellPosA.posY][cellPosA.posX];
                clearCard(card);
                placeCard(card, cellPosB.posY, cellPosB.posX);
                
                menuPanel.defaultWidget.state = 0;
                menuPanel.defaultWidget = targetCell;

                selectedCell = null;
                targetCell = null;

                int movingCells;
                int spawnCount = (movingCells = scoreMatches()) != 0 ? 3 : 2;
                pendingMoves = spawnCount;
                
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
                com.dorrenix.smartbunny.pokermania.Card card;
                if ((card = cellCards[y][x]) == null)
                    continue;
                
                unnamed.Widget c = (unnamed.Widget)cellSprites[y][x];
                if (card.offsetX > 0.0F)
                {
                    card.offsetX -= dt;
                    
                    if (card.offsetX > 0.8F)
                        c.visible = false;
                    else
                        c.visible = MathUtil.noise(elapsedTime * 15F) > -0.3F;
                    if (card.offsetX <= 0.0F)
                    {
                        card.offsetX = 0.0F;
                        c.visible = true;
                    }
                }
                
                if (card.offsetY > 0.0F)
                {
                    card.offsetY -= dt;
                    c.state = MathUtil.noise(elapsedTime * 15F) <= -0.2F ? 0 : 1;
                    if (card.offsetY <= 0.0F)
                    {
                        card.offsetY = 0.0F;
                        c.state = 0;
                        clearCard(card);
                        deck.cards.addElement(card);
                        menuPanel.defaultWidget = null;
                    }
                }
            }
        }
        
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
        
        if (!isAnimating() && !isClearing() && !animates)
        {
            if (app.reachedMaxActionCount())
            {
                inputEnabled = false;
                showMessage(com.dorrenix.minifc.miniawt.Application.LT_TEXT("TRIAL_OVER", "Trial Expired. Thank You."), "TRIAL_OVER", 0);
            }
            else if (pendingMoves != 0 || scoreMatches() == 0 && countEmptyCells() == 0)
            {
                inputEnabled = false;
                showMessage(com.dorrenix.minifc.miniawt.Application.LT_TEXT("GAME_OVER_LOST", "Game Over!"), "GAME_OVER_LOST", 0);
            }
        }
        
        boolean waiting = true;
        if (isAnimating() || isClearing() || animates)
            waiting = false;
        
        boolean animating = false;
        if (!animating)
        {
            for (int k = 0; k < 10; k++)
                if (flyers[k].sprite.visible)
                {
                    animating = true;
                    break;
                }
        }
        
        waiting &= !animating;
        if (waiting)
            inputEnabled = true;
        
        waitingForInput = waiting;
    }
    
    public final void drawFps(float dt)
    {
        if (!ready)
            return;
        
        app.playTime += dt;
        
        if (showFps)
        {
            String fpsText = "FPS:" + fpsCounter.getFps();
            graphics.drawChars(fpsText.toCharArray(), 0, fpsText.length(), 8, 4, 20);
        }
    }
    
    // Returns the hand code (5..9) of the five cards of a line, or 0 if they form no scoring hand
    private int evaluateLine(int orientation, int x, int y)
    {
        int rankTile = 0;
        Card line[] = new Card[5];
        int ox = orientation == 0 ? 0 : 1;
        int oy = orientation == 0 ? 1 : 0;

        for (int i = 0; i < 5; i++)
            line[i] = cellCards[x + ox * i][y + oy * i];

        for (int i = 0; i < 5; i++)
            for (int j = i + 1; j < 5; j++)
                if (line[i].rank > line[j].rank)
                {
                    Card c = line[i];
                    line[i] = line[j];
                    line[j] = c;
                }

        boolean s = true;
        for (int i = 0; i < 4; i++)
            if (line[i].suit != line[i + 1].suit)
            {
                s = false;
                break;
            }
        
        boolean or = true;
        for (int i = 0; i < 4; i++)
            if (line[i].rank + 1 != line[i + 1].rank)
            {
                or = false;
                break;
            }
        
        if (!or && line[0].rank == 0 && line[1].rank == 9)
        {
            or = true;
            for (int i = 1; i < 4; i++)
                if (line[i].rank + 1 != line[i + 1].rank)
                {
                    or = false;
                    break;
                }
        }
  
        if (or || s)
        {
            if (!or && s)
                rankTile = 6;
            else if (or && !s)
                rankTile = 5;
            else
                rankTile = 9;
        } else
        {
            boolean or2 = true;
            int corrects = 0;
            for (int i = 0; i < 4; i++)
            {
                if (line[i].rank != line[i + 1].rank && ++corrects > 1)
                {
                    or2 = false;
                    break;
                }
            }
            
            if (or2)
                for (int i = 0; i < 4; i++)
                    if (line[i].rank != line[i + 1].rank)
                        rankTile = i != 1 && i != 2 ? 8 : 7;
        }
        
        return rankTile;
    }
    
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
    
    private int countEmptyCells()
    {
        int emptyCount = 0;

        for (int y = 0; y < 6; y++)
            for (int x = 0; x < 9; x++)
                if (isCellEmpty(y, x))
                    emptyCount++;

        return emptyCount;
    }
    
    private boolean isAnimating()
    {
        for (int y = 0; y < 6; y++)
            for (int x = 0; x < 9; x++)
            {
                Card card;
                if ((card = cellCards[y][x]) != null && card.offsetX > 0.0F)
                    return true;
            }

        return false;
    }
    
    private boolean isClearing()
    {
        for (int y = 0; y < 6; y++)
            for (int x = 0; x < 9; x++)
            {
                Card card;
                if ((card = cellCards[y][x]) != null && card.offsetY > 0.0F)
                    return true;
            }

        return false;
    }
    
}
