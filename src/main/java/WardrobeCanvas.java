/*
 * Runs the dressing game's screens as a state machine. paint draws the current state and also
 * performs that state's step, such as loading images, sliding an item across or counting up a
 * score. The key handlers mostly only set state, animState or selectAnim, and the next paint acts
 * on them. Per-model data lives in arrays indexed by stage-1 (outfit, shownItem, preview, scores,
 * bodyChoice), so stage must be 1 to 5 whenever they are read. Loading states 10, 20, 30 and 100
 * call releaseImages before creating the image set the next state draws.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * State table
 * -----------
 * 0 Wardrobe
 * 1 Model Select
 * 3 End Scene
 * 10 Reloading, go to wardrobe
 * 20 Reloading, go to model select
 * 30 Reloading, go to end scene
 * 40 Story board leading to contest
 * 100 Reloading go to story board
 * 300 Evaluating score go to 100 or 40
 * 1000 Story board during dressing
 *
 */
final class WardrobeCanvas extends Canvas {


	/**
	 * Supplies the screen size, font, display and the gameCanvas that this screen hands text and
	 * control to.
	 */
	private FashionWeek midlet;
	/**
	 * Copied from the midlet once, in the constructor. Clips and black fills below assume a
	 * drawing area at most 320 px tall.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Sum of item index plus 1 over the worn items of the current model, built in state 300. It is
	 * reset to 0 only in state 20, before each model selection.
	 */
	private int score;
	/**
	 * Counts from 0 up to the shown model's percentage, one step per paint in the end scene.
	 * drawScore prints this value, not the score itself.
	 */
	private int scoreTick;
	/**
	 * Divisor for the percentage in state 300: a raw score of 55 becomes 55*100/110 = 50.
	 */
	private int maxScore = 110;
	/**
	 * Running sum of the percentages of the models already shown in the end scene. State 30 adds
	 * each one as it loads that model.
	 */
	int totalScore;
	/**
	 * End-scene frame count, kept within 1..1000 so the even-frame and every-fourth-frame tests
	 * keep cycling.
	 */
	private int frameCounter;
	/**
	 * 1-based number of the model being dressed. State 300 advances it up to 5, and every
	 * per-model array is read at stage-1.
	 */
	int stage;
	/**
	 * Current screen, per the table above. Loading states do their work in a single paint and then
	 * switch to the state they lead to.
	 */
	int state;
	/**
	 * 0 while the three hint boxes play in the wardrobe. Wardrobe keys respond only once it is 1.
	 */
	int hintStep;
	boolean paused;
	boolean menuOpen;
	/**
	 * Highlighted row of menuItems. UP and DOWN wrap it at both ends.
	 */
	private int menuIndex;
	/**
	 * 0 when LEFT and RIGHT pick a category. 1 when they cycle the items of that category on the
	 * hanger.
	 */
	private int selectMode;
	/**
	 * Hanger animation: 0 is idle. 4 and 6 step to the previous or next item and load it. 44 and
	 * 66 slide that item in from the right or the left. The value returns to 0 once slideOffset
	 * has reached 100.
	 */
	private int animState;
	/**
	 * End-scene intro: 0 draws one black frame, 1 to 3 draw endScreens 1 to 3 one per paint, and 4
	 * runs the sparkles and the score.
	 */
	private int endStep;
	/**
	 * 0 while the score counts up. 1 once it is done, which shows the total and lets the done key
	 * move on.
	 */
	private int scoreStep;
	/**
	 * 0-based model whose result the end scene shows. The done key advances it, and the game ends
	 * after 4.
	 */
	private int modelIndex;
	private Random random = new Random();
	/**
	 * The sound toggle reads and rewrites the text of row 2, so that text doubles as the sound
	 * setting.
	 */
	private String[] menuItems = new String[] {
		"Continue",
		"New Game",
		"Sound On",
		"Main Menu",
		"Exit"
	};

	/**
	 * releaseImages nulls every image field, and the state that draws an image reloads it.
	 * loadImages fills the wardrobe set; states 20, 30, 100 and 300 load the rest.
	 */
	private Image backgroundImage;
	private Image bodyImage;
	private Image hairImage;
	private Image arrowLeft;
	private Image arrowRight;
	private Image menuButton;
	private Image doneButton;
	private Image hintImage1;
	private Image hintImage2;
	/**
	 * Incoming item, body and hair images. They are loaded before a slide starts and drawn beside
	 * the current ones while it runs.
	 */
	private Image tempClothingImage;
	private Image tempBodyImage;
	private Image tempHairImage;
	private Image selectedButton;
	/**
	 * Indexed [category][j]: j 0 is the plain button and 1 the highlighted one, loaded from
	 * "/btn/<name><j>.png".
	 */
	private Image[][] buttons;
	/**
	 * Image of the current category's shownItem, drawn on the hanger.
	 */
	private Image clothingImage;
	/**
	 * Hanger 0 holds dress, pants, skirt and top. Hanger 1 holds bag, glasses, hat, necklace and
	 * shoes. Hanger 2 holds hair.
	 */
	private Image[] hangers;
	/**
	 * Per-category image of the worn item, drawn by drawModel. Entries stay null where nothing was
	 * loaded.
	 */
	private Image[] clothes;
	/**
	 * Entries 0 and 1 are the sparkle pictures picked by flareVisible. Entry 2 blinks at the
	 * bottom centre, and 3 is drawn under the model's feet.
	 */
	private Image[] flowerImages;
	private Image[] endScreens;
	/**
	 * Entries 0 to 9 are drawn as the digit of that value. Entries 10 to 13 are the labels and the
	 * separator used by the end scene.
	 */
	private Image[] digits;

	/**
	 * Indexed by selectedModel; the name is shown under the model on the select screen.
	 */
	private String[] modelNames = {
			"Celeste",
			"Jordan", 
			"Sofie",
			"Carol",
			"Gabriella"			
	};
	
	/**
	 * The index is the category number used by every per-category table. Each name is also a
	 * resource folder and a button file prefix, so the order must match the art.
	 */
	private String[] categoryNames = {
			"bag",
			"dress",
			"glasses",
			"hair",
			"hat",
			"necklace",
			"pants",
			"shoes",
			"skirt",
			"top"
	};
	
	/**
	 * Set to 1 once a model has been chosen for a stage. The select screen skips such models, so
	 * each of the five is dressed once.
	 */
	int[] owned = {
		0,
		0,
		0,
		0,
		0
	};
	
	/**
	 * Hair position relative to the body's top-left on the select screen, per model. Model 1's
	 * hair is drawn 9 px right and 6 px up.
	 */
	private int [] hairOffsetX = {
			10,9,9,9,7
	};
	private int [] hairOffsetY = {
			-1,-6,-3,-2,-4
	};
	/**
	 * Highest item index per category, used to wrap browsing. State 20 recomputes each entry as
	 * the length of the matching itemOffsetX row minus 1, so adding an item means lengthening that
	 * row.
	 */
	private int [] lastItem = {
			14,19,3,4,9,7,17,24,6,24
	};
	/**
	 * Item currently on the hanger, indexed [stage-1][category]. State 20 resets every category of
	 * the stage to 0.
	 */
	private int [][] shownItem = {
			{0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0,0}
	};
	/**
	 * Item being slid in, indexed [stage-1][category]. It is copied into shownItem when the slide
	 * ends.
	 */
	private int[][] preview = {
			{0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0,0}
	};
	/**
	 * Percentage for each model, written by state 300.
	 */
	int[] scores = {
			0,
			0,
			0,
			0,
			0
	};

	/**
	 * Model picked at each stage, so the end scene can draw each result on the right body.
	 */
	private int[] bodyChoice = {
			0,0,0,0,0
	};

