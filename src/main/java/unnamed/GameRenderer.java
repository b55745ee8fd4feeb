/*
 * Draws every screen of a 176x220 MIDP game: the loading box, logo, title, menus, scrolling text
 * pages, score screens and the playfield. Images and bitmap fonts are loaded and dropped one index
 * at a time through loadResource and releaseResource, and each call advances loadingStep and
 * forces a repaint so drawLoading animates between steps. During play the static layers
 * (background, border, top bar, lives, energy, score) are painted into an off-screen buffer, which
 * paintGame copies to the screen each frame before drawing the moving parts directly. All state is
 * read from the GameCanvas given to the constructor, and maxScroll is written back to it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameRenderer {

    /**
     * Owning canvas: source of all game state drawn here and the target of the repaints issued
     * while loading.
     */
    private GameCanvas   canvas;
    /**
     * Three full-screen backgrounds matching resource indices 0..2; index 0 backs the main menu, 1
     * backs the code list and is the source for drawClipRects, 2 backs the text pages.
     */
    private Image[] backgrounds = null;
    /**
     * Off-screen 176x220 image made by resource index 3; the buffer-drawing methods need it loaded
     * first.
     */
    private Image   buffer = null;
    private Image playerSprites, slab, mapatile, enemySprites, enemyDeathSprites, shield,
            topBarTile, logo, cover, icons, buttonIcons, picture, lifeIcon,
            angel, deadPlayer, items, energyBar, alphaTile;
    /**
     * Draws into buffer; null until index 3 is loaded and set back to null when it is released.
     */
    private Graphics bufferGraphics = null;
    /**
     * font1 is used for menus and labels, font2 for long scrolled text, font3 for numbers on the
     * score screens; loaded by indices 10 and 9.
     */
    public BitmapFont font1 = null, font3 = null, font2 = null;
    public boolean     showMessage    = false;
    /**
     * Both flags are set by the canvas and cleared by drawTopBar and drawLives once the buffer has
     * been repainted.
     */
    public boolean     needsTopBarRedraw   = false;
    public boolean     needsHudRedraw    = false;
    // counts loaded/released resources and drives the loading animation
    private int         loadingStep    = 0;
    public boolean     showTitle      = false;
    public ResourceLoader resources;

    public GameRenderer(GameCanvas parent) {
        canvas = parent;
        backgrounds = new Image[3];
        resources = new ResourceLoader();
    }

    /**
     * Maps indices 0..23 to assets; an index with no case loads nothing but still counts as a step
     * and repaints.
     */
    public final void loadResource(int i) {
        switch (i) {
            case 0:
                backgrounds[0] = resources.loadImage("bg0.png");
                break;
            case 1:
                backgrounds[1] = resources.loadImage("bg1.png");
                break;
            case 2:
                backgrounds[2] = resources.loadImage("bg2.png");
                break;
            case 3:
                // A blank mutable image the size of the screen, so later draws can go into it
                // through bufferGraphics.
                buffer = Image.createImage(176, 220);
                bufferGraphics = buffer.getGraphics();
                break;
            case 4:
                playerSprites = resources.loadImage("player.png");
                break;
            case 5:
                slab = resources.loadImage("losa.png");
                break;
            case 6:
                enemySprites = resources.loadImage("monje.png");
                enemyDeathSprites = resources.loadImage("monjeMuerto.png");
                break;
            case 7:
                shield = resources.loadImage("escudo.png");
                break;
            case 8:
                topBarTile = resources.loadImage("barra_tile.png");
                break;
            case 9:
                font3 = new BitmapFont(resources.loadData("fontNum.ssf"));
                break;
            case 10:
                font1 = new BitmapFont(resources.loadData("fontMenu.ssf"));
                font2 = new BitmapFont(resources.loadData("fontText.ssf"));
                break;
            case 11:
                logo = resources.loadImage("logo.png");
                break;
            case 12:
                cover = resources.loadImage("cover.png");
                break;
            case 13:
                icons = resources.loadImage("icons.png");
                break;
            case 14:
                resources.loadImage("camera.png");
                break;
            case 15:
                // canvas.menuSelection must be set before this index is loaded.
                picture = resources.loadImage(canvas.pictureFiles[canvas.menuSelection]);
                break;
            case 16:
                lifeIcon = resources.loadImage("vida.png");
                break;
            case 17:
                mapatile = resources.loadImage("tiles_losa.png");
                break;
            case 18:
                deadPlayer = resources.loadImage("muerto.png");
                break;
            case 19:
                angel = resources.loadImage("angel.png");
                break;
            case 20:
                items = resources.loadImage("items.png");
                break;
            case 21:
                energyBar = resources.loadImage("barra.png");
                break;
            case 22:
                buttonIcons = resources.loadImage("icons2.png");
                break;
            case 23:
                alphaTile = resources.loadImage("alpha.png");
                break;
        }
        loadingStep++;
        canvas.repaint();
        // serviceRepaints blocks until the queued paint has run, so the loading screen updates
        // after every single resource.
        canvas.serviceRepaints();
    }

    /**
     * Drops the references for an index so the images can be collected; an index with no case
     * drops nothing but still counts as a step.
     */
    public final void releaseResource(int i) {
        switch (i) {
            case 0:
                backgrounds[0] = null;
                break;
            case 1:
                backgrounds[1] = null;
                break;
            case 2:
                backgrounds[2] = null;
                break;
            case 3:
                buffer = null;
                bufferGraphics = null;
                break;
            case 4:
                playerSprites = null;
                break;
            case 5:
                slab = null;
                break;
            case 6:
                enemySprites = null;
                enemyDeathSprites = null;
                break;
            case 8:
                topBarTile = null;
                break;
            case 9:
                font3 = null;
                break;
            case 10:
                font1 = null;
                font2 = null;
                break;
            case 11:
                logo = null;
                break;
            case 12:
                cover = null;
                break;
            case 13:
                icons = null;
                break;
            case 15:
                picture = null;
                break;
            case 16:
                lifeIcon = null;
                break;
            case 17:
                mapatile = null;
                break;
            case 18:
                deadPlayer = null;
                break;
            case 19:
                angel = null;
                break;
            case 20:
                items = null;
                break;
            case 21:
                energyBar = null;
                break;
            case 22:
                buttonIcons = null;
                break;
            case 23:
                alphaTile = null;
                break;
        }

        // Asks the VM to reclaim the freed images at once, before the next load needs the memory.
        System.gc();

        loadingStep++;
        canvas.repaint();
        canvas.serviceRepaints();
    }

    /**
     * Loads the slab, paints it at (9,30) into the buffer and frames it, then releases it so the
     * image exists only during this call; the buffer and mapatile (index 17) must already be
     * loaded, and the load and release add two loading steps.
     */
    public final void drawSlab() {
        loadResource(5);
        bufferGraphics.setClip(0, 0, 176, 220);
        bufferGraphics.drawImage(slab, 9, 30, 20);
     
        drawBorder(bufferGraphics);
        releaseResource(5);
    }

    /**
     * Seven 33-px columns span the top strip (y 15, 14 high) and the bottom strip (y 211); the
     * image is shifted 45 px left, so each column shows sheet x 45..78, with sheet rows 0..14 on
     * top and 14..28 at the bottom, because the bottom draw starts 14 px higher.
     */
    private void drawTopBottomBorder(Graphics g) {
		for(int col=0;col<=6;col++) {
			int dx = col*33;
			g.setClip(dx, 15, 33, 14);
			g.drawImage(mapatile, dx-45, 15, 20);
			g.setClip(dx, 211, 33, 14);
			g.drawImage(mapatile, dx-45, 211-14, 20);
		}
    }

    /**
     * Side strips are 15 px wide, eight 28-px rows from y 29: the left one shows sheet x 30..45
     * (image at -36, clip from -6), the right one sheet x 78..93 (image at 89, clip from 167).
     */
    private void drawBorder(Graphics g) {
		drawTopBottomBorder(g);
		for(int row=0;row<=7;row++) {
			int dy = 29 + row*28;
			g.setClip(-6, dy, 15, 28);
			g.drawImage(mapatile, -36, dy, 20);
			g.setClip(167, dy, 15, 28);
			g.drawImage(mapatile, 89, dy, 20);
		}
		// Corners take the four 15x14 cells at sheet x 0..30: top-left (0,0), top-right (15,0),
		// bottom-right (15,14), bottom-left (0,14).
		g.setClip(-6, 15, 15, 14); g.drawImage(mapatile, -6, 15, 20);
		g.setClip(167, 15, 15, 14); g.drawImage(mapatile, 167-15, 15, 20);
		g.setClip(167, 211, 15, 14); g.drawImage(mapatile, 167-15, 211-14, 20);
		g.setClip(-6, 211, 15, 14); g.drawImage(mapatile, -6, 211-14, 20);  
    }

    /**
     * Cover fills the screen; the prompt texts[0] is centred at x 88, half the screen width, using
     * anchor 17 (TOP|HCENTER).
     */
    public final void paintTitle(Graphics g) {
        g.drawImage(cover, 0, 0, 20);
		
		if (showTitle) {
			font1.drawString(g, canvas.texts[0].toCharArray(), 88, 165, 17);
		}
	}
    
    /**
     * Order matters: the HUD is first updated inside the buffer, the full-screen buffer copy then
     * covers the previous frame, and the later layers go on top, with the soft-key icons last.
     */
    public final void paintGame(Graphics g) {
        if (needsTopBarRedraw) {
            drawTopBar(bufferGraphics);
        }
        if (needsHudRedraw) {
            drawLives(bufferGraphics);
            drawEnergy(bufferGraphics);
            drawScore(bufferGraphics);
        }
        drawBuffer(g);
        drawOutline(g);
        drawItem(g);
        if (!canvas.pathOpen) {
            drawTrail(g);
        }
        drawPlayerPhase(g);
        drawEnemies(g);
        if (showMessage) {
            drawTextMessage(g);
        }
        drawIcons(g);
    }
    
    /**
     * The level label is anchored TOP|RIGHT (24) at x 170, and the score BOTTOM|RIGHT (40) with
     * its bottom at y 27.
     */
    private void drawScore(Graphics g) {
        String s = canvas.texts[70]+" "+String.valueOf(canvas.level);
        font1.drawString(g, s.toCharArray(), 170, 2, 24);
        font1.drawString(g, String.valueOf(canvas.score).toCharArray(), 170, 27, 40);
    }

    private void drawItem(Graphics g) {
        // Centres the 10x10 item frame on spawnX,spawnY; spawnKind picks the frame.
        int x = canvas.spawnX - 5;
        int y = canvas.spawnY - 5;
        if (canvas.spawnPending) {
			g.setClip(x, y, 10, 10);
            // Item frames sit side by side 10 px apart; shifting the image left by spawnKind*10
            // shows that frame in the clip, e.g. kind 2 draws the sheet from x-20.
            g.drawImage(items, x-canvas.spawnKind*10, y, 20);
        }
    }

    private void drawEnergy(Graphics g) {
        // This is filledArea as a percentage of totalArea; totalArea must not be 0 or the
        // division throws ArithmeticException.
        int energy = canvas.filledArea*100/canvas.totalArea;
        g.setColor(0);
        g.setClip(64, 16, 47, 8);
        g.drawRect(64, 16, 46, 7);
        // The fill width is 47*energy/80, so the bar reaches its full 47 px at 80%; e.g. 40% gives
        // 1880/80 = 23 px.
        g.setClip(64, 16, 47*energy/80, 8);
        g.drawImage(energyBar, 64, 16, 20);
        String s = String.valueOf(energy)+"%";
        font1.drawText(g, s.toCharArray(), 64, 5, 47, 29, 17);
    }

    /**
     * Border strips are repainted first and the life icons drawn over them; up to 4 lives show one
     * icon each at x 9, 22, 35, 48, while 5 or more show one icon followed by "X n".
     */
    private void drawLives(Graphics g) {
		drawTopBottomBorder(g);
		if (canvas.lives<5) {
			for (int i=0;i<canvas.lives;i++) {
				g.setClip(9+13*i, 9, 12, 11);
				g.drawImage(lifeIcon, 9+13*i, 9,20);
			}
		}
		else {
			g.setClip(9, 9, 12, 11);
			g.drawImage(lifeIcon, 9, 9,20);
			String s = "X "+String.valueOf(canvas.lives);
			font1.drawString(g, s.toCharArray(), 26, 9,20);
		}
		needsHudRedraw = false;
	}

	/**
	 * Twelve 16-px tiles cover x 0..192, cut to the 176x16 bar by the clip.
	 */
	private void drawTopBar(Graphics g) {
        g.setClip(0, 0, 176, 16);
        for (int i=0;i<=11;i++) {
            g.drawImage(topBarTile,16*i, 0, 20);
        }
        needsTopBarRedraw = false;
    }
    
    /**
     * Only the first enemyCount entries are checked and dead ones are skipped; each enemy's x,y is
     * the centre of its 14x20 frame (7 left, 10 up).
     */
    private void drawEnemies(Graphics g) {
        for (int i=0; i<canvas.enemyCount; i++) {
            Enemy o = canvas.enemies[i];
            if (!o.dead) {
                int dx = o.x - 7;
                int dy = o.y - 10;
                int DIR = o.dir;
                if(o.state!=2) {
                    // now%500 divided by 250 is 0 in the first half-second and 1 in the second, so
                    // two walk frames alternate every 250 ms; abs keeps a negative remainder from
                    // giving a negative frame.
                    int frameNum = Math.abs((int) (canvas.now % 500L)) / 250;
                    // Directions 0 and 1 share row 0, and direction d above 1 uses row d-1.
                    int row = (DIR <= 1) ? 0 : DIR - 1;
                    g.setClip(dx, dy, 14, 20);
                    g.drawImage(enemySprites, dx - frameNum * 14, dy - row * 20, 20);
                } else {
                    // The frame is 0 when stateUntil-now is 750 and 6 when it reaches 0, one
                    // step per 125 ms; e.g. 300 left gives (750-300)/125 = 3.
                    int frame = (int)((750L-(o.stateUntil-canvas.now))/125L);
                    g.setClip(dx, dy, 19, 20);
                    // Death frames are 19x20 in rows of three: column frame%3, row frame/3, e.g.
                    // frame 4 is column 1 of row 1.
                    g.drawImage(enemyDeathSprites, dx - frame%3 * 19, dy - frame/3 * 20, 20);
                }
            }
        }
    }
    
    private void drawTextMessage(Graphics g) {
        int x = canvas.percentX;
        int y = canvas.percentY;
        String text1 = canvas.percentText;
        font1.drawString(g, text1.toCharArray(), x, y, 20);
    }
    
    private void drawBuffer(Graphics g) {
        g.drawImage(buffer, 0, 0, 20);
    }
    
    /**
     * For each of the first amount rectangles, the clip limits a draw of backgrounds[1] at y 29
     * into the buffer, revealing that background only inside the rectangles; every array needs at
     * least amount entries.
     */
    public final void drawClipRects(int x[], int y[],int w[],int h[], int amount) {
        for(int i=0;i<amount;i++) {
            bufferGraphics.setClip(x[i], y[i], w[i], h[i]);       
			bufferGraphics.drawImage(backgrounds[1], 0, 29, 20);
        }
    }
    
    /**
     * Paints the current player phase into the buffer instead of the screen, so it remains in
     * every later buffer copy.
     */
    public final void drawPlayerOnBuffer() {
        drawPlayerPhase(bufferGraphics);
    }
    
    /**
     * Tiles alphaTile six columns by seven rows at 32-px steps (192x224), enough to cover the
     * 176x220 buffer.
     */
    public final void drawGridToBuffer() {
        Graphics g = bufferGraphics;
        resetClip(g);
        for(int i=0;i<=6;i++) {
            for(int j=0;j<=5;j++) {
                g.drawImage(alphaTile, j*32, i*32, 20);
            }
        }
    }
    
    private void drawOutline(Graphics g) {
        int lx;
        int ly;
        lx = 0;ly= 0;
        g.setColor(0x0ffff00);
        // The yellow frame spans x 9..167 and y 29..211, the inner edges of the border drawn by
        // drawBorder.
        g.drawRect(9, 29 , 158 , 182 );
        
        g.setColor(0x0ff0000);
        // Red segments join the first polyLen points of polyX/polyY in order.
        for(int i=0;i<canvas.polyLen-1;i++) {
            int x = canvas.polyX[i];
            int y = canvas.polyY[i];
            lx = canvas.polyX[i+1];
            ly = canvas.polyY[i+1];
            g.drawLine(x, y, lx, ly);
        }
        // Closes the polygon back to the first point. With polyLen below 2 the loop is
        // skipped and this line starts at (0,0).
        g.drawLine(lx, ly, canvas.polyX[0], canvas.polyY[0]);
    }

    /**
     * A blue polyline through the first pathLen points, plus a segment from the last point to the
     * cursor so the trail ends at the player.
     */
    private void drawTrail(Graphics g) {
        int lx = 0;
        int ly = 0;
        resetClip(g);
        g.setColor(0x0000ff);
        for(int i=0;i<canvas.pathLen-1;i++) {
            int x = canvas.pathX[i];
            int y = canvas.pathY[i];
            lx = canvas.pathX[i+1];
            ly = canvas.pathY[i+1];
            g.drawLine(x, y, lx, ly);
        }
        // With one point the loop does not run, so the last segment starts at point 0; with zero
        // points it starts at (0,0).
        if (canvas.pathLen==1) {
            lx = canvas.pathX[0];
            ly = canvas.pathY[0];
        }
        g.drawLine(lx , ly, canvas.cursorX, canvas.cursorY);
    }

    // resets the clip to the whole screen
    private static void resetClip(Graphics g) {
        g.setClip(0, 0, 176, 220);
    }

    /**
     * Row comes from lastDir; the column alternates every 125 ms while moving and is 0 when still.
     */
    private void drawPlayer(Graphics g) {
		// cursorX,cursorY is the bottom centre of the 14x20 player frame.
		int dx = canvas.cursorX-7;
		int dy = canvas.cursorY-20;
		int clipX = canvas.lastDir;
		int clipY = canvas.moving?(Math.abs((int)(canvas.now%250L))/125):0;
		g.setClip(dx, dy, 14, 20);
		g.drawImage(playerSprites, dx-clipY*14, dy-clipX*20, 20);
		// While the pen is down the 22x22 shield is drawn 4 px left and 1 px up of the player
		// frame, cycling three frames of 166 ms (498/166 = 3).
		if (!canvas.penUp) {
			dx = dx-4;
			dy = dy-1;
			clipX = Math.abs((int)(canvas.now%498L))/166;
			g.setClip(dx, dy, 22, 22);
			g.drawImage(shield, dx-clipX*22, dy, 20);
		}
    }
    
    /**
     * Draws a 20x14 frame with the cursor 10 px from its left edge and at its bottom.
     */
    private void drawCrying(Graphics g) {
		int dx = canvas.cursorX-10;
		int dy = canvas.cursorY-14;
		// Four 20-px frames, 300 ms each, counted from phaseStart so the cycle starts at frame 0
		// when the state changes.
		int clipX = Math.abs((int)((canvas.now-canvas.phaseStart)%1200L))/300;
		g.setClip(dx, dy, 20, 14);
		g.drawImage(deadPlayer, dx-clipX*20,dy,20);
    }
    
    /**
     * The 25x25 angel is placed 12 px left of and 25 px above the cursor, and the clip moves with
     * the sway.
     */
    private void drawAngelRising(Graphics g) {
		int dx = canvas.cursorX-12;
		int dy = canvas.cursorY-25;
		// Horizontal sway of wave(scrollOffset)/1000 px; a wave of 10000 gives 10.
		int clipX = NumberFormatter.wave(canvas.scrollOffset)*10/10000 ;
		g.setClip(dx+clipX, dy, 25, 25);
		g.drawImage(angel, dx+clipX, dy, 20);
    }
    
    private void drawAngelReturning(Graphics g) {
		int dx = canvas.cursorX-12;
		int dy = canvas.cursorY-25;
		g.setClip(dx, dy, 25, 25);
		// Shows the second 25-px frame of the angel sheet; drawAngelRising uses the first.
		g.drawImage(angel, dx-25, dy, 20);
    }
    
    /**
     * Phases 0..3 pick the sprite set; any other phase draws no player.
     */
    private void drawPlayerPhase(Graphics g) {
		switch (canvas.phase) {
			case 0:
				drawPlayer(g);
				break;
			case 1:
				drawCrying(g);
				break;
			case 2:
				drawAngelRising(g);
				break;
			case 3:
				drawAngelReturning(g);
				break;
		}
    }
    
    /**
     * Black screen with texts[86] centred in a 146x190 box (anchor 3, HCENTER|VCENTER) and the
     * soft-key icons.
     */
    public final void drawSoundQuestion(Graphics g) {
        resetClip(g);
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        font1.drawText(g, canvas.texts[86].toCharArray(), 15, 15, 146, 190, 3);
        drawIcons(g);
    }

    public final void drawLogo(Graphics g) {
        resetClip(g);
        g.setColor(0xffffff);
        g.fillRect(0, 0, 176, 220);
        g.drawImage(logo, 0, 0, 20);
    }    

    public final void drawMainMenu(Graphics g) {
		g.drawImage(backgrounds[0], 0, 0, 20);
		drawMenuItems(g);
    }

    /**
     * Rows start at y 43 and step 23 px (16-px icon plus 7-px gap); text starts at x 61, centred
     * in the row by (16-height)/2.
     */
    private void drawMenuItems(Graphics g) {
		int dup = 43;
		int dy;
		for(int i=0;i<canvas.menuCount;i++) {
			// The icon clip is x 40..56, so the image offset picks the sheet cell: row 0 shows
			// sheet x 0, row 1 x 16, row 2 x 80, row 3 x 32, row 4 x 48.
			if (i==2)
				dy = -40;
			else
				dy = (i<2)?(40-16*i):(40-16*(i-1));
			g.setClip(40,dup,16,16) ;
			g.drawImage(icons,dy,dup, 20);
			// The selected item goes through drawHighlighted, which takes scrollOffset.
			if (canvas.menuSelection==i) {
				font1.drawHighlighted(g, canvas.menuItems[i].toCharArray(), 61, dup+(16-font1.height)/2, canvas.scrollOffset,10,3, 20);
			}
			else {
				font1.drawString(g, canvas.menuItems[i].toCharArray(), 61, dup+(16-font1.height)/2, 20);
			}
			dup+=16+7;
		}
	}
    
    /**
     * Title centred at (88,70); the description comes from texts[4+menuSelection].
     */
    public final void drawCodeList(Graphics g) {
        resetClip(g);
        g.drawImage(backgrounds[1], 0, 0, 20);
        font1.drawString(g, canvas.codeTitle.toCharArray(), 88, 70, 17);
        font1.drawText(g, canvas.texts[4+canvas.menuSelection].toCharArray(), 20, 85, 136, 220, 17);
    }

    /**
     * Left soft key at x 3, right at 159, centre at y 204; -1 hides a slot.
     */
    public final void drawIcons(Graphics g) {
		if (canvas.transitionState!=-1)
			drawIcon(g, 3, 204,canvas.transitionState);
		if (canvas.transitionMode!=-1)
			drawIcon(g, 159, 204, canvas.transitionMode);
		if (canvas.transitionItem!=-1) {
			int dx;
			int clipX;
			// Item 11 draws icons 6 and 5, item 10 icons 0 and 1, item 9 only icon 9 at x 81; any
			// other value returns with no centre icon, after the side keys are already drawn.
			if (canvas.transitionItem==11) {
				drawIcon(g, 74, 204, 6);
				dx = 89;
				clipX = 5;
			}
			else if (canvas.transitionItem==10) {
				drawIcon(g, 74, 204, 0);
				dx = 89;
				clipX = 1;
			}
			else if (canvas.transitionItem==9)  {
				dx = 81;
				clipX = 9;
			}
			else {
				return;
			}
			drawIcon(g, dx, 204, clipX);
		}
	}

	/**
	 * buttonIcons holds 14x15 frames in one row; clipX picks the frame.
	 */
	private void drawIcon(Graphics g, int dx, int dy, int clipX) {
		g.setClip(dx, dy, 14, 15) ;
		g.drawImage(buttonIcons, dx-clipX*14, dy, 20);
	}

	/**
	 * Four nested 1-px rectangles, each inset one more pixel, then the interior filled 4 px in;
	 * drawRect(x,y,w-1,h-1) covers exactly w by h pixels, and the clip is left set to the box.
	 */
	private static void drawPopupCadre(Graphics g, int x, int y, int width, int height) {
		g.setClip(x,y,width,height);
		int w = width;
		int h = height;
		g.setColor(0x530e01);
		g.drawRect(x, y, w-1, h-1);
		g.setColor(0x772205);
		g.drawRect(x+1, y+1, w-3, h-3);
		g.setColor(0x922e06);
		g.drawRect(x+2, y+2, w-5, h-5);
		g.setColor(0xb04808);
		g.drawRect(x+3, y+3, w-7, h-7);
		g.setColor(0xd2640c);
		g.fillRect(x+4, y+4, w-8, h-8);
	}
	
	// loading text with a cycling number of dots
	private String loadString(int step) {
		String s;
		switch (step%4) {
			case 0:
				s = ". "+canvas.texts[69]+" .";
				break;
			case 1:
				s = ".. "+canvas.texts[69]+" ..";
				break;
			case 2:
				s = "... "+canvas.texts[69]+" ...";
				break;
			default:
				s = canvas.texts[69];
				break;
		}
		return s;
	}
	
	/**
	 * Full-width box, font1.height+15 high, centred vertically with >>1; e.g. height 10 gives a
	 * 25-px box at y (220-25)>>1 = 97.
	 */
	public final void drawLoading(Graphics g) {
		int boxHeight = font1.height+15;
		
		g.setColor(0);
		g.fillRect(0,0,176,220);
		drawPopupCadre(g, 0, (220-boxHeight)>>1,176,boxHeight);
		font1.drawText(g, loadString(loadingStep).toCharArray(), 0, (220-boxHeight)>>1,176,boxHeight, 3);
	}
	
	/**
	 * The title is anchored BOTTOM|HCENTER (33) at y 45; the length of the array returned by
	 * drawText, times the font's line pitch, places the scrolled text 6 px below the description.
	 */
	public final void drawCodeText(Graphics g) {
		g.drawImage(backgrounds[2], 0, 0,20);
		font1.drawString(g, canvas.codeTitle.toCharArray(), 88, 45, 33);
		short[][] words;
		words = font1.drawText(g, canvas.texts[4+canvas.menuSelection].toCharArray(), 20, 50, 136, 220, 17);
		int yTitle = 50;
		int yTitle2 = yTitle+(font1.height+font1.lineSpacing)*words.length+6;
		int yLine = yTitle2+20;
		// maxScroll is the line count minus the lines that fit below yLine; it goes negative when
		// the text is shorter than the window.
		canvas.maxScroll=canvas.textLines.length-(220-yLine)/(font2.height+font2.lineSpacing);
		// The scrolled text, texts[34+menuSelection], shows lines from scrollPos on, as many as
		// fit between yLine and the screen bottom.
		font2.drawScrolled(g, canvas.texts[34+canvas.menuSelection].toCharArray(), canvas.textLines, 20, yTitle2, 136, 17,canvas.scrollPos, (220-yLine)/(font2.height+font2.lineSpacing));
	}

	/**
	 * The buffer is the backdrop; rows step 21 px from y 89 with labels at x 10 and values
	 * anchored TOP|RIGHT at x 166: filled percent, level minus countAlive(), score minus bonus and
	 * savedScore, then bonus.
	 */
	public final void drawRoundStats(Graphics g) {
		g.drawImage(buffer, 0, 0, 20);
		font1.drawString(g, (canvas.texts[70]+" "+String.valueOf(canvas.level)).toCharArray(), 88 , 49, 17);
		font3.drawString(g, NumberFormatter.format(canvas.elapsed).toCharArray(), 88, 69, 17);
		font1.drawString(g, canvas.texts[71].toCharArray(), 10, 89, 20);
		// The same filledArea*100/totalArea percentage as drawEnergy, with the same need for a
		// non-zero totalArea.
		font3.drawString(g, (String.valueOf(canvas.filledArea*100/canvas.totalArea)+"%").toCharArray(),166,89, 24);
		font1.drawString(g, canvas.texts[72].toCharArray(), 10, 110, 20);
		font3.drawString(g, String.valueOf(canvas.level-canvas.countAlive()).toCharArray(), 166, 110, 24);
		font1.drawString(g, canvas.texts[73].toCharArray(), 10, 131, 20);
		font3.drawString(g, String.valueOf(canvas.score-canvas.bonus-canvas.savedScore).toCharArray(), 166, 131, 24);
		font1.drawString(g, canvas.texts[74].toCharArray(), 10, 152, 20);
		font3.drawString(g, String.valueOf(canvas.bonus).toCharArray(), 166, 152, 24);
		int labelWidth = font1.stringWidth(canvas.texts[75].toCharArray());
		// Label, 5-px gap and score are centred as one group, e.g. label 60 and score 30 give x =
		// (176-95)/2 = 40, with the score at 105.
		int x = (176-(labelWidth+font3.stringWidth(String.valueOf(canvas.score).toCharArray())+5))/2;
		font1.drawString(g, canvas.texts[75].toCharArray(), x , 173, 20);
		font3.drawString(g, String.valueOf(canvas.score).toCharArray(), x+5+labelWidth , 173, 20);
		drawIcons(g);
	}

	/**
	 * The same backdrop and centred total as drawRoundStats, with texts[76] and the level above
	 * it.
	 */
	public final void drawTotalScore(Graphics g) {
		g.drawImage(buffer, 0, 0, 20);
		font1.drawString(g, canvas.texts[76].toCharArray(), 88 , 49, 17);
		font1.drawString(g, (canvas.texts[70]+" "+String.valueOf(canvas.level)).toCharArray(), 88, 89, 17);
		int labelWidth = font1.stringWidth(canvas.texts[75].toCharArray());
		int x = (176-(labelWidth+font3.stringWidth(String.valueOf(canvas.score).toCharArray())+5))/2;
		font1.drawString(g, canvas.texts[75].toCharArray(), x , 173, 20);
		font3.drawString(g, String.valueOf(canvas.score).toCharArray(), x+5+labelWidth , 173, 20);
		drawIcons(g);
	}
	
	/**
	 * Scrolls texts[79] on the third background.
	 */
	public final void drawCredits(Graphics g) {
	   resetClip(g);
	   g.drawImage(backgrounds[2], 0, 0,20);
	   
		// Same as drawCodeText with a fixed 160-px window.
		canvas.maxScroll=canvas.textLines.length-160/(font2.height+font2.lineSpacing);
		font2.drawScrolled(g, canvas.texts[79].toCharArray(), canvas.textLines, 20, 35, 136, 17,canvas.scrollPos, 160/(font2.height+font2.lineSpacing));
	}

	/**
	 * Scrolls texts[80] in the same 160-px window as drawCredits.
	 */
	public final void drawHelp(Graphics g) {
	   resetClip(g);
	   g.drawImage(backgrounds[2], 0, 0,20);
	   
		canvas.maxScroll=canvas.textLines.length-160/(font2.height+font2.lineSpacing);
		font2.drawScrolled(g, canvas.texts[80].toCharArray(), canvas.textLines, 20, 35, 136, 17,canvas.scrollPos, 160/(font2.height+font2.lineSpacing));
    }

	public final void drawMessageBox(Graphics g) {
	   resetClip(g);
	   g.drawImage(backgrounds[2], 0, 0,20);
	   
		String s;
	  // mainState 13 shows text 81; any other state shows text 82.
	  if (canvas.mainState==13) {
		 s = canvas.texts[81];
	  }
	  else {
		 s = canvas.texts[82];
	  }
	  font2.drawText(g, s.toCharArray(), 20, 35, 136, 160, 3);
	}
	
	/**
	 * The picture from index 15 is centred at (88,120); the title box top is at 110-h/2-10, 20 px
	 * above the picture top, e.g. height 100 puts the picture at y 70 and the title at y 50.
	 */
	public final void drawCodePicture(Graphics g) {
	   g.drawImage(backgrounds[2], 0, 0,20);
	   g.drawImage(picture, 88, 120,3);
		font2.drawText(g, canvas.pictureTitles[canvas.menuSelection].toCharArray(), 10, 110-picture.getHeight()/2-10, 156, 50, 17);
	}

	/**
	 * A 150x74 popup at (13,73) with texts[87] inset 10 px and icons 3 and 4 in its lower corners
	 * at y 127.
	 */
	public final void drawExitCadre(Graphics g) {
	   resetClip(g);
	   drawPopupCadre(g, 13, 73,150,74);
		font1.drawText(g, canvas.texts[87].toCharArray(), 23, 83, 130, 54, 17);
		drawIcon(g,18, 127, 3);
		drawIcon(g, 144, 127, 4);
	}
	
 }