	/**
	 * Item index worn, indexed [stage-1][category], with -1 for none. State 10 sets the hair slot
	 * to the model's own index; FIRE sets the others.
	 */
	int[][] outfit = {
			{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1},
			{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1},
			{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1},
			{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1},
			{-1,-1,-1,-1,-1,-1,-1,-1,-1,-1}
	};
	/**
	 * Position of a garment image on hanger 0 (dress, pants, skirt, top), added to the hanger's
	 * left edge. The lengths of all rows also set lastItem.
	 */
	private int[][] itemOffsetX= {
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{-21,-2,-1,-4,-6,-14,1,-6,0,1,-40,1,0,-3,-3,1,0,-6,-11,-4},
			{0,0,0,0},
			{10,9,9,9,7},
			{0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0},
			{7,3,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7,7},
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{7,7,7,7,7,7,7},
			{5,6,7,-4,8,5,9,8,8,4,7,4,6,0,4,2,7,8,6,7,5,8,4,3,8}
	};
	/**
	 * Vertical counterpart of itemOffsetX. For example, top item 0 is drawn 9 px below the
	 * hanger's top.
	 */
	private int[][] itemOffsetY= {
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{12,9,7,18,10,9,18,18,10,9,11,10,11,10,9,10,13,10,10,9},
			{0,0,0,0},
			{17,9,16,17,17},
			{0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0},
			{18,11,18,18,18,18,18,18,18,18,18,18,18,18,18,18,18,18},
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{18,18,18,18,18,18,18},
			{9,9,10,9,11,11,11,9,11,9,10,10,9,11,12,10,10,10,10,9,18,10,9,11,18}
	};	private int[][] anchorX = {
			{24,27,29,23,30,-4,24,29,-8,30,-5,24,-3,32,22},
			{-17,3,5,-1,-2,-10,3,-4,4,5,-37,4,4,0,0,5,4,-3,-6,1},
			{11,11,11,11},
			{10,9,9,9,7},
			{5,1,7,5,7,8,8,6,7,5},
			{16,10,17,13,13,13,13,14},
			{4,5,4,4,3,4,4,4,4,4,4,4,3,4,4,4,5,4},
			{13,12,13,13,13,10,13,13,9,11,10,9,10,8,13,13,9,13,12,10,9,13,13,13,11},
			{2,4,-2,4,1,2,1},
			{8,10,10,0,11,8,11,11,11,8,10,7,10,3,7,5,11,11,9,11,7,11,8,6,10}
	};
	/**
	 * Together with anchorX, gives the offset of each worn item from the body image's top-left in
	 * drawModel. For example, shoes item 8 is drawn 9 px right and 99 px down.
	 */
	private int[][] anchorY = {
			{50,34,50,50,49,73,33,50,73,50,73,32,73,45,51},
			{33,30,32,39,32,31,39,39,32,30,32,33,32,32,30,32,34,31,32,31},
			{14,12,15,13},
			{-1,-6,-3,-2,-4},
			{-5,-7,-4,-6,-4,-3,-3,-9,-14,-11},
			{29,30,30,30,33,31,31,31},
			{57,34,57,56,57,59,58,55,57,58,58,55,57,54,54,57,57,60},
			{127,127,121,128,124,120,129,125,99,107,103,98,114,98,120,115,99,126,117,104,109,120,123,115,122},
			{57,55,54,56,56,55,54},
			{32,34,31,28,32,33,38,31,33,30,28,31,29,32,33,31,31,32,32,31,39,31,30,32,39}
	};
	/**
	 * Ten sparkle positions on the end scene. flareVisible holds which of flowerImages 0 or 1 each
	 * one uses, and flareTimer holds its blink phase. State 30 randomises both.
	 */
	private int[] flareX = {
			13,30,21,10,24,105,123,113,109,123
	};	private int[] flareY = {
			134,135,142,165,167,135,136,144,150,155
	};	private int[] flareVisible = {
			0,0,0,0,0,0,0,0,0,0
	};	private int[] flareTimer = {
			0,0,0,0,0,0,0,0,0,0
	};
	/**
	 * Model shown on the select screen. It is also the hair item given to that model.
	 */
	int selectedModel;
	/**
	 * Candidate model during a select-screen slide. It becomes selectedModel when the slide ends.
	 */
	private int bodyIndex;
	/**
	 * Select screen: 0 is idle. 4 and 6 step bodyIndex down or up past owned models. 44 and 66
	 * slide the candidate in from the right or the left over 80 px.
	 */
	private int selectAnim;
	/**
	 * Shared by both slide animations: 10 px per paint on the hanger, 8 px per paint on the select
	 * screen.
	 */
	private int slideOffset;
	/**
	 * Index into categoryNames for the hanger and the button strip, wrapped within 0..9 by LEFT
	 * and RIGHT.
	 */
	private int category;
	/**
	 * Lowers the model and flower by up to 5 px, one px per paint while the end score is shown.
	 */
	private int endSlide;
	/**
	 * Vertical scroll of the wardrobe background, model and hanger, from 0 up to 180-screenHeight.
	 */
	private int scrollY;
	/**
	 * Paint count for the hints: 1-20 shows the first, 21-40 the second, 41-60 the third. At 60 it
	 * resets and hintStep becomes 1.
	 */
	int hintTimer;

	public WardrobeCanvas(FashionWeek midlet) {
		this.midlet = midlet;
		this.screenWidth = midlet.w;
		this.screenHeight = midlet.h;
	}
	/**
	 * Frees the game canvas's resources. Only in the wardrobe state does it reload images, because
	 * the other states load theirs in their own loading state. Clears paused last.
	 */
	public final void resume()
	{
		midlet.gameCanvas.releaseResources();
		switch(state)
		{
		case 0:
		loadImages();
		break;
		}
		paused = false;
	}
	/**
	 * Drops every image reference and asks for garbage collection, so the next set loads without
	 * both sets held at once.
	 */
	public final void releaseImages()
	{
		try
		{
			hintImage1 = null;
			hintImage2 = null;
			menuButton = null;
			doneButton = null;
			hangers = null;
			backgroundImage = null;

			bodyImage = null;
			hairImage = null;

			arrowLeft = null;
			arrowRight = null;

			clothingImage = null;
			tempBodyImage = null;
			tempHairImage = null;
			tempClothingImage = null;

			buttons = null;
			selectedButton = null;

			clothes = null;

			flowerImages = null;

			endScreens = null;
			digits = null;
			System.gc();

		}
		catch(Exception ex)
		{
			System.out.println("Error in image loading"+ex);
		}
	}
	/**
	 * Runs each time the canvas becomes visible, so the wardrobe images come back after another
	 * screen has freed them.
	 */
	public final void showNotify() {
		resume();
	}

	/**
	 * Draws the current state and performs its step. When paused or menuOpen is set, the banner or
	 * menu is drawn instead of the scene. The closing fills black out everything below y=320 and
	 * right of screenWidth.
	 */
	public final void paint(Graphics g) {
		g.setFont(midlet.plainSmall);
		if(!paused&&!menuOpen)
		{
			switch(state)
			{
			case 0:
				// scrollY shifts the background, the model and the hangers together. The category
				// buttons and soft buttons stay fixed.
				g.drawImage(backgroundImage, 0, 0-(scrollY), Graphics.LEFT|Graphics.TOP);
				drawModel(g,10, 40-(scrollY), stage-1);
				// Clips to the area right of x=67, so a hanger sliding 100 px sideways is cut off
				// rather than drawn over the model.
				g.setClip(67, 0, screenWidth-67, 320);
				switch(animState)
				{
				case 0:
					// In item mode, arrows at y=110 flank the hanger area.
					if(selectMode==1)
					{
						g.drawImage(arrowLeft, 67, 110,Graphics.TOP|Graphics.LEFT);
						g.drawImage(arrowRight, screenWidth, 110, Graphics.TOP|Graphics.RIGHT);
					}
					// The hanger centre is 67+(screenWidth-67)/2, which is 121 for a 176 px wide
					// screen. Hanger 0 items are placed by their left edge: centre + itemOffsetX -
					// half the hanger width.
					switch(category)
					{
					case 1:
					case 6:
					case 8:
					case 9:
						g.drawImage(hangers[0], 67+(screenWidth-67)/2,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(clothingImage,67+((screenWidth-67)/2)+itemOffsetX[category][shownItem[stage-1][category]]-(hangers[0].getWidth()/2), 24-scrollY+itemOffsetY[category][shownItem[stage-1][category]], Graphics.TOP|Graphics.LEFT);
						break;
					case 0:
					case 2:
					case 4:
					case 5:
					case 7:
						g.drawImage(hangers[1], 67+(screenWidth-67)/2,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						// Bottom-centred, so the item's bottom sits 4 px above the hanger's bottom
						// edge.
						g.drawImage(clothingImage,67+((screenWidth-67)/2), 24-scrollY+hangers[1].getHeight()-4, Graphics.BOTTOM|Graphics.HCENTER);
						break;
					case 3:
						g.drawImage(hangers[2], 67+(screenWidth-67)/2,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						// Hair hangs with its top 30 px below the hanger's top.
						g.drawImage(clothingImage,67+((screenWidth-67)/2), 24-scrollY+28+2, Graphics.HCENTER|Graphics.TOP);
						break;
					}
					break;
				// The current item moves right by slideOffset while the new one follows 100 px to
				// its left. Once slideOffset has reached 100 (ten paints), the next paint commits
				// preview to shownItem and reloads clothingImage.
				case 66:
					switch(category)
					{
					case 1:
					case 6:
					case 8:
					case 9:
						g.drawImage(hangers[0],  67+(screenWidth-67)/2 +slideOffset,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(clothingImage, 67+((screenWidth-67)/2)+slideOffset+itemOffsetX[category][shownItem[stage-1][category]]-(hangers[0].getWidth()/2), 24-scrollY+itemOffsetY[category][shownItem[stage-1][category]], Graphics.TOP|Graphics.LEFT);
						g.drawImage(hangers[0],  67+(screenWidth-67)/2 +slideOffset-100,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(tempClothingImage, 67+((screenWidth-67)/2)+slideOffset-100+itemOffsetX[category][preview[stage-1][category]]-(hangers[0].getWidth()/2), 24-scrollY+itemOffsetY[category][preview[stage-1][category]], Graphics.TOP|Graphics.LEFT);
						break;
					case 0:
					case 2:
					case 4:
					case 5:
					case 7:
						g.drawImage(hangers[1],  67+(screenWidth-67)/2+slideOffset,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(clothingImage, 67+((screenWidth-67)/2)+slideOffset, 24-scrollY+hangers[1].getHeight()-4, Graphics.BOTTOM|Graphics.HCENTER);
						g.drawImage(hangers[1],  67+(screenWidth-67)/2+slideOffset-100,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(tempClothingImage, 67+((screenWidth-67)/2)+slideOffset-100, 24-scrollY+hangers[1].getHeight()-4, Graphics.BOTTOM|Graphics.HCENTER);
						break;
					case 3:
						g.drawImage(hangers[2], 67+(screenWidth-67)/2+slideOffset,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(clothingImage,67+((screenWidth-67)/2)+slideOffset, 24-scrollY+28+2, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(hangers[2], 67+(screenWidth-67)/2+slideOffset-100,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(tempClothingImage,67+((screenWidth-67)/2)+slideOffset-100, 24-scrollY+28+2, Graphics.HCENTER|Graphics.TOP);
						break;
					}
					if(slideOffset<100)
					{
						slideOffset+=10;
					}
					else
					{
						shownItem[stage-1][category] = preview[stage-1][category];
						try
						{
							clothingImage = Image.createImage("/"+categoryNames[category]+"/"+shownItem[stage-1][category]+".png");
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						animState = 0;
					}
					break;
				// Draws the hanger unmoved for one paint while stepping preview back, wrapping
				// from 0 to lastItem. It then loads that item and starts slide 44 from offset 0.
				case 4:
					switch(category)
					{
					case 1:
					case 6:
					case 8:
					case 9:
						g.drawImage(hangers[0], 67+(screenWidth-67)/2,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(clothingImage, 67+((screenWidth-67)/2)+itemOffsetX[category][shownItem[stage-1][category]]-(hangers[0].getWidth()/2), 24-scrollY+itemOffsetY[category][shownItem[stage-1][category]], Graphics.TOP|Graphics.LEFT);
						break;
					case 0:
					case 2:
					case 4:
					case 5:
					case 7:
						g.drawImage(hangers[1],  67+(screenWidth-67)/2,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(clothingImage, 67+((screenWidth-67)/2), 24-scrollY+hangers[1].getHeight()-4, Graphics.BOTTOM|Graphics.HCENTER);
						break;
					case 3:
						g.drawImage(hangers[2],  67+(screenWidth-67)/2,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(clothingImage, 67+((screenWidth-67)/2),  24-scrollY+28+2, Graphics.HCENTER|Graphics.TOP);
						break;
					}
					if(preview[stage-1][category]>0)
					{
						preview[stage-1][category] = preview[stage-1][category]-1;
					}
					else
					{
						preview[stage-1][category] = lastItem[category];
					}
					try
					{
						tempClothingImage = Image.createImage("/"+categoryNames[category]+"/"+preview[stage-1][category]+".png");
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					slideOffset=0;
					animState = 44;
					break;
				// Same as case 4 but steps forward, wrapping from lastItem to 0, then starts slide
				// 66.
				case 6:
					switch(category)
					{
					case 1:
					case 6:
					case 8:
					case 9:
						g.drawImage(hangers[0], 67+(screenWidth-67)/2,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(clothingImage, 67+((screenWidth-67)/2)+itemOffsetX[category][shownItem[stage-1][category]]-(hangers[0].getWidth()/2), 24-scrollY+itemOffsetY[category][shownItem[stage-1][category]], Graphics.TOP|Graphics.LEFT);
						break;
					case 0:
					case 2:
					case 4:
					case 5:
					case 7:
						g.drawImage(hangers[1],  67+(screenWidth-67)/2,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(clothingImage, 67+((screenWidth-67)/2), 24-scrollY+hangers[1].getHeight()-4, Graphics.BOTTOM|Graphics.HCENTER);
						break;
					case 3:
						g.drawImage(hangers[2],  67+(screenWidth-67)/2,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(clothingImage, 67+((screenWidth-67)/2),  24-scrollY+28+2, Graphics.HCENTER|Graphics.TOP);
						break;
					}
					if(preview[stage-1][category]<lastItem[category])
					{
						preview[stage-1][category] = preview[stage-1][category]+1;
					}
					else
					{
						preview[stage-1][category] = 0;
					}
					try
					{
						tempClothingImage = Image.createImage("/"+categoryNames[category]+"/"+preview[stage-1][category]+".png");
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					slideOffset=0;
					animState = 66;
					break;
				// Mirror of case 66: the current item leaves to the left while the new one enters
				// from 100 px to its right.
				case 44:
					switch(category)
					{
					case 1:
					case 6:
					case 8:
					case 9:
						g.drawImage(hangers[0],  67+(screenWidth-67)/2 - slideOffset,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(clothingImage, 67+((screenWidth-67)/2)-slideOffset+itemOffsetX[category][shownItem[stage-1][category]]-(hangers[0].getWidth()/2), 24-scrollY+itemOffsetY[category][shownItem[stage-1][category]], Graphics.TOP|Graphics.LEFT);
						g.drawImage(hangers[0],  67+(screenWidth-67)/2 - slideOffset +100,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(tempClothingImage, 67+((screenWidth-67)/2)-slideOffset+100+itemOffsetX[category][preview[stage-1][category]]-(hangers[0].getWidth()/2), 24-scrollY+itemOffsetY[category][preview[stage-1][category]], Graphics.TOP|Graphics.LEFT);
						break;
					case 0:
					case 2:
					case 4:
					case 5:
					case 7:
						g.drawImage(hangers[1],  67+(screenWidth-67)/2-slideOffset,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(clothingImage, 67+((screenWidth-67)/2)-slideOffset, 24-scrollY+hangers[1].getHeight()-4, Graphics.BOTTOM|Graphics.HCENTER);
						g.drawImage(hangers[1],  67+(screenWidth-67)/2-slideOffset+100,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(tempClothingImage, 67+((screenWidth-67)/2)-slideOffset+100, 24-scrollY+hangers[1].getHeight()-4, Graphics.BOTTOM|Graphics.HCENTER);
						break;
					case 3:
						g.drawImage(hangers[2], 67+(screenWidth-67)/2-slideOffset,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(clothingImage,67+((screenWidth-67)/2)-slideOffset, 24-scrollY+28+2, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(hangers[2], 67+(screenWidth-67)/2-slideOffset+100,     24-scrollY, Graphics.HCENTER|Graphics.TOP);
						g.drawImage(tempClothingImage,67+((screenWidth-67)/2)-slideOffset+100, 24-scrollY+28+2, Graphics.HCENTER|Graphics.TOP);
						break;
					}
					if(slideOffset<100)
					{
						slideOffset+=10;
						}
					else
					{
						shownItem[stage-1][category] = preview[stage-1][category];
						try
						{
							clothingImage = Image.createImage("/"+categoryNames[category]+"/"+shownItem[stage-1][category]+".png");
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						animState = 0;
					}
					break;
				}
				// Restores the full clip before drawing the button strip, the two soft buttons and
				// the two font glyphs at the bottom centre.
				g.setClip(0, 0, 320, 320);
				drawButtons(g, 51, 2,35);
				g.drawImage(menuButton, 0, screenHeight-4, Graphics.LEFT|Graphics.BOTTOM);
				g.drawImage(doneButton, screenWidth, screenHeight-4, Graphics.RIGHT|Graphics.BOTTOM);
				midlet.font.setFrame(1);
				midlet.font.drawString(g,"}",screenWidth/2,midlet.h-6,Graphics.TOP|Graphics.HCENTER);
				midlet.font.drawString(g,"{",screenWidth/2,midlet.h-6,Graphics.BOTTOM|Graphics.HCENTER);
				// Only hintStep 0 draws anything. The three texts cycle over 60 paints, then
				// hintStep becomes 1 and wardrobe keys unlock.
				switch(hintStep)
				{
				case 0:
					midlet.font.setFrame(3);
					if(hintTimer>=1&&hintTimer<=20) {
						g.drawImage(hintImage1,2,15,Graphics.TOP|Graphics.LEFT);
						midlet.font.drawString(g, "Press key '0' to", 2+hintImage1.getWidth()/2, 48, Graphics.HCENTER|Graphics.TOP);
						midlet.font.drawString(g, "access wardrobe", 2+hintImage1.getWidth()/2, 60, Graphics.HCENTER|Graphics.TOP);

					}
					else if(hintTimer>=21&&hintTimer<=40) {
						g.drawImage(hintImage1,2,15,Graphics.TOP|Graphics.LEFT);
						midlet.font.drawString(g, "Key 4/6 to navigate", 2+hintImage1.getWidth()/2, 44, Graphics.HCENTER|Graphics.TOP);
						midlet.font.drawString(g, "Key 5/joystick to", 2+hintImage1.getWidth()/2, 55, Graphics.HCENTER|Graphics.TOP);
						midlet.font.drawString(g, "select", 2+hintImage1.getWidth()/2, 66, Graphics.HCENTER|Graphics.TOP);
					}
					else if(hintTimer>=41&&hintTimer<=60) {
						g.drawImage(hintImage2,3,20,Graphics.TOP|Graphics.LEFT);
						midlet.font.drawString(g, "Key 4/6 to view", 3+hintImage2.getWidth()/2, 20, Graphics.HCENTER|Graphics.TOP);
						midlet.font.drawString(g, "clothes Key 5/", 3+hintImage2.getWidth()/2, 31, Graphics.HCENTER|Graphics.TOP);
						midlet.font.drawString(g, "joystick to select", 3+hintImage2.getWidth()/2, 42, Graphics.HCENTER|Graphics.TOP);
					}	
					if(hintTimer<60)
					{
						hintTimer++;
					}
					else
					{
						hintTimer = 0;
						hintStep = 1;
					}
					break;
				}

				break;

			case 1:
				g.drawImage(backgroundImage, 0, 0, Graphics.LEFT|Graphics.TOP);
				// Clips to an 80 px wide column at the screen centre, 115 px tall, so bodies
				// sliding 80 px sideways vanish at its edges.
				g.setClip(screenWidth/2-40, 0, 80, 115);
				switch(selectAnim)
				{
				case 0:
					g.drawImage(bodyImage,43,40,Graphics.TOP|Graphics.LEFT);
					g.drawImage(hairImage,43+hairOffsetX[selectedModel],40+hairOffsetY[selectedModel],Graphics.TOP|Graphics.LEFT);
					break;
				case 6:
					g.drawImage(bodyImage,43,40,Graphics.TOP|Graphics.LEFT);
					g.drawImage(hairImage,43+hairOffsetX[selectedModel],40+hairOffsetY[selectedModel],Graphics.TOP|Graphics.LEFT);
					// Steps forward, wrapping 4 to 0. If that model is owned, selectAnim stays 6
					// and the next paint steps again. With owned {1,0,0,0,0} and bodyIndex 4, one
					// paint lands on owned 0 and the next moves to 1 and starts the slide.
					if(bodyIndex<4)
					{
						bodyIndex++;
					}
					else
					{
						bodyIndex = 0;
					}
					if(owned[bodyIndex]==0){
						try
						{
							tempBodyImage = Image.createImage("/body/"+bodyIndex+".png");
							tempHairImage = Image.createImage("/hair/"+bodyIndex+".png");
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						slideOffset = 0;
						selectAnim = 66;
					}
					break;
				case 4:
					g.drawImage(bodyImage,43,40,Graphics.TOP|Graphics.LEFT);
					g.drawImage(hairImage,43+hairOffsetX[selectedModel],40+hairOffsetY[selectedModel],Graphics.TOP|Graphics.LEFT);
					// Same stepping backwards, with 0 wrapping to 4.
					if(bodyIndex>0)
					{
						bodyIndex--;
					}
					else
					{
						bodyIndex = 4;
					}
					if(owned[bodyIndex]==0){
						try
						{
							tempBodyImage = Image.createImage("/body/"+bodyIndex+".png");
							tempHairImage = Image.createImage("/hair/"+bodyIndex+".png");
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
						slideOffset = 0;
						selectAnim = 44;
					}
					break;
				// The current model leaves to the left while the candidate enters from x=123,
				// which is 43+80. After 80 px the candidate becomes selectedModel and its images
				// replace the body and hair.
				case 44:
					g.drawImage(bodyImage,43-slideOffset,40,Graphics.TOP|Graphics.LEFT);
					g.drawImage(hairImage,43+hairOffsetX[selectedModel]-slideOffset,40+hairOffsetY[selectedModel],Graphics.TOP|Graphics.LEFT);
					g.drawImage(tempBodyImage,123-slideOffset,40,Graphics.TOP|Graphics.LEFT);
					g.drawImage(tempHairImage,123+hairOffsetX[bodyIndex]-slideOffset,40+hairOffsetY[bodyIndex],Graphics.TOP|Graphics.LEFT);
					if(slideOffset<80){
						slideOffset+=8;
					}
					else
					{
						selectedModel = bodyIndex;
						try
						{
							bodyImage = Image.createImage("/body/"+selectedModel+".png");
							hairImage = Image.createImage("/hair/"+selectedModel+".png");
						}
						catch(Exception e)
						{e.printStackTrace();}
						selectAnim = 0;
					}
					break;
				// The candidate enters from x=-37, which is 43-80, while the current model leaves
				// to the right.
				case 66:
					g.drawImage(bodyImage,43+slideOffset,40,Graphics.TOP|Graphics.LEFT);
					g.drawImage(hairImage,43+hairOffsetX[selectedModel]+slideOffset,40+hairOffsetY[selectedModel],Graphics.TOP|Graphics.LEFT);
					g.drawImage(tempBodyImage,-37+slideOffset,40,Graphics.TOP|Graphics.LEFT);
					g.drawImage(tempHairImage,-37+hairOffsetX[bodyIndex]+slideOffset,40+hairOffsetY[bodyIndex],Graphics.TOP|Graphics.LEFT);
					if(slideOffset<80){
						slideOffset+=8;
					}
					else
					{
						selectedModel = bodyIndex;
						try
						{
							bodyImage = Image.createImage("/body/"+selectedModel+".png");
							hairImage = Image.createImage("/hair/"+selectedModel+".png");
						}
						catch(Exception e)
						{e.printStackTrace();}
						selectAnim = 0;
					}
					break;
				}
				g.setClip(0, 0, 320, 320);
				midlet.font.setFrame(1);
				midlet.font.drawString(g, "SELECT MODEL", screenWidth/2, 120, Graphics.HCENTER|Graphics.TOP);
				midlet.font.setFrame(0);
				midlet.font.drawString(g, modelNames[selectedModel], screenWidth/2, 135, Graphics.HCENTER|Graphics.TOP);
				// By stage 5 four models are owned, so the arrows are hidden and LEFT and RIGHT
				// are ignored.
				if(stage<5){
					g.drawImage(arrowLeft, screenWidth/2-40, 130, Graphics.RIGHT|Graphics.TOP);
					g.drawImage(arrowRight, screenWidth/2+40, 130, Graphics.LEFT|Graphics.TOP);
				}
				break;

			case 3:
				// Draws the background, the flower under the model's feet and the model in the
				// outfit of modelIndex, then the overlay for endStep.
				g.drawImage(endScreens[0], 0, 0, Graphics.LEFT|Graphics.TOP);
				g.drawImage(flowerImages[3], 38+bodyImage.getWidth()/2, 15+bodyImage.getHeight()+endSlide, Graphics.VCENTER|Graphics.HCENTER);
				drawModel(g,38, 15+endSlide, modelIndex);
				switch(endStep)
				{
				// Steps 0 to 3 take one paint each before the looping step 4.
				case 0:
					g.setColor(0,0,0);
					g.fillRect(0, 0, 320, 320);
					endStep = 1;
					break;
				case 1:
					g.drawImage(endScreens[1], 0, 0, Graphics.LEFT|Graphics.TOP);
					endStep = 2;
					break;
				case 2:
					g.drawImage(endScreens[2], 0, 0, Graphics.LEFT|Graphics.TOP);
					endStep = 3;
					break;
				case 3:
					g.drawImage(endScreens[3], 0, 0, Graphics.LEFT|Graphics.TOP);
					endStep = 4;
					break;
				case 4:
					if(frameCounter<1000)
					{
						frameCounter++;
					}
					else
					{
						frameCounter = 1;
					}
					// A sparkle shows only on even frames while its timer is 3. Timers advance
					// only on even frames, cycling 1, 2, 3, so each sparkle appears on one even
					// frame in three. A timer that starts at 4 resets to 1.
					for(int i=0; i<flareVisible.length; i++)
					{
						if(flareTimer[i]==3&&frameCounter%2==0)
						{
							g.drawImage(flowerImages[flareVisible[i]], flareX[i], flareY[i], Graphics.VCENTER|Graphics.HCENTER);
						}
						if(frameCounter%2==0){
						if(flareTimer[i]<3)
						{
							flareTimer[i]++;
						}
						else
						{
							flareTimer[i] = 1;
						}}
					}
					// Flower 2 blinks at the bottom centre every fourth frame.
					if(frameCounter%4==0)
					{
						g.drawImage(flowerImages[2], screenWidth/2, screenHeight, Graphics.BOTTOM|Graphics.HCENTER);
					}
					switch(scoreStep)
					{
					case 0:
						// The score rises one point per paint: a score of 45 takes 45 paints, then
						// the final label shows and scoreStep becomes 1.
						if(scoreTick<scores[modelIndex])
						{
							g.drawImage(digits[10], screenWidth/4, 10, Graphics.BOTTOM|Graphics.HCENTER);
							scoreTick = scoreTick+1;
						}
						else
						{
							g.drawImage(digits[12], screenWidth/4, 10, Graphics.BOTTOM|Graphics.HCENTER);
							scoreStep = 1;
						}
						drawScore(g, screenWidth/4, 15, digits[0].getWidth());
						if(endSlide<5)
						{
							endSlide++;
						}
						break;
					case 1:
						g.drawImage(digits[12], screenWidth/4, 10, Graphics.BOTTOM|Graphics.HCENTER);
						drawScore(g, screenWidth/4, 15, digits[0].getWidth());
						g.drawImage(digits[13], (screenWidth/2)+screenWidth/4, 10, Graphics.BOTTOM|Graphics.HCENTER);
						drawTotalScore(g, (screenWidth/2)+screenWidth/4, 15, digits[0].getWidth());
						g.drawImage(doneButton, screenWidth, screenHeight-4, Graphics.RIGHT|Graphics.BOTTOM);
						if(endSlide<5)
						{
							endSlide++;
						}
						break;
					}
					break;
				}				
				break;

			// Sets the hair slot to selectedModel, so the wardrobe starts with the model's own
			// hair. loadImages must run before state becomes 0, because it checks for state 10 to
			// load that hair.
			case 10:
				g.setColor(0,0,0);
				g.fillRect(0, 0, 320, 320);
				g.setColor(255,255,255);
				g.drawString("LOADING...", screenWidth/2, (screenHeight/2)-15, Graphics.HCENTER|Graphics.TOP);
				outfit[stage-1][3] = selectedModel;
				animState = 0;
				slideOffset = 0;
				releaseImages();
				loadImages();
				state = 0;
				break;
				
			// Resets this stage's hanger items and all browsing and animation fields, then loads
			// the select screen. pageNum is cleared so the next story board starts at its first
			// page.
			case 20:
				g.setColor(0,0,0);
				g.fillRect(0, 0, 320, 320);
				g.setColor(255,255,255);
				g.drawString("LOADING...", screenWidth/2, (screenHeight/2)-15, Graphics.HCENTER|Graphics.TOP);
				for(int i=0; i<itemOffsetX.length; i++)
				{
					lastItem[i] = itemOffsetX[i].length-1;
				}
				for(int i=0; i<shownItem[stage-1].length; i++)
				{
					shownItem[stage-1][i] = 0;
					preview[stage-1][i] = 0;
				}
				frameCounter = 1;
				slideOffset = 0;
				category = 0;
				selectMode = 0;
				selectAnim = 0;
				animState = 0;
				endStep = 0;
				scoreTick = 0;
				score = 0;
				scoreStep = 0;
				modelIndex = 0;
				scrollY= 0;
				midlet.gameCanvas.pageNum=0;
				releaseImages();
				try{
					backgroundImage = Image.createImage("/menubg.png");
					arrowRight = Image.createImage("/arr.png");
					arrowLeft = Image.createImage("/arl.png");
					// If selectedModel is owned, steps to the next index and leaves state at 20.
					// The next paint then repeats the load until an unowned model is found. The
					// break leaves the state switch from inside the try.
					if(owned[selectedModel]==1){
						selectedModel++;
						break;
					}
					bodyIndex = selectedModel;
					bodyImage = Image.createImage("/body/"+selectedModel+".png");
					hairImage = Image.createImage("/hair/"+selectedModel+".png");
					state = 1;
				}
				catch(Exception ex)
				{
					System.out.println("Error in image loading"+ex);
				}
				break;
				
			// Adds this model's percentage to totalScore, then randomises the sparkles and loads
			// the outfit, body and score images for modelIndex. Finally it restarts the count-up
			// and intro steps.
			case 30:
				g.setColor(0,0,0);
				g.fillRect(0, 0, 320, 320);
				g.setColor(255,255,255);
				g.drawString("LOADING...", screenWidth/2, (screenHeight/2)-15, Graphics.HCENTER|Graphics.TOP);
				releaseImages();
				totalScore+=scores[modelIndex];
				for(int i=0; i<flareVisible.length; i++)
				{
					// The remainder of a negative int is negative, so Math.abs gives 0..1 for the
					// image choice and 1..4 for the timer.
					flareVisible[i] = Math.abs(random.nextInt()%2);
					flareTimer[i] = 1+Math.abs(random.nextInt()%4);
				}
				try
				{
					flowerImages = new Image[4];
					endScreens = new Image[4];
					clothes = new Image[10];
					digits = new Image[14];
					for(int i=0; i<flowerImages.length; i++)
					{
						flowerImages[i] = Image.createImage("/end/fl"+i+".png");
					}
					for(int i=0; i<endScreens.length; i++)
					{
						endScreens[i] = Image.createImage("/end/"+i+".png");
					}
					for(int i=0; i<clothes.length; i++)
					{
						if(outfit[modelIndex][i]>-1)
						{
						clothes[i] = Image.createImage("/"+categoryNames[i]+"/"+outfit[modelIndex][i]+".png");
						}
					}
					for(int i=0; i<digits.length; i++)
					{
						digits[i] = Image.createImage("/sc/"+i+".png");
					}
					bodyImage = Image.createImage("/body/"+bodyChoice[modelIndex]+".png");
					doneButton = Image.createImage("/btndone.png");
				}
				catch(Exception ex)
				{
					System.out.println("Error in image loading"+ex);
				}
				scoreTick = 0;
				endStep = 0;
				scoreStep = 0;
				endSlide = 0;
				state = 3;
				break;
				
			// Story board shown before the end scene. UP and DOWN page through it, and FIRE moves
			// on to state 30.
			case 40:
				g.drawImage(backgroundImage, 0, 0, Graphics.LEFT|Graphics.TOP);
				midlet.gameCanvas.lines = new String[] {
						"Your collection",
						"looks fabulous!!",
						"But who am I to",
						"judge, lets get",
						"on with the show",
						"and see what the",
						"judges have to say."
				};
				midlet.gameCanvas.drawPagedList(g, midlet.gameCanvas.lines, screenWidth/2, 50, 9, 11, Graphics.HCENTER);
				break;

			// Loads only the story background, then shows the board for the current stage.
			case 100:
				g.setColor(0,0,0);
				g.fillRect(0, 0, 320, 320);
				g.setColor(255,255,255);
				g.drawString("LOADING...", screenWidth/2, (screenHeight/2)-15, Graphics.HCENTER|Graphics.TOP);
				releaseImages();
				try
				{
					backgroundImage = Image.createImage("/menubg.png");
				}
				catch(Exception ex) {
					System.out.println("Error in image loading"+ex);
				}
				state = 1000;
				break;

			// Each worn item adds its index plus 1. Top 4, skirt 2 and hair 1 give 5+3+2 = 10, so
			// the percentage is 10*100/110 = 9. Stages 1-4 then move to the next story board with
			// selectedModel back at 0; stage 5 goes to state 40.
			case 300:
				g.setColor(0,0,0);
				g.fillRect(0, 0, 320, 320);
				g.setColor(255,255,255);
				g.drawString("LOADING...", screenWidth/2, (screenHeight/2)-15, Graphics.HCENTER|Graphics.TOP);
				for(int i=0; i<outfit[stage-1].length; i++)
				{
					if(outfit[stage-1][i]>-1)
					{
						score+=(outfit[stage-1][i]+1);
					}
				}
				if(maxScore>0)
				{
				scores[stage-1] = (score*100)/maxScore;
				}
				else
				{
					scores[stage-1] = 0;
				}
				if(stage<5)
				{
					selectedModel = 0;
				stage++;
				state = 100;
				}
				else
				{
					releaseImages();
					try
					{
						backgroundImage = Image.createImage("/menubg.png");
					}
					catch(Exception ex) {
						System.out.println("Error in image loading"+ex);
					}
				state = 40;
				}
				break;

			// Story text depends on stage. FIRE moves on to model selection in state 20.
			case 1000:
				g.drawImage(backgroundImage, 0, 0, Graphics.LEFT|Graphics.TOP);
				switch(stage)
				{
				case 1:
					midlet.gameCanvas.lines = new String[] {
							"Welcome to Fashion",
							"Week darlings!",
							"You have the",
							"opportunity of a",
							"lifetime. Dazzle",
							"the crowds with",
							"your creations",
							"draped on 5 on the",
							"most fantabulous",
							"supermodels in",
							"world and you",
							"could be crowned",
							"the next big",
							"designer with a",
							"label of your",
							"own. Come on!",
							"You can do it!"
					};
					midlet.gameCanvas.drawPagedList(g, midlet.gameCanvas.lines, screenWidth/2, 40, 9, 11, Graphics.HCENTER);
					break;
				case 2:
					midlet.gameCanvas.lines = new String[] {
							"Thats a novel",
							"way of dressing",
							"up a supermodel,",
							"lets see how you",
							"fare with your",
							"next model."
					};
					midlet.gameCanvas.drawPagedList(g, midlet.gameCanvas.lines, screenWidth/2, 50, 9, 11, Graphics.HCENTER);
					break;
				case 3:
					midlet.gameCanvas.lines = new String[] {
					"You are halfway",
					"there. Only 3",
					"more models to",
					"dress. Pick your",
					"next model."
					};
					midlet.gameCanvas.drawPagedList(g, midlet.gameCanvas.lines, screenWidth/2, 50, 9, 11, Graphics.HCENTER);
					break;
				case 4:
					midlet.gameCanvas.lines = new String[] {
							"Your collection",
							"is nearly complete,",
							"I suggest a more",
							"casual style might",
							"do the trick.",
							"Choose your next",
							"muse."
					};
					midlet.gameCanvas.drawPagedList(g, midlet.gameCanvas.lines, screenWidth/2, 50, 9, 11, Graphics.HCENTER);
					break;
				case 5:
					midlet.gameCanvas.lines = new String[] {
						"Nearly there.",
						"I hope you plan",
						"to use those fab",
						"accessories too."
					};
					midlet.gameCanvas.drawPagedList(g, midlet.gameCanvas.lines, screenWidth/2, 50, 9, 11, Graphics.HCENTER);
					break;
				}
				break;
			}
		}
		else if(paused)
		{
			// Paused shows only a 30 px black banner with the text, centred vertically.
			g.setColor(0,0,0);
			g.fillRect(0, (screenHeight/2)-15,screenWidth, 30);
			g.setColor(255,255,255);
			g.drawString("PAUSED", screenWidth/2, (screenHeight/2)-15+8, Graphics.HCENTER|Graphics.TOP);
		}
		else if(menuOpen)
		{
			// Menu box in the bottom-left corner, 65 px wide with 15 px per row. Five items make
			// it 75 px tall, starting at screenHeight-75.
			g.setColor(0,0,0);
			g.fillRect(0, (screenHeight)-(menuItems.length*15), 65, (menuItems.length*15));
			g.setColor(255,255,255);
			g.drawRect(0, (screenHeight)-(menuItems.length*15), 65, (menuItems.length*15));
			for(int i=0; i<menuItems.length; i++)
			{
				// The highlighted row uses font frame 0, the others frame 1.
				if(i!=menuIndex)
				{
					midlet.font.setFrame(1);
				}
				else
				{
					midlet.font.setFrame(0);
				}
				midlet.font.drawString(g, menuItems[i], 5, screenHeight-(menuItems.length*15)+(i*15)+4, Graphics.TOP|Graphics.LEFT);
			}
		}
		// Blacks out the area below y=320 and right of screenWidth.
		g.setColor(0,0,0);
		g.fillRect(0, 320, screenWidth, 100);
		g.fillRect(screenWidth, 0, screenWidth, screenHeight);
	}

	/**
	 * Game actions are handled first. Only keys with none of the five actions fall through to the
	 * raw key codes in the default branch.
	 */
	public final void keyPressed(int keyCode)
	{
		int gameAction = getGameAction(keyCode);
		switch(gameAction)
		{
		case Canvas.UP:
			if(!paused&&!menuOpen)
			{
				switch(state)
				{
				case 0:
					if(hintStep==1){
					// Scrolls up 2 px per press, stopping at 0.
					if(scrollY>0)
					{
						scrollY-=2;
					}
					}
					break;
				case 40:
				case 1000:
					midlet.gameCanvas.pageNum-=1;
					break;
				}
			}
			else if(menuOpen)
			{
				// From row 0 it wraps to the last row: 0 + 4 = 4.
				menuIndex = menuIndex<=0 ? menuIndex+(menuItems.length-1):menuIndex-1;
			}
			break;
			
		case Canvas.LEFT:
			if(!paused)
			{
				if(!menuOpen)
				{
					switch(state){
					case 0:
						if(hintStep==1){
						// In category mode, moves to the previous category, wrapping 0 to 9, and
						// loads that category's last shown item onto the hanger.
						if(selectMode==0)
						{
							if(category>0)
							{
								category--;
							}
							else
							{
								category = 9;
							}
							try
							{
							clothingImage = Image.createImage("/"+categoryNames[category]+"/"+shownItem[stage-1][category]+".png");
							}
							catch(Exception ex)
							{
								System.out.println("Error in image loading"+ex);
							}
						}
						else
						{
							// Starts a slide only while the hanger is idle, so a running slide is
							// never restarted.
							if(animState==0){
								animState = 4;
							}
						}
						}
						break;
					case 1:
						// Starts a model step only when idle and while browsing is allowed.
						if(stage<5){
							if(selectAnim==0){
								selectAnim = 4;
							}
						}
						break;
					}
				}
			}
			break;
			
		case Canvas.RIGHT:
			if(!paused)
			{
				if(!menuOpen)
				{
					switch(state)
					{
					case 0:
						if(hintStep==1){
						if(selectMode==0)
						{
							if(category<9)
							{
								category++;
							}
							else
							{
								category = 0;
							}
							try
							{
							clothingImage = Image.createImage("/"+categoryNames[category]+"/"+shownItem[stage-1][category]+".png");
							}
							catch(Exception ex)
							{
								System.out.println("Error in image loading"+ex);
							}
						}
						else
						{
							if(animState==0){
								animState = 6;
							}
						}
						}
						break;
					case 1:
						if(stage<5){
							if(selectAnim==0){
								selectAnim = 6;
							}
						}
					}
				}
			}
			break;

		case Canvas.DOWN:
			if(!paused&&!menuOpen)
			{
				switch(state)
				{
				case 0:
					if(hintStep==1){
					// Stops at 180-screenHeight. On a screen 180 px or taller the test fails at 0,
					// so there is no scrolling.
					if(scrollY<180-screenHeight)
					{
						scrollY+=2;
					}
					}
					break;
				case 40:
				case 1000:
					midlet.gameCanvas.pageNum+=1;
					break;
				}
			}
			else if(menuOpen)
			{
				menuIndex = menuIndex>=menuItems.length-1 ? 0 : menuIndex+1;
			}
			break;

		case Canvas.FIRE:
			if(!paused&&!menuOpen)
			{
					switch(state)
					{
					case 0:
						if(hintStep==1)
						{
							// The first FIRE in the wardrobe enters item mode. Later presses put
							// on the item shown.
							if(selectMode==0)
						{
							selectMode = 1;
						}
						else
						{
							if(animState==0){
								// FIRE on the item already worn takes it off. The break leaves the
								// state switch before any image loads.
								if(outfit[stage-1][category]==shownItem[stage-1][category])
								{
									outfit[stage-1][category] = -1;
									break;
								}
							try
							{
								// Loads the worn image that drawModel draws, before outfit is
								// updated.
								clothes[category] = Image.createImage("/"+categoryNames[category]+"/"+shownItem[stage-1][category]+".png");
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						// a dress excludes top, skirt and pants, and the other way round
						if(category==1)
						{
							outfit[stage-1][9] = -1;
							outfit[stage-1][8] = -1;
							outfit[stage-1][6] = -1;
						}
						else if(category==9)
						{
							outfit[stage-1][1] = -1;
						}
						else if(category==8)
						{
							outfit[stage-1][1] = -1;
							outfit[stage-1][6] = -1;
						}
						else if(category==6)
						{
							outfit[stage-1][1] = -1;
							outfit[stage-1][8] = -1;
						}
						// Recorded after the exclusions, so the chosen item survives them.
						outfit[stage-1][category] = shownItem[stage-1][category];
							}
						}
						
						}
						break;
					case 1:
						// Marks the chosen model owned and records it for this stage. State 10
						// then loads the wardrobe.
						owned[selectedModel]=1;
						bodyChoice[stage-1] = selectedModel;
						state = 10;
						break;
					case 40:
						state = 30;
						break;
					case 1000:
						state = 20;
						break;
					}
			}
			else if(menuOpen)
			{
			
					// Row 0 closes the menu. Row 1 starts a new game through gameCanvas. Row 2
					// toggles the sound text and midlet.unused. Row 3 returns to gameCanvas to
					// continue. Row 4 exits.
					switch(menuIndex)
					{
					case 0:
					menuOpen = !menuOpen;
					repaint();
					break;
					case 1:
					menuOpen = !menuOpen;
					FashionWeek.screen = GameCanvas.STATE_LOAD_NEW_GAME;
					midlet.display.setCurrent(midlet.gameCanvas);
                    break;
					case 2:
					if(menuItems[2].equals("Sound On"))
					{
					menuItems[2] = "Sound Off";
					midlet.unused = 1;
					}
					else if(menuItems[2].equals("Sound Off"))
					{
						menuItems[2] = "Sound On";
						midlet.unused = 0;
					}
					break;
					case 3:
					FashionWeek.screen = GameCanvas.STATE_LOAD_CONTINUE;
					midlet.display.setCurrent(midlet.gameCanvas);
					break;
					case 4:
					midlet.destroyApp(false);
                    midlet.notifyDestroyed();
					break;
					}
			}
			break;

		default:
		switch(keyCode)
		{
		// right soft key or '#'
		case -22:
		case Canvas.KEY_POUND:
		case 22:
		case -7:
			// In the end scene the done key acts only after the count-up. Models 0 to 3 lead to
			// the next model through state 30; after model 4 the game is over.
			if(state==3)
			{
				if(scoreStep==1)
				{
					if(modelIndex<4)
					{
					modelIndex = modelIndex+1;
					state = 30;
					}
					else
					{
					FashionWeek.screen = GameCanvas.STATE_LOAD_GAME_OVER;
					midlet.display.setCurrent(midlet.gameCanvas);	
					}
				}
			}
			else if(state==0)
			{
				// In the wardrobe, the done key starts scoring in state 300 once the hints are
				// over.
				if(!paused&&!menuOpen)
				{
					switch(state)
					{
					case 0:
						if(hintStep==1)
						{
							state = 300;
						}
						break;
					}
				}
			}
			break;
		// left soft key or '*'
		case -21:
		case Canvas.KEY_STAR:
		case 21:
		case -6:
			// Opens the menu only in the wardrobe after the hints. While the menu is open, this
			// key acts on the highlighted row as FIRE does.
			if(state==0)
			{
				if(!paused&&hintStep==1)
				{
					if(!menuOpen)
					{
						menuIndex = 0;
						menuOpen = !menuOpen;
						repaint();
					}
					else
					{
						switch(menuIndex)
						{
						case 0:
						menuOpen = !menuOpen;
						repaint();
						break;
						case 1:
						menuOpen = !menuOpen;
						FashionWeek.screen = GameCanvas.STATE_LOAD_NEW_GAME;
						midlet.display.setCurrent(midlet.gameCanvas);
                        break;
						case 2:
						if(menuItems[2].equals("Sound On"))
						{
						menuItems[2] = "Sound Off";
						midlet.unused = 1;
						}
						else if(menuItems[2].equals("Sound Off"))
						{
							menuItems[2] = "Sound On";
							midlet.unused = 0;
						}
						break;
						case 3:
						FashionWeek.screen = GameCanvas.STATE_LOAD_CONTINUE;
						midlet.display.setCurrent(midlet.gameCanvas);
						break;
						case 4:
						midlet.destroyApp(false);
	                    midlet.notifyDestroyed();
						break;
						}
					}
				}
			}
			break;
		case Canvas.KEY_NUM0:
			{
				// Key 0 takes the wardrobe from item mode back to category mode.
				if(!paused&&!menuOpen&&state==0&&hintStep==1)
				{
						switch(selectMode)
						{
						case 0:
							break;
						case 1:
							selectMode = 0;
							break;
						}
				}
			}
			break;
		}
		break;
		}
	}

	public final void keyReleased(int keyCode)
	{
		getGameAction(keyCode);
	}

	/**
	 * Loads the wardrobe set for stage-1: buttons, the current hanger item, worn clothes, hangers,
	 * arrows, background, body, soft buttons and hint boxes. One try covers every load, so the
	 * first failure skips all later ones.
	 */
	private void loadImages()
	{
		try
		{
			clothes = new Image[10];
			buttons = new Image[10][2];
			hangers = new Image[3];
			for(int i=0; i<buttons.length; i++)
			{
				for(int j=0; j<buttons[0].length; j++)
				{
					buttons[i][j] = Image.createImage("/btn/"+categoryNames[i]+j+".png");
				}
			}
			clothingImage = Image.createImage("/"+categoryNames[category]+"/"+shownItem[stage-1][category]+".png");
			for(int i=0; i<clothes.length; i++)
			{
				// Entering from state 10, the hair slot loads the model's own hair.
				if(state==10&&i==3){
					clothes[i] = Image.createImage("/"+categoryNames[i]+"/"+selectedModel+".png");
				}
				else if(outfit[stage-1][i]>-1)
				{
					clothes[i] = Image.createImage("/"+categoryNames[i]+"/"+outfit[stage-1][i]+".png");
				}
			}
			for(int i=0; i<hangers.length; i++)
			{
				hangers[i] = Image.createImage("/hanger"+i+".png");
			}
			selectedButton = Image.createImage("/btn/btnslt.png");
			arrowLeft = Image.createImage("/arll.png");
			arrowRight = Image.createImage("/arrr.png");
			backgroundImage = Image.createImage("/gamebg.png");
			bodyImage = Image.createImage("/body/"+selectedModel+".png");
			menuButton = Image.createImage("/btnmenu.png");
			doneButton = Image.createImage("/btndone.png");
			hintImage1 = Image.createImage("/bx1.png");
			hintImage2 = Image.createImage("/bx2.png");
		}
		catch(Exception e)
		{
			System.out.println("Error in image loading"+e);
		}
	}
	
	/**
	 * Draws scoreTick ending half a digit left of x, then digits[11] centred at x, then images 1,
	 * 0, 0 to its right. size is the digit width. For example, 7 is drawn as 0 and 7, and 45 as 4
	 * and 5.
	 */
	private void drawScore(Graphics g, int x, int y, int size)
	{
		if(scoreTick>=0&&scoreTick<=9)
		{
			g.drawImage(digits[0], x-(size/2)-size, y, Graphics.RIGHT|Graphics.TOP);
			g.drawImage(digits[scoreTick], x-(size/2), y, Graphics.RIGHT|Graphics.TOP);
		}
		else if(scoreTick>=10&&scoreTick<=99)
		{
			g.drawImage(digits[scoreTick/10], x-(size/2)-size, y, Graphics.RIGHT|Graphics.TOP);
			g.drawImage(digits[(scoreTick)-((scoreTick/10)*10)], x-(size/2), y, Graphics.RIGHT|Graphics.TOP);
		}
		else if(scoreTick>=100&&scoreTick<=999)
		{
			g.drawImage(digits[(scoreTick/100)], x-(size/2)-(size<<1), y, Graphics.RIGHT|Graphics.TOP);
			g.drawImage(digits[(scoreTick-((scoreTick/100)*100))/10], x-(size/2)-size, y, Graphics.RIGHT|Graphics.TOP);
			g.drawImage(digits[(scoreTick-((scoreTick/100)*100))-(((scoreTick-((scoreTick/100)*100))/10)*10)], x-(size/2), y, Graphics.RIGHT|Graphics.TOP);
		}
		g.drawImage(digits[11], x, y, Graphics.HCENTER|Graphics.TOP);
		g.drawImage(digits[1], (x+(size/2)), y, Graphics.LEFT|Graphics.TOP);
		g.drawImage(digits[0], (x+(size/2))+size, y, Graphics.LEFT|Graphics.TOP);
		g.drawImage(digits[0], (x+(size/2))+(size<<1), y, Graphics.LEFT|Graphics.TOP);
	}

	/**
	 * Centres totalScore on x. For example, 245 puts 2 at x-size, 4 at x and 5 at x+size. Values
	 * outside 0..999 draw nothing.
	 */
	private void drawTotalScore(Graphics g, int x, int y, int size)
	{
		if(totalScore>=0&&totalScore<=9)
		{
			g.drawImage(digits[totalScore], x, y, Graphics.HCENTER|Graphics.TOP);
		}
		else if(totalScore>=10&&totalScore<=99)
		{
			g.drawImage(digits[totalScore/10], x-(size/2), y, Graphics.HCENTER|Graphics.TOP);
			g.drawImage(digits[(totalScore)-((totalScore/10)*10)], x+(size/2), y, Graphics.HCENTER|Graphics.TOP);
		}
		else if(totalScore>=100&&totalScore<=999)
		{
			g.drawImage(digits[(totalScore/100)], x-size, y, Graphics.HCENTER|Graphics.TOP);
			g.drawImage(digits[(totalScore-((totalScore/100)*100))/10], x, y, Graphics.HCENTER|Graphics.TOP);
			g.drawImage(digits[(totalScore-((totalScore/100)*100))-(((totalScore-((totalScore/100)*100))/10)*10)], x+size, y, Graphics.HCENTER|Graphics.TOP);
		}
	}

	/**
	 * The stage parameter is a 0-based outfit row: the wardrobe passes stage-1 and the end scene
	 * passes modelIndex. After the body, items are drawn in a fixed order, each covering the
	 * earlier ones: glasses, shoes, pants, skirt, top, dress, necklace, hair, hat, bag.
	 */
	private void drawModel(Graphics g, int x, int y, int stage)
	{
		g.drawImage(bodyImage, x, y, Graphics.TOP|Graphics.LEFT);
		
		if(outfit[stage][2]>=0)//glasses
		{
			// Draws a slot only if its image was loaded, even when outfit names an item.
			if(clothes[2]!=null)
			{
				g.drawImage(clothes[2], x+anchorX[2][outfit[stage][2]], y+anchorY[2][outfit[stage][2]], Graphics.TOP|Graphics.LEFT);
			}
		}
		if(outfit[stage][7]>=0)//shoes
		{
			if(clothes[7]!=null)
			{
				g.drawImage(clothes[7], x+anchorX[7][outfit[stage][7]], y+anchorY[7][outfit[stage][7]], Graphics.TOP|Graphics.LEFT);
			}
		}
		if(outfit[stage][6]>=0)//pants
		{
			if(clothes[6]!=null)
			{
				g.drawImage(clothes[6], x+anchorX[6][outfit[stage][6]], y+anchorY[6][outfit[stage][6]], Graphics.TOP|Graphics.LEFT);
			}
		}
		if(outfit[stage][8]>=0)//skirt
		{
			if(clothes[8]!=null)
			{
				g.drawImage(clothes[8], x+anchorX[8][outfit[stage][8]], y+anchorY[8][outfit[stage][8]], Graphics.TOP|Graphics.LEFT);
			}
		}
		if(outfit[stage][9]>=0)//top
		{
			if(clothes[9]!=null)
			{
				g.drawImage(clothes[9], x+anchorX[9][outfit[stage][9]], y+anchorY[9][outfit[stage][9]], Graphics.TOP|Graphics.LEFT);
			}
		}
		if(outfit[stage][1]>=0)//dress
		{
			if(clothes[1]!=null)
			{
				g.drawImage(clothes[1], x+anchorX[1][outfit[stage][1]], y+anchorY[1][outfit[stage][1]], Graphics.TOP|Graphics.LEFT);
			}
		}
		if(outfit[stage][5]>=0) //necklace
		{
			if(clothes[5]!=null)
			{
				g.drawImage(clothes[5], x+anchorX[5][outfit[stage][5]], y+anchorY[5][outfit[stage][5]], Graphics.TOP|Graphics.LEFT);
			}
		}
		if(outfit[stage][3]>=0)//hair
		{
			if(clothes[3]!=null)
			{
				g.drawImage(clothes[3], x+anchorX[3][outfit[stage][3]], y+anchorY[3][outfit[stage][3]], Graphics.TOP|Graphics.LEFT);
			}
		}
		if(outfit[stage][4]>=0)//hat
		{
			if(clothes[4]!=null)
			{
				g.drawImage(clothes[4], x+anchorX[4][outfit[stage][4]], y+anchorY[4][outfit[stage][4]], Graphics.TOP|Graphics.LEFT);
			}
		}
		if(outfit[stage][0]>=0)//bag
		{
			if(clothes[0]!=null)
			{
				g.drawImage(clothes[0], x+anchorX[0][outfit[stage][0]], y+anchorY[0][outfit[stage][0]], Graphics.TOP|Graphics.LEFT);
			}
		}
	

	}
	/**
	 * Draws the button strip at y=2 with the current category highlighted at x=51 and its
	 * neighbours at 16 and 86, wrapping between 0 and 9.
	 */
	private void drawButtons(Graphics g,int y, int slot, int parts)
	{
		// previous, current (highlighted) and next category buttons
		switch(category)
		{
		case 0:
			g.drawImage(buttons[9][0], 16, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[0][1], 51, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[1][0], 86, 2, Graphics.TOP|Graphics.LEFT);
			break;
		case 1:
			g.drawImage(buttons[0][0], 16, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[1][1], 51, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[2][0], 86, 2, Graphics.TOP|Graphics.LEFT);
			break;
		case 2:
			g.drawImage(buttons[1][0], 16, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[2][1], 51, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[3][0], 86, 2, Graphics.TOP|Graphics.LEFT);
			break;
		case 3:
			g.drawImage(buttons[2][0], 16, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[3][1], 51, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[4][0], 86, 2, Graphics.TOP|Graphics.LEFT);
			break;
		case 4:
			g.drawImage(buttons[3][0], 16, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[4][1], 51, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[5][0], 86, 2, Graphics.TOP|Graphics.LEFT);
			break;
		case 5:
			g.drawImage(buttons[4][0], 16, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[5][1], 51, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[6][0], 86, 2, Graphics.TOP|Graphics.LEFT);
			break;
		case 6:
			g.drawImage(buttons[5][0], 16, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[6][1], 51, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[7][0], 86, 2, Graphics.TOP|Graphics.LEFT);
			break;
		case 7:
			g.drawImage(buttons[6][0], 16, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[7][1], 51, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[8][0], 86, 2, Graphics.TOP|Graphics.LEFT);
			break;
		case 8:
			g.drawImage(buttons[7][0], 16, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[8][1], 51, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[9][0], 86, 2, Graphics.TOP|Graphics.LEFT);
			break;
		case 9:
			g.drawImage(buttons[8][0], 16, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[9][1], 51, 2, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttons[0][0], 86, 2, Graphics.TOP|Graphics.LEFT);
			break;
		}
		// In category mode, a frame and side arrows mark the strip as active. The arrows are
		// centred at y = 2 plus half the frame's width.
		if(selectMode==0)
		{
		g.drawImage(selectedButton, 50, 1, Graphics.TOP|Graphics.LEFT);
		g.drawImage(arrowLeft, 0, 2+selectedButton.getWidth()/2, Graphics.VCENTER|Graphics.LEFT);
		g.drawImage(arrowRight, screenWidth, 2+selectedButton.getWidth()/2, Graphics.VCENTER|Graphics.RIGHT);
		}
	}

}
