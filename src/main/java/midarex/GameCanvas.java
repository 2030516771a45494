/*
 * Runs a single-screen shooting game on a FullCanvas: the player steers an aim point with the
 * keypad and fires two kinds of shot at enemies that rise, walk down toward a loss line, recoil,
 * die or burn. Each run step calls update, advances the game clock and repaints, then hands itself
 * to callSerially, so steps follow one another while keyPressed and keyReleased change the same
 * fields between them. A byte state picks what paint draws and how keys act, and setState moves
 * between menu, story, game, pause and fading text screens, sending changes away from the menu
 * through a block fade. Enemies live in the flat int array spriteSlots, eight ints per slot,
 * filled by spawnEnemies from the per-level counts in levelTable and advanced by the per-kind
 * update methods. Sprite art comes from sheets whose frame rectangles loadFrameTable reads from
 * gfx.obj, with images cached by path in imageCache.
 */
package midarex;

import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameCanvas extends FullCanvas 
implements Runnable, CommandListener {
    /**
     * Read only by the constructor: a value of 40 switches the layout and timing fields to the
     * 128-pixel set in applySmallScreen, and any other value keeps the 176 by 208 defaults.
     */
    int frameRate = 60;
    public static GameCanvas instance;
    public volatile Thread thread = null;
    public boolean running;
    /**
     * time is the game clock in ms, which stands still while paused; startTime is the wall-clock
     * base set by startThread, so run and setState can turn System.currentTimeMillis into ms since
     * start.
     */
    public static long time, startTime;
    public Font font;
    public static long lastStepTime; 						// Real time of the previous step.
    private boolean paused = false; 	// Pause flag
    public Hashtable imageCache;						// Storage for images loaded from resources
	/**
	 * Seeded with a fixed value, so for the same sequence of calls the spawn kinds, positions and
	 * flyer sides come out in the same order on each run.
	 */
	public Random random = new Random(100);
    /**
     * Holds one of the state constants below; paint, keyPressed, keyReleased and update all branch
     * on it.
     */
    private byte state;
    /**
     * Fades, the level banner and the spawn delay all measure their elapsed time from this value.
     */
    private long stateStartTime; 							// Time of activation of this state.
    /**
     * Zero-based row of levelTable; it also picks the row of storyText and storyEndText, so those
     * arrays need at least as many rows as levelTable.
     */
    private byte levelIndex;
    /**
     * Taken from column 5 of levelTable; 0, 1 and 2 pick back1, back2 and back3 in paintBackground
     * and reloadImages, and other values draw no background.
     */
    private                     byte backdrop;
    private final byte stateGame = 0;
    private final byte stateMenu = 1;
    private final byte stateAbout = 2;
    private final byte stateAboutFade = 3;
    private final byte stateMenuFade = 4;
    private final byte stateHelpFadeIn = 5;
    /**
     * The help fade-out, drawn by paintHelpFade and entered from stateHelpFadeIn.
     */
    private final byte stateHelpFadeOut = 6;
    private final byte stateRecords = 7;
    private final byte stateRecordsFade = 8;
    private final byte stateSplash = 9;
    private final byte stateStory = 10;
    private final byte stateIntro = 11;
    private final byte stateStoryEnd = 12;
    private final byte statePause = 13;
   	/**
   	 * Target state held while stateMenuFade plays; paintMenu passes it to setState once the fade
   	 * has run 700 ms. -1 means no target.
   	 */
   	private byte pendingState;
    
    /**
     * These values double as frame ids in text.png: paintMenu draws the frame whose id equals the
     * selected item, so they must match the sheet.
     */
    private final byte itemContinue = 21;
    private final byte itemNewGame = 20;
    private final byte itemRecords = 22;
    private final byte itemHelp = 23;
    private final byte itemAbout = 24;
    private final byte itemExit = 25;
	
	/**
	 * Normal shots come from the * key and spend ammoALeft; fire shots come from the # key and
	 * spend ammoBLeft.
	 */
	private final byte shotTypeNormal = 0; 
	private final byte shotTypeFire = 1;
	private final byte shotTypeThird = 2;

	/**
	 * Stored in field 0 of a slot. Kinds 0 to 2 walk on the ground and spawnEnemies limits them
	 * with column 6 of levelTable; kinds 3 and 4 fly and spawn only after every ground count is 0.
	 */
	private final int kindSkeleton = 0;
	private final int kindDemon = 1;
	private final int kindDead = 2;	
	private final int kindDragon = 3;
	private final int kindJirnyi = 4; 
	
	/**
	 * Stored in field 5 of a slot. The update methods and fireShot write the literal numbers 1 to
	 * 6 rather than these names, so the values must not change.
	 */
	private final int slotRise = 1;
	private final int slotWalk = 2;
	private final int slotRecoil = 3;
	private final int slotDeath = 4;
	private final int slotBurn = 5;
	private final int slotFree = 6;
	
	private final byte frame0 = 0, frame1 = 1, frame2 = 2, frame3 = 3, frame4 = 4, frame5 = 5, frame6 = 6, frame7 = 7, frame8 = 8, frameNone = 0;
	private final byte defaultPlayerFrame = frame1;
	/**
	 * Units per ms of game time: positions are stored times 256, so 15 units per ms moves 15 *
	 * 1000 / 256, about 58 px per second.
	 */
	private int playerSpeedX = 15; // x256
	private int playerSpeedY = 15; // x256
	/**
	 * Milliseconds per animation frame: A for rise, B for walk, C for recoil, D for death and E
	 * for burn, shared by the paint and update methods of every kind.
	 */
	private int animFrameTimeA = 80;
	private int animFrameTimeB = 100;
	private int animFrameTimeC = 100;
	private int animFrameTimeD = 100;
	private int animFrameTimeE = 100;
	/**
	 * Whole pixels a hit pushes an enemy down the screen; fireShot adds bulletSpeed << 8 to the
	 * fixed-point y, which moves it toward the loss line.
	 */
	int bulletSpeed = 5;
	
	/**
	 * Frame count and base frame id per animation in demon.png. The paint methods clamp the frame
	 * to 0..count and add the base; the update methods end a rise, recoil, death or burn once more
	 * than count frames have passed.
	 */
	int demonRiseFrames = 11;
	int demonWalkFrames = 8;
	int demonWalkBase = 10;
	int demonRecoilFrames = 4;
	int demonRecoilBase = 20;
	int demonDeathFrames = 12;
	int demonDeathBase = 34;
	int demonBurnFrames = 8;
	int demonBurnBase = 25;
	int fireRate = 5;

	int deadRiseFrames = 9;
	int deadWalkFrames = 8;
	int deadWalkBase = 10;
	int deadRecoilFrames = 4;
	int deadRecoilBase = 18;
	int deadDeathFrames = 8;
	int deadDeathBase = 34;
	int deadBurnFrames = 9;
	int deadBurnBase = 24;

	int dragonFrames = 9;
	int dragonBase = 0;
	int dragonDeathFrames = 8;
	int dragonDeathBase = 9;

	int jirnyiFrames = 9;
	int jirnyiBase = 0;
	int jirnyiDeathFrames = 9;
	int jirnyiDeathBase = 9;

	/**
	 * A to E follow the rise, walk, recoil, death and burn order of the demon fields; the rise has
	 * no base, so it starts at frame 0 of skeleton.png.
	 */
	int skeletonFramesA = 13;
	int skeletonFramesB = 8;
	int skeletonBaseB = 14; 
	int skeletonFramesC = 4;
	int skeletonBaseC = 22; 
	int skeletonFramesD = 9;
	int skeletonBaseD = 38;
	int skeletonFramesE = 10;
	int skeletonBaseE = 27; 
	
	/**
	 * Shots per load for the * (A) and # (B) keys; key 0 refills both to these values.
	 */
	int startAmmoA = 7;
	int startAmmoB = 10;

	/**
	 * Ground kinds add dt * speed units to y per step. Flyers move sideways at dt * flyerSpeed but
	 * descend at dt / flyerSpeed, a third of the ground speed with the value 3.
	 */
	int demonSpeed = 1;
	int deadSpeed = 1;
	int skeletonSpeed = 1;
	int flyerSpeed = 3;
	
	/**
	 * Top of the spawn band: a new enemy starts at a y of enemyMaxY plus 0..spawnSpread - 1 px.
	 */
	int enemyMaxY = 40;
	int enemyMaxYA = 40;
	int enemyMaxYB = 40;
	/**
	 * An enemy whose fixed-point y passes lossLineY << 8 costs a life and leaves its slot.
	 */
	int lossLineY = 190;
	int lossLineYA = 190;
	int lossLineYB = 190;
	int spawnSpread = 50;
	/**
	 * Range of spawn x and flyer target columns in px; it also bounds the player x and places
	 * flyers off-screen on the right.
	 */
	private int spawnWidth = 176;
	private int spawnHeight = 140;
	/**
	 * Top of the interface strip: the player y is clamped to it, interface.png is drawn from it
	 * and the hit flash fills the area below it.
	 */
	private int hudTopY = 169;		
	private int screenWidth = 176;
	private int screenHeight = 208;
	
	private int arrowsX = 2;
	private int arrowsY = 183;
	private int arrowsSpacing = 5;
	private int fireArrowsX = 65;
	private int fireArrowsY = 183;
	private int fireArrowsSpacing = 5;
	private int scoreX = 123;
	private int scoreY = 186;
	private int levelNumberX = 84;
	private int levelNumberY = 16;
	/**
	 * Right edge the life icons grow leftward from: the first icon's left edge is 177 - width - 1,
	 * so its right edge sits at 176.
	 */
	private int livesX = 177;
	private int livesY = 2;
	
	private int menuX = 60;
	private int menuY = 186;
	private int menuWidth = 70;
	private int menuSpacing = 3;
	private int textX = 40;
	private int textY = 40;
	private int textLineSpacing = 14;
	private int helpLinesX = 40;
	private int helpLinesY = 40;
	private int helpLineSpacing = 14;
	private int recordsX = 16;
	private int recordsY = 40;
	private int recordsLineSpacing = 14;	
	private int recordValueOffset = 120;
	
	private int titleX = 60;
	private int titleY = 17;
	private int storyX = 17;
	private int storyY = 16;
	private int lineHeight = 14;
	/**
	 * Lines of story text shown at once; keyReleased allows scrolling only when a text has more
	 * entries than this.
	 */
	private int visibleLines = 9;
	private int boxX = 36;
	private int boxY = 43;
	private int boxWidth = 100;
	private int boxHeight = 39;
	private int menuItemHeight = 17;
	/**
	 * Selected row in the pause box: 0 resumes, 1 quits to the menu; keyPressed clamps it to 0..1.
	 */
	int menuScroll = 0;
	private final int visibleRows = 8;
	/**
	 * First story entry shown; setState zeroes it on entering either story state and keyReleased
	 * keeps it in 0..lines - visibleLines.
	 */
	private int scrollOffset = 0;
	
	/**
	 * updatePlayer, paintHud and keyPressed treat these as fixed point, px times 256, and read
	 * whole pixels with >> 8.
	 */
	private int playerX = 100;
	private int playerY = 110;
	private int score = 123;
	private int ammoALeft = startAmmoA;
	private int ammoBLeft = startAmmoB;
	/**
	 * Game time of the last accepted shot or reload, compared by canFire against a 1000 ms gap.
	 */
	private long lastFireTime = 0;
	/**
	 * Game time of the last life lost; it drives the red flash and the waits before the level end
	 * and the game over.
	 */
	private long lastHitTime = 0;
	private long lastMoveTime = 0;
	/**
	 * 0 means still, 1 to 4 are up, down, left and right, and 5 to 8 are the diagonals from keys
	 * 1, 3, 7 and 9; keyPressed sets it, keyReleased clears it and updatePlayer reads it.
	 */
	private byte heldDirection = 0;
	  
	/**
	 * Reusable rectangles sized in fixed point; fireShot moves one over an enemy's centre before
	 * testing. A serves the demon, B the dead, C the skeleton, D the dragon and E kindJirnyi.
	 */
	private Frame  hitboxB;
	private Frame  hitboxA;
	private Frame hitboxC;
	private Frame hitboxD;
	private Frame hitboxE;
	        

	/**
	 * Ints per slot in spriteSlots; slot i starts at index i * spriteStride.
	 */
	private final int spriteStride = 8;
	private final int spriteSlotCount = 20;
	// Per slot: [0] kind, [1] animation start time, [2] hit points, [3] x (x256),
	// [4] y (x256), [5] slot state (6 = empty), [6] last move time, [7] target x (x256)
	private int[] spriteSlots;
     
	/**
	 * The order the menu cycles through; updateMenuOrder rebuilds it and puts Continue first when
	 * a level is stored as unlocked.
	 */
	private byte[] menuItems = { 
		itemNewGame,
		itemRecords,
		itemHelp,
		itemAbout,
		itemExit
	};

    int lives = 3;
	int selectedLevel = 0;
	/**
	 * Enemies of each kind still to spawn in this level, loaded by startLevel and taken one at a
	 * time by the pick methods; the level ends only when all are 0 and every slot is free.
	 */
	int zombiesLeft = 0;
	int demonsLeft = 0;	    
	int skeletonsLeft = 0;	
	int dragonsLeft = 0;	
	int jirnyisLeft = 0;
	
	// Per level: demons, zombies, skeletons, dragons, jirnyi, backdrop, max active ground enemies
	private byte[][] levelTable = {
		{10, 10, 0, 0, 0, 0, 3},
		{12, 10, 10, 0, 0, 0, 3},
		{20, 15, 10, 1, 0, 0, 3},
		{0, 20, 15, 0, 2, 1, 3},
		{20, 18, 20, 2, 0, 1, 4},
		
		{10, 0, 10, 0, 0, 2, 4},
		{10, 3, 30, 0, 2, 1, 4},
		{10, 0, 30, 0, 0, 0, 4},
		{0, 19, 20, 2, 0, 0, 4},
		{10, 23, 0, 0, 0, 0, 5},
		
		{20, 0, 23, 0, 1, 2, 5},
		{21, 20, 0, 2, 0, 1, 5},
		{20, 0, 20, 0, 1, 0, 5},
		{20, 31, 0, 0, 0, 2, 5},
		{17, 31, 0, 0, 2, 2, 5},
		
		{31, 31, 0, 0, 0, 0, 6},
		{21, 0, 20, 2, 0, 1, 6},
		{31, 1, 10, 0, 2, 1, 6},
		{31, 0, 20, 0, 1, 2, 6},
		{31, 0, 30, 2, 0, 0, 6}		
	};    

      private String[][] storyText = {
          {
             "enemy",

            "Глупец! Ты идешь против",
           "целой армии, которую",
           "нельзя остановить -",
           "против армии бессмертных."
          },

          {
             "enemy",

           "Я хозяин жизни и смерти",
           "и ты бессилен передо",
           "мной. Мои подданые порвут",
           "тебя на части...Обернись,",
           "и ты увидишь что они",
           "уже рядом."
          },
          
          {
             "enemy",

          "Ты храбрый боец и великий",
           "воин. Почему бы тебе не",
           "присоединиться ко мне?",
           "Просто опусти оружие и",
           "расслабься... Ха-ха-ха!"
          },
          
          {
             "enemy",

          "Я работал с мертвыми,",
           "много работал. Поверь,",
           "глупо их бояться. Они",
           "такие же как мы. И если",
           "ты прекратишь стрелять,",
           "ты очень быстро это",
           "поймешь."
          },
          
          {
             "enemy",

          "Глупо ждать, когда перед",
           "тобой сама вечность. Я",
           "могу сделать тебя",
           "бессмертным и мы вместе",
           "покорим мир. Закрой глаза",
           "и ляг на землю...",
           
            "our",
           "- Нет!",
                      
            "enemy",
           "Тогда умри!!!"
          },

          {
             "enemy",

          "Я был обычным человеком,",
           "пока не открыл секрет",
           "бессмертия. Он очень",
           "прост. Останови движение",
           "от жизни к смерти. Не",
           "должно быть ни мертвых,",            
           "ни живых, только я и мои",
           "бессмертные слуги..."
          },
          
          {
             "enemy",
             
           "Круговорот жизни и",
           "смерти еще не остановлен",        
           "и нам нужны жизненные",
           "силы, полученные от жи-",
           "вых. А кроме того, чтобы",
           "остановить круговорот,",          
           "надо уничтожить всех",
           "живых, всех до одного...",
            "И даже ты не сможешь",
            "нам помешать"          
          },

          {
             "enemy",

          "Я могу поднять всех мер-",
           "твых от Москвы до",
          "Токио, я могу остано-",
           "вить течение времени и",
           "сделать бессмертие реаль-",
           "ностью. Неужели ты не",
           "хочешь насладиться этим",
           "могуществом вместе со",            
           "мной? Сейчас я отправлю",
           "к тебе своих лучших слуг,",
           "встреть их по-доброму..."
        },
  
        {
             "enemy",

           "Я почти стал бессмертным",
            "и мои силы теперь позво-",
            "ляют читать твои мысли и",
            "говорить с тобой на рас-",
            "стоянии...  Только пре-",
            "дставь, что ты мог бы ",
            "делать то же самое? И ты",
            "можешь - только дай моим",
            "зомби шанс дотянуться",
            "до тебя.."
        },

        {
             "enemy",
             
           "И бесполезно сражаться,",
           "бесполезно бежать.",
           "Некуда бежать, ибо скоро",
           "я опутаю своей силой",
           "весь мир, и на Земле во-",
           "царится вечная гармония.",
            "Больше не будет болезней,",
            "не будет смертей, только",
            "одно великое и безмолв-",
            "ное бессмертие... Пригото-",
           "товься встретить его!!!"
         },
 
         {
             "enemy",

           "Как бессмысленно и глупо",
            "продолжать эту бойню.",
            "Ты втравил сюда и свою",
            "подружку - жаль, очень",
            "жаль. Отпусти хотя бы ее,",
            "чтобы она смогла вкусить",
            "бессмертия. Тебе никогда",
            "не победить меня, ибо",
            "моя сила - сила всех",
            "умерших..."
         },

          {
             "our",

            "Послушай! Если я уничтожу",
            "всех твоих слуг, ты",
            "станешь бессилен!",
           
            "enemy",
            "- Аргххххххх!",
            
            "Теперь ты труп!"
          },         
    
          {
             "enemy",

           "Ты будешь умирать в",
            "адских муках, ты тысячи",
            "раз пожалеешь, что",
            "отказался от моего пред-",
            "ложения! Я сделаю тебя",
            "бессмертным - чтобы ты",
            "мог мучаться вечно!!!",            
            "Приготовься, за тобой",
            "уже идут!"            
         },

          {
             "enemy",

           "Я Повелитель Жизни и",
            "Смерти, и я раздавлю",
            "тебя как муху. Я уни-",
            "чтожу всех твоих",
            "родных и близких и",
            "твой дом станет домом",
            "мертвых!"
         },

          {
             "enemy",
             
             "Ха-ха-ха! Ты почти",
             "угадал, жалкий червяк.",
             "Но почти, потому что",
             "мой дом - это дом",
             "бессмертных... И сейчас",
             "они сожрут тебя заживо!"            
        },
        
        {
             "our",
             
             "Ты жалкий гробовщик.",
             "Оживлять мертвцов -",
             "какая халтура! Ха!",
             "Смотри, как они быстро",
             "дохнут!!" 
        },
        
        {
             "enemy",
             
             "Все бессмысленно и ты",
             "только увеличиваешь",
             "страдания. Ты убил мно-",
             "гих, а ведь они могли",
             "бы жить вечно... Неужели",
             "тебя не мучает совесть?",
             "Я все равно покараю",
             "тебя."
         },
         
         {
             "enemy",
             
             "Ты будешь молить о",
             "смерти, и миллионы раз",
             "пожалеешь что отказался",
             "от вечной жизни. Посмо-",
             "трим, как ты выдержишь",
             "атаку моих лучших слуг!"
         },
         
         {
             "enemy",
             
             "Посмотри на эту луну,",
             "посмотри на это небо,",
             "ты их больше не  уви-",
             "дишь! Ты очень силен.",
             "Но мое терпение лопнуло,",
             "и я отправляю к тебе",
             "свою адскую гвардию."
         },
         
           {
             "enemy",
             
             "Пришло время для",
             "последней битвы. Ты ",
             "или я! Жизнь или...",
             "бессмертие!"
           } 
      }; 
   
         /**
          * Shown after a level is cleared (stateStoryEnd), one entry per level with the same marker
          * rules as storyText.
          */
         private String[][] storyEndText = {
             {
                "our",  

                "Ха, не такие уж они и",             
                "крутые, эти зомби! Я ",
                "справился с ними одной",
                "левой!"
             },
             
             {
               "Когда вспыхнул последний",               
               "мертвяк, ты обессиленно ",
               "опустился на крышу. Что ",
               "все это значит? И чей ",
               "голос ты слышишь время ",
               "от времени?" 
             },
             
             { 
                "our",  
                
                "Разорванные зомби в ",               
                "последний раз огласили",
                "местность своим криком и",
                "затихли. Ты неторопливо ",
                "переложил стрелы и ",
                "спросил, словно ",
                "невзначай: -Предложение,",
                "конечно, интересное, но",
                "кто ты, чтобы я доверял",
                "тебе?"                              
             },
             
             {
               "our",  
               
               "Проводив взглядом ",
               "ошметки, разлетевшиеся",
               "от последнего монстра,",
               "ты говоришь: - Пожалуй,",
               "я лучше немного ",
               "подожду..."             
            },
            
            {
             "enemy",  
             
             "Голос снова обращается к",             
             "тебе: -Я вижу, что ты не",
             "так прост, как кажешься.",
             "Постой, я скажу тебе о ",
             "самом главном..."
           },
           
            {
                "our",
                
                "Ты еще жив и это ",               
                "удивительно. Ты кричишь",
                "в ответ: -Зачем же тебе",
                "убивать всех живых, если",
                "ты уже бессмертен?"
             },

             {
              "Твой лук еще ни разу не",
               "подвел тебя, и ты очень ",
               "меткий стрелок. Но ты ",
               "не знаешь, хватит ли ",
               "у тебя стрел, и кончится",
               "ли это когда-нибудь?"  

               },
               
               {
                "our",
                
                "Все пространство вокруг",               
                "дома напоминает бойню, ",
                "но ты с гордостью ",
                "отмечаешь, что мало кто ",
                "из монстров сумел хотя",
                "бы подойти к дверям. ",
                "Чтобы протянуть время,",
                "ты спрашиваешь: - Но ",
                "кто ты и где ты ",
                "прячешься?"
                 },
                 
                 {
                "our",
                
                "Твоя подружка пришла",
                "в себя и притащила ",
                "свежую связку стрел. ",               
                "Ты приободрен - теперь ",
                "вы можете продержаться ",
                "еще очень долго. Но ",
                "голос повелителя зомби",
                "продолжает вещать в ",
                "твоей голове..."
             },

             {
               
                "our",
                
                "Невероятно, но после ",
                "стольких боев ты еще в ",
                "состоянии двигаться. ",
                "Кажется, что ты  сража-",
                "ешься уже целую",
                "вечность. Как остановить",
                "это безумие?"
             },
               
               {
                "our",
                
                "Твоя подружка почти в ",
                "истерике - повелитель",
                "обратился теперь к ней.",
                "А ты размышляешь над его",
                "последними словами...",
                "Кажется, в них скрыто",
                "решение всей проблемы!"
               },
               
               {
                "our",
                
                 "Ты разгадал секрет",
                 "Мастера Зомби - он ",
                 "черпает свои силы в",
                 "оживших мертвецах. И ",
                 "если уничтожить всех,",
                 "он станет бессильным."
              },
              
                {
                
                  "our",
                
                  "Повелитель монстров ",
                  "вышел из себя, и это ",
                  "хороший знак. Ты нащупал",
                  "его слабое место. ",
                  "Остается только один",
                  "вопрос. Как много ",
                  "мертвецов он успел ",
                  "поднять из могил???" 
                },
                
                {
                  "our",  
                  
                  "После этого боя твоя",
                  "подружка сошла с ума,",
                  "и ты был вынужден ",
                  "привязать ее к кровати.",
                  "Вернувшись на крышу, ты",
                  "кричишь в ответ - Мой ",
                  "дом живее всех живых! ",
                  "И это твой дом - ",
                  "дом мертвых!!!"
                },
                
                {
                   "our",
                
                   "Внезапно тебя осеняет",
                   "догадка. Дом мертвых!",
                   "Ну конечно. И ты смо-",
                   "тришь на соседний дом,",
                   "где по рассказам, жил ",
                   "гробовщик..."
                 },
              
                 {
                 "Снизу доносятся крики.",
                 "Ты спускаешься в дом, и",
                 "убиваешь парочку зомби,",
                 "проникших из подвала.На",
                 "твоей подружке нет уку-",
                 "сов, кажется... И ты ",
                 "быстро возвращаешься ",
                 "обратно."
                },

                {
                 "Твой дом - твоя кре-",
                "пость. Сегодня ты по-",
                "нимаешь, как правильно",
                "это звучит. И ни один ",
                "зомби не сможет прони-",
                "кнуть в него. Теперь",
                "ты почти уверен ",
                "в этом... Почти..."                 
                },
                 
                  {
                  "От боя к бою чудовища ",
                  "становятся все сильнее",
                  "и опаснее, они идут",
                  "волнами. И одна надежда",
                  "на то, что это не может",
                  "продолжаться вечно..."
                  },
                   
                   {
                  "our",
                  
                  "Небо создано для живых,",  
                  "- шепчешь ты. - а мер-",
                  "твые должны лежать в ",
                  "земле. И они лягут туда,",
                   "с помощью огня и ",
                  "взрывчатки - неважно. ",
                  "Но лягут..."
                   },
                   
                   {
                  "enemy",
                  
                  "И когда последняя стрела",
                  "вонзилась в последнего",
                  "мертвеца, все вокруг ",
                  "огласилось великим",
                  "криком.- Это невозможно!",
                  "Ты победил меня! Ты",
                  "отнял у меня все силы!",
                  "Я умираю... Но не радуйся",
                  "- круговорот жизни и ",
                  "смерти настигнет и ",
                  "тебя... Если я не ",
                  "вернусь раньше..."
                  }                  
             };
              
      /**
       * Drawn top-down by paintAbout, one entry per line at textLineSpacing, with the fade colour
       * of that screen.
       */
      private String[] aboutText = {
             "         Об игре:",
            "Chost Attack v1.0",
           "Разработчик:",
           "   Example Studio",
           "Издатель:",
           "   Example Publisher",
           "Дистрибутор:",
           "      Example Distributor",
           "www.distributor.example"
	};
           
           /**
            * Key help drawn by paintHelpFade; the keys it names are the ones keyPressed handles in
            * stateGame.
            */
           private String[] helpLines = {
             "        Помощь:",
            "6,4-Вправо, влево.",
           "2,8-Вверх, вниз.",
           "*-Разрывная",
           "     стрела.",
           "#-Зажигательная",
           "     стрела.",
           "0-Перезарядка",
            "      оружия."
	};

         private String recordsTitle = "Рекорды";
         private String resumeLabel = "Вернуться в игру";
         private String exitLabel = "Выйти из игры";
         int menuIndex = 0;
  
      /**
       * Maps a sheet path such as /demon.png to a Hashtable from Integer frame id to Frame, filled
       * by loadFrameTable and read by getFrame.
       */
      private Hashtable frameTable;  					
	/**
	 * Toggled on each paintGame call in the 1000 ms after a hit, so the strip below hudTopY is red
	 * on every other frame.
	 */
	boolean flashOn = false;
	
		  /**
		   * Added to the name-entry TextBox; commandAction recognises it by reference.
		   */
		  private static final Command enterCommand = new Command("Enter", Command.OK, 0);  

   public GameCanvas() { 	
	instance=this;
		imageCache = new Hashtable();			
		frameTable = new Hashtable();
		 font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Frame rectangles must be in place before anything paints, since getFrame returns an
		// empty frame for a sheet it does not know.
		loadGraphics();		
	    // state still holds its default 0 here, so setState takes the direct branch instead of the
	    // menu fade and also builds menuItems.
	    setState(stateMenu);
		backdrop = 0;									
	        		     
			// Every slot starts free, because spawnEnemies fills only slots whose field 5 is
			// slotFree and a zeroed slot would read as a skeleton in state 0.
			spriteSlots = new int[spriteSlotCount * spriteStride];
			for (int i = 0; i != spriteSlotCount; i++) {								
				spriteSlots[i * spriteStride + 5] = slotFree;
			} 
                      // Sizes are px times 256 to match slot coordinates; for example 22 * 256 =
                      // 5632 units is 22 px wide.
                      hitboxB = new Frame(0 , 0 , 22 * 256 , 29 * 256);
			hitboxA = new Frame(0 , 0 , 26 * 256 , 33 * 256);
			hitboxC = new Frame(0 , 0 , 18 * 256 , 28 * 256);
			hitboxD = new Frame(0 , 0 , 40 * 256 , 50 * 256);
			hitboxE = new Frame(0 , 0 , 40 * 256 , 50 * 256);                                
			
			// With the default frameRate of 60 this is skipped and the 176 by 208 layout stays.
			if (frameRate == 40) applySmallScreen();
			levelIndex = 0;
          
    }
    
   public void run(){
		// update works on the clock as left by the previous step; the clock is then advanced for
		// the next one.
		update();	
	       // lastStepTime holds the real time (ms since startTime) of the previous step. time grows
	       // by the real gap only while not paused. lastStepTime keeps moving while paused, so
	       // resuming adds no jump. Example: previous 1000, now 1016, not paused: time += 16.
	       if (lastStepTime != System.currentTimeMillis() - startTime) {    	  
                if (!paused) {                                               	
                             time += System.currentTimeMillis() - startTime - lastStepTime;
                }
                lastStepTime   = System.currentTimeMillis() - startTime;  					
		}		
		repaint();										
		// callSerially queues this same run after pending paint work, so one step follows another
		// on the display thread.
		Display.getDisplay(Ghost_Attack.getInstance()).callSerially(this);
	} //run
	
        /**
         * True only when no slot is in use and no enemy of any kind is left to spawn, which is how
         * update detects a cleared level.
         */
        boolean allSlotsEmpty() {
		boolean allEmpty = true;
		for (int i = spriteSlotCount - 1; i >= 0; i--) {
			if (spriteSlots[i * spriteStride + 5] != slotFree) {
				allEmpty = false;
			}
		}
		if (zombiesLeft != 0 || demonsLeft != 0 || skeletonsLeft != 0 ||
			dragonsLeft != 0 || jirnyisLeft != 0) {
			allEmpty = false;
		}
		return allEmpty;
	}
	
   /**
    * Shares the canvas lock with paint and keyPressed, so slots and counters do not change while a
    * frame is drawn or a key is handled. Outside stateGame it does nothing.
    */
   public synchronized void   update(){
	   if (this.state == stateGame) {
			// Movement, spawning and enemy updates run in that order each step; shots are resolved
			// in keyPressed between steps.
			updatePlayer();
			spawnEnemies();
			updateEnemies();
			// The 1200 ms wait lets the red flash finish before the end text; for example if a hit
			// at time 5000 freed the last slot, the level ends once time passes 6200.
			if (allSlotsEmpty() && time - lastHitTime > 1200) {
				clearImageCache();
				setState(stateStoryEnd);
				// The stored unlocked level only grows here. The exception is finishing the last
				// level, which stores 0 and so removes Continue from the menu.
				byte unlock = ScoreStore.getUnlockedLevel();
				// getUnlockedLevel is read once and compared against the next level number, so
				// replaying an earlier level does not lower the stored value.
				if (levelIndex+1 > unlock) {
					ScoreStore.setUnlockedLevel((byte)(levelIndex + 1));
				}
				if (levelIndex+1 == levelTable.length) {
					ScoreStore.setUnlockedLevel((byte)0);
				}
			}
			// With no lives left and 1000 ms after the last hit, lives and level reset and
			// checkHighScore either opens name entry or goes to the menu; score is kept for that
			// comparison.
			if (lives == 0 && time - lastHitTime > 1000) {
				this.lives = 3;
				this.levelIndex = 0;
				clearImageCache();
		          checkHighScore();
	          }
		}
   }// update()
   
    public  void setPaused(boolean isPaused) {
		this.paused = isPaused;
	}
   
  /**
   * Statepause draws the frozen game and then the box over it; the game layers go background,
   * sprites, interface strip, then the aim point.
   */
  public synchronized void paint(Graphics g) {
	  switch (state) {
			case stateGame : 		
				paintBackground(g);	
				paintSprites(g);
				paintGame(g);
				paintHud(g);
				break;
			case stateMenu :				
				paintMenu(g);							
				break;
			case stateAbout :
				paintAbout(g);
				break;
			// Fade states use the same painter, which reads state to pick the fade direction and
			// calls setState when the fade ends, so a state change can happen during paint.
			case stateAboutFade :
				paintAbout(g);
				break;
			case stateMenuFade :				
				paintMenu(g);
				break;
			case stateHelpFadeIn :
				paintHelpFade(g);
				break;
			case stateHelpFadeOut :				
				paintHelpFade(g);
				break;
			case stateRecords :
				paintRecords(g);
				break;
			case stateRecordsFade :
				paintRecords(g);
				break;
			case stateSplash :
				paintSplash(g);
				break;
			case stateStory :
				paintStory(g);
				break;			
			case stateStoryEnd :
				paintStoryEnd(g);
				break;
			case statePause :
				paintBackground(g);
				paintSprites(g);
				paintGame(g);
				paintHud(g);
				paintPauseBox(g);
				break;			
		}
			paintOverlay(g);
  }// paint()
             
  
    /**
     * Starts the step loop on a new thread and zeroes the game clock; later steps arrive through
     * callSerially from run.
     */
    synchronized void startThread() {        
		running = true;
                thread  = new Thread(this);
		thread.start();
		startTime = System.currentTimeMillis();
                time = 0;
                lastStepTime = 0;  
	}
  
   /**
    * A stored unlocked level other than 0 adds Continue in front of the usual five items.
    */
   void updateMenuOrder() {
		if (ScoreStore.getUnlockedLevel() != 0) {
			menuItems = new byte[] {
				itemContinue,
				itemNewGame,
				itemRecords,
				itemHelp,
				itemAbout,
				itemExit
			};
		} else {
			menuItems = new byte[] {
				itemNewGame,
				itemRecords,
				itemHelp,
				itemAbout,
				itemExit
			};
		}
		// Keeps menuIndex inside the rebuilt array; for example index 5 of six items becomes 4
		// when Continue is dropped and only five remain.
		menuIndex = clamp(menuIndex, 0, menuItems.length - 1);
	}	
	
    /**
     * Moves to state s. Leaving the menu goes through the fade with s kept in pendingState, except
     * for the splash; entering stateGame loads images behind the splash first.
     */
    void setState(byte s){
		// Taken before any branch, and taken again after loading when entering the game.
		stateStartTime = time;
		if (s == stateStory || s == stateStoryEnd) {
			scrollOffset = 0;
		}
		if (s == stateMenu) {
			updateMenuOrder();
		}
		// The splash must show at once while images load, so it is the one target that skips the
		// menu fade.
		if (this.state == stateMenu) {
			if (s != stateSplash) {
				pendingState = s;
				this.state = stateMenuFade;
			} else {
				this.state = s;
			}
		} else {
			pendingState = -1;
			this.state = s;
			// Entering the game shows the splash while resetGame reloads images, which takes about
			// two seconds in reloadImages. The clock is then moved past them as run moves it, without
			// queuing another run step, and stateStartTime is taken again, so the level banner and
			// the spawn delay count from when play begins.
			if (s == stateGame) {
                this.state = stateSplash;
				// A game entered after a game over starts again with 3 lives.
				if (lives == 0) {
					lives = 3;
				}
                resetGame();
				this.state = stateSplash;
				update();
				time += System.currentTimeMillis() - startTime - lastStepTime;
				lastStepTime = System.currentTimeMillis() - startTime;
				stateStartTime = time;				
                this.state = s;
			}
		}
	}
   
      // Выкачиваем изображение из ресурсов
        public Image loadImage(String resource) {
                // Looks the path up in imageCache first and creates the image only on a miss, so
                // repeated paint calls reuse one Image until a cache clear.
                Image image = (Image) imageCache.get(resource);
                if (image == null) {
                    try {                                              
                            image = Image.createImage(resource);                           
                    } catch (IOException e) {
                            System.err.println(e.toString());
                    }
                    imageCache.put(resource, image);                    
                }
                    return image;
        }

        /**
         * readInt reads big-endian, so the four bytes are reversed: the stream bytes 01 00 00 00
         * read as 0x01000000 and come back as 1.
         */
        public int readIntLittleEndian(DataInputStream s) throws IOException { 
                int n = s.readInt();
                return ((n & 0xff) << 24) | (((n >> 8) & 0xff) << 16) |
                (((n >> 16) & 0xff) << 8) | ((n >> 24) & 0xff); 
        }

	/**
	 * Draws the width by height window of src whose top-left is (x_src, y_src) at (x_dest,
	 * y_dest): the clip limits drawing to the window and the image is shifted so the window lands
	 * there. With x_dest 10 and x_src 30 the image is drawn at -20. The clip is then set to 0, 0,
	 * 176, 208, so callers cannot count on an earlier clip surviving.
	 */
	public static void drawRegion(Graphics g, Image src,
	int x_dest, int y_dest, int x_src, int y_src, int width, int height) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipHeight = g.getClipHeight();
		int clipWidth = g.getClipWidth();		
                g.setClip(x_dest, y_dest, width, height);            
		g.drawImage(src, x_dest - x_src, y_dest - y_src,
		Graphics.LEFT | Graphics.TOP);                  
		g.setClip(0, 0, 176, 208);
	}
        
         /**
          * Reads a little-endian length and then that many bytes, turned into a String with the
          * platform default encoding.
          */
         private String readString(DataInputStream input) throws IOException{
                int length = readIntLittleEndian(input);
                byte[] d = new byte[length];
                for (int i = 0; i != length; i++) {
                        d[i] = input.readByte();
                }
                return new String(d);
        }
        
       /**
        * Same windowed draw as drawRegion, but the caller's clip is saved first and put back
        * afterwards.
        */
       public  static void drawClipped(Graphics g, Image src, int xDest, int yDest, int xSrc, int ySrc, int width, int height){
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipHeight = g.getClipHeight();
		int clipWidth = g.getClipWidth();
		
		g.setClip(xDest, yDest, width, height);
		g.drawImage(src, xDest - xSrc, yDest - ySrc, Graphics.LEFT | Graphics.TOP);
		
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
        
       /**
        * Reads gfx.obj as a leading string and a sheet count, then for each sheet a file name, a
        * frame count and per frame five little-endian ints: id, x, y, width and height. An
        * IOException stops reading and keeps the sheets read so far; the stream is closed either
        * way.
        */
       public void loadFrameTable(String resource) {
		InputStream in = getClass().getResourceAsStream(resource);
		try {
			frameTable.clear();
			DataInputStream input = new DataInputStream(in);
			String magic = readString(input);
			int sheets = readIntLittleEndian(input);
			for (int i = 0; i != sheets; i++) {
				Hashtable frames = new Hashtable();
				String file = readString(input);
				int images = readIntLittleEndian(input);
				for (int j = 0; j != images; j++) {
					int id = readIntLittleEndian(input);
					int x = readIntLittleEndian(input);
					int y = readIntLittleEndian(input);
					int width = readIntLittleEndian(input);
					int height = readIntLittleEndian(input);
					Frame frame = new Frame(x, y, width, height);
					frames.put(new Integer(id), frame);					
				}
				// The key drops the last four characters of the stored name and adds a leading /
				// and .png, so a stored name abc.xyz is found under /abc.png, the path the
				// painters pass to getFrame.
				String sheetPath = "/" + file.substring(0, file.length() - 4) + ".png";
				frameTable.put(sheetPath, frames);
			}
		} catch (IOException e) {
			System.err.println(e.toString());
		}
		try {
			in.close();
		} catch (IOException e) {
			System.err.println(e.toString());
		}
	}
       
       /**
        * Applies max before min, so when min is above max the result is min; clamp(5, 0, -1) gives
        * 0, which keyReleased relies on for texts shorter than visibleLines.
        */
       public static int clamp(int x, int min, int max) {
		x = x > max ? max : x;
		x = x < min ? min : x;
		return x;
	}
       
       /**
        * An unknown sheet or id gives a new 0 by 0 frame, which drawRegion then clips to nothing
        * instead of failing.
        */
       public Frame getFrame(String resource, int id) {
		Frame empty = new Frame(0, 0, 0, 0);
		Hashtable frames = (Hashtable)frameTable.get(resource);
		if (frames == null)	{
			return empty;
		}
		Frame frame = (Frame)frames.get(new Integer(id));
		if (frame == null) {
			return empty;
		}
		return frame;
	}
    
       private void loadGraphics() {			
		loadFrameTable("/gfx.obj");						
	}
       
       private void paintOverlay(Graphics g) {
	}

       /**
        * Draws frame 2 of ingame.png centred on the aim point, turning fixed point into px with >>
        * 8 and subtracting half the frame size.
        */
       private void paintHud(Graphics g) {
		Frame f = getFrame("/ingame.png", 2);    
                drawRegion(g, loadImage("/ingame.png"), (playerX >> 8) - (f.width >> 1), (playerY >> 8) - (f.height >> 1), f.srcX, f.srcY, f.width, f.height); 
	}
       
       /**
        * Draws the end text for levelIndex inside a window frame, one entry per lineHeight, with
        * marker entries drawn as a centred head.
        */
       private void paintStoryEnd(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		paintFrame(g, 5, 5);
		g.setColor(0xff0000);                
		g.setFont(font);
		
		// Unscrolled, it shows the first visibleLines entries or fewer; once scrolled,
		// visibleLines entries from scrollOffset, which keyReleased keeps within the text.
		int firstLine = 0;
		int lastLine = visibleLines;
		if (lastLine > storyEndText[levelIndex].length) {
			lastLine = storyEndText[levelIndex].length;			
		}
		if (scrollOffset != 0) {
			firstLine = scrollOffset;
			lastLine = firstLine + visibleLines;			
		}
		int line = 0;
		int yOffset = 0;
		for (int i = firstLine; i != lastLine; i++) {
			String str = storyEndText[levelIndex][i];
			if (str == "enemy" || str == "our") {
				int head = 0;
				if (str == "our") {
					head = 1;
				}
				Frame f = getFrame("/heads.png", head);
				// screenWidth - f.width >> 1 parses as (screenWidth - f.width) >> 1, which centres
				// the head horizontally.
				drawRegion(g, loadImage("/heads.png"), screenWidth - f.width >> 1,
				storyY + lineHeight * line + yOffset, f.srcX, f.srcY,
				f.width, f.height);
				// A head takes 19 px on top of its own line slot, so every following line moves
				// down by that much.
				yOffset += 19;
			} else {
				g.drawString(storyEndText[levelIndex][i], storyX,
				storyY + lineHeight * line + yOffset,
				Graphics.LEFT | Graphics.TOP);
			}
			line++;
		}
	}
       
 private void paintMenu(Graphics g) {
		if (state == stateMenu) {
                        Image img = loadImage("/text.png");
                        g.drawImage(loadImage("/cover.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
			// The selected item byte is used directly as the text.png frame id of its label.
			Frame f = getFrame("/text.png", menuItems[menuIndex]);
			// menuWidth - f.width >> 1 is (menuWidth - f.width) >> 1, centring the label in the
			// menuWidth slot.
			drawRegion(g, img, menuX + (menuWidth - f.width >> 1), menuY + menuSpacing,
			f.srcX, f.srcY, f.width, f.height);            
			// Frames 27 and 26 are placed just left of menuX and just right of menuX + menuWidth,
			// on either side of the label.
			Frame l = getFrame("/text.png", 27);
			Frame r = getFrame("/text.png", 26);
			drawRegion(g, img, menuX - l.width, menuY, l.srcX, l.srcY, l.width, l.height);
			drawRegion(g, img, menuX + menuWidth, menuY, r.srcX, r.srcY, r.width, r.height);
		}		
		// Menu transition (fade out)
		if (state == stateMenuFade) {
			g.setColor(0x000000);
			int size = 10;
			int elapsed = (int)(time - stateStartTime);
			// Two extra columns and rows cover the edges, since each block is shifted back by half
			// its size.
			int xSize = (screenWidth / size) + 2;
			int ySize = (screenHeight / size) + 2;			
			// Blocks grow with elapsed time: 300 ms gives 300 * 10 / 600 = 5 px blocks shifted by
			// 2, and by 600 ms they reach the 10 px grid size and cover the screen.
			int blockSize =  (elapsed % 700) * size / 600;
			int shift = blockSize >> 1;
			for (int x = 0; x != xSize; x++) {
				for (int y = 0; y != ySize; y++) {
					g.fillRect(x * size - shift, y * size - shift, blockSize, blockSize);
				}
			}
			// Once past 700 ms the held target state takes over, so the new screen follows the
			// fade.
			if (elapsed > 700) {
				setState(pendingState);
			}
		}
	}
               
     
      /**
       * Exactly one of the three backgrounds is drawn for backdrop 0, 1 or 2, at the top-left
       * corner.
       */
      private void paintBackground(Graphics g) {		
				
		if (backdrop == 0) { 
                    g.drawImage(loadImage("/back1.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
		}
                if (backdrop == 1) { 
                    g.drawImage(loadImage("/back2.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
		}
                if (backdrop == 2) { 
                    g.drawImage(loadImage("/back3.png"), 0, 0, Graphics.LEFT | Graphics.TOP);
		}
	}
       
	/**
	 * Walks slots from last to first, so lower-numbered slots are drawn on top. Each painter gets
	 * fields 1 to 5: start time, hit points, x, y and slot state.
	 */
	private void paintSprites(Graphics g) {
			for (int i = spriteSlotCount - 1; i >= 0; i--) {
				int offset = i * spriteStride;
				if (spriteSlots[offset + 5] != slotFree) {
					switch (spriteSlots[offset]) {
						case kindSkeleton:
							paintSkeleton(g,
							spriteSlots[offset + 1], spriteSlots[offset + 2],
							spriteSlots[offset + 3], spriteSlots[offset + 4],
							spriteSlots[offset + 5]);
							break;
						case kindDemon:
							paintDemon(g, spriteSlots[offset + 1], spriteSlots[offset + 2],
							spriteSlots[offset + 3], spriteSlots[offset + 4],
							spriteSlots[offset + 5]);
							break;
						case kindDead:
							paintDead(g, spriteSlots[offset + 1], spriteSlots[offset + 2],
							spriteSlots[offset + 3], spriteSlots[offset + 4],
							spriteSlots[offset + 5]);
							break;
						case kindDragon:
							paintDragon(g, spriteSlots[offset + 1], spriteSlots[offset + 2],
							spriteSlots[offset + 3], spriteSlots[offset + 4],
							spriteSlots[offset + 5]);
							break;
						case kindJirnyi:
							paintJirnyi(g, spriteSlots[offset + 1], spriteSlots[offset + 2],
							spriteSlots[offset + 3], spriteSlots[offset + 4],
							spriteSlots[offset + 5]);
							break;                       
					}
				}				
			}
	}
        
        private void paintHelpFade(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		paintFrame(g, 5, 5);
		
		int elapsed = (int)(time - stateStartTime);
		// power is the red channel: it rises from 0 to 255 over the first 1000 ms of the fade-in
		// (500 ms gives 127) and runs the other way on the fade-out, and clamp holds it in 0..255
		// after that.
		int power = (elapsed * 255) / 1000;
		if (state == stateHelpFadeOut) {
			power = 255 - (elapsed * 255) / 1000;
		}
		power = clamp(power, 0, 255);
		
		g.setColor(power, 0x1e, 0x1e);                
		g.setFont(font);
		for (int helpIndex = 0; helpIndex != helpLines.length; helpIndex++) {
			g.drawString(helpLines[helpIndex],
			helpLinesX, helpLinesY + helpLineSpacing * helpIndex,
			Graphics.LEFT | Graphics.TOP);
		}
		// Power drops below 2 at about 997 ms into the fade-out, when the screen returns to the
		// menu.
		if (state == stateHelpFadeOut && power < 2) {
			setState(stateMenu);
		}
	}
       
       /**
        * Centres frame 0 of windows.png on a black screen; reloadImages switches to this state
        * while it loads.
        */
       private void paintSplash(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		Frame f = getFrame("/windows.png", 0);
		drawRegion(g, loadImage("/windows.png"),
		screenWidth - f.width >> 1, screenHeight - f.height >> 1,
		f.srcX, f.srcY, f.width, f.height);
	}
       
       private void paintRecords(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		paintFrame(g, 5, 5);
		int elapsed = (int)(time - stateStartTime);
		int power = (elapsed * 255) / 1000;
		if (state == stateRecordsFade) {
			power = 255 - (elapsed * 255) / 1000;
		}
		power = clamp(power, 0, 255);
		g.setColor(power, 0x00, 0x00);                
		g.setFont(font);
		g.drawString(recordsTitle, titleX, titleY, Graphics.LEFT | Graphics.TOP);
		// The records Vector is read as pairs: a name at each even index and its Integer score at
		// the next odd one.
		Vector records = ScoreStore.getRecords();                
		for (int i = 0; i != records.size() / 2; i++) {
			String name = (String)records.elementAt(i * 2);
			Integer score = (Integer)records.elementAt(i * 2 + 1);
			g.drawString(name, recordsX, recordsY + recordsLineSpacing * i,
			Graphics.LEFT | Graphics.TOP);
			g.drawString("" + score, recordsX + recordValueOffset, recordsY + recordsLineSpacing * i,
			Graphics.LEFT | Graphics.TOP);
		}    
		if (state == stateRecordsFade && power < 2) {
			setState(stateMenu);
		}
	}
       
       /**
        * Stacks the top piece, height copies of the middle piece and the bottom piece downward
        * from yOffset at x 0, each placed below the last by its own height.
        */
       private void paintFrame(Graphics g, int yOffset, int height) {
		int x = 0;
		int y = yOffset;
		Frame h = getFrame("/windows.png", 2);
		Frame m = getFrame("/windows.png", 13);
		Frame b = getFrame("/windows.png", 14);
		drawRegion(g, loadImage("/windows.png"), x, y, h.srcX, h.srcY, h.width, h.height);
		y += h.height;
		for (int i = 0; i != height; i++) {
			drawRegion(g, loadImage("/windows.png"), x, y, m.srcX, m.srcY, m.width, m.height);
			y += m.height;
		}
		drawRegion(g, loadImage("/windows.png"), x, y, b.srcX, b.srcY, b.width, b.height);
	}
       
       /**
        * Same fade rules as paintHelpFade: the text brightens over 1000 ms, and the fade-out
        * returns to the menu once power falls below 2.
        */
       private void paintAbout(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
				
		paintFrame(g, 5, 5);
		
		int elapsed = (int)(time - stateStartTime);                
		int power = (elapsed * 255) / 1000;
		if (state == stateAboutFade ) {
			power = 255 - (elapsed * 255) / 1000;
		}
		power = clamp(power, 0, 255);
		g.setColor(power, 0x1e, 0x1e);                
		g.setFont(font); 
		
		for (int i = 0; i != aboutText.length; i++) {
			g.drawString(aboutText[i], textX, textY + textLineSpacing * i,
			Graphics.LEFT | Graphics.TOP);
		}
		if (state == stateAboutFade && power < 2) {
			setState(stateMenu);
		}
	}
       
     /**
      * The two labels are menuItemHeight apart and the outline moves down by menuScroll rows to
      * mark the choice; menuScroll 1 puts it 17 px lower.
      */
     private void paintPauseBox(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(boxX, boxY, boxWidth, boxHeight);
		g.setColor(0xff0000);
		g.drawRect(boxX, boxY, boxWidth, boxHeight);
		g.setFont(font); 
		g.drawString(resumeLabel, boxX + 4, boxY + 4, Graphics.LEFT | Graphics.TOP);	
		g.drawString(exitLabel, boxX + 4, boxY + 4 + menuItemHeight, Graphics.LEFT | Graphics.TOP);
		int offset = menuScroll * menuItemHeight;
		g.drawRect(boxX + 2, boxY + 2 + offset, boxWidth - 4, menuItemHeight);
	}
     
     private void paintStory(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setFont(font);
		
		paintFrame(g, 5, 5);
		
		g.setColor(0xff0000);
		int yOffset = 0;		
		int firstLine = 0;
		int lastLine = visibleLines;
		// Scrolling moves the window to start at scrollOffset; the end is then trimmed to the text
		// length.
		if (scrollOffset != 0) {
			firstLine = scrollOffset;
			lastLine = firstLine + visibleLines;			
		}
		if (lastLine > storyText[levelIndex].length) {
			lastLine = storyText[levelIndex].length;			
		}
		int line = 0;
		for (int i = firstLine; i != lastLine; i++) {
			String str = storyText[levelIndex][i]; 
			if (str == "enemy" || str == "our") {
				int head = 0;
				if (str == "our") {
					head = 1;
				}
				Frame f = getFrame("/heads.png", head);
				drawRegion(g, loadImage("/heads.png"),
				screenWidth - f.width >> 1, storyY + lineHeight * line + yOffset, f.srcX, f.srcY,
				f.width, f.height);
				yOffset += 19;
			} else {
				g.drawString(storyText[levelIndex][i], storyX,
				storyY + lineHeight * line + yOffset,
				Graphics.LEFT | Graphics.TOP);
			}
			line++;
		}
	}
     
     /**
      * Lives are drawn right to left from livesX, each step moving by the icon width plus 1.
      */
     private void paintGame(Graphics g) {
		g.drawImage(loadImage("/interface.png"), 0, hudTopY, Graphics.LEFT | Graphics.TOP);
		Image img = loadImage("/ingame.png");
		Frame ammo1 = getFrame("/ingame.png", 0);
		Frame ammo2 = getFrame("/ingame.png", 1);
		// Fire shots left are drawn with frame 0 from fireArrowsX and normal shots with frame 1
		// from arrowsX, one icon per shot, spaced by the spacing fields.
		for (int i = 0; i != ammoBLeft; i++) {
			drawRegion(g, img, fireArrowsX + i * fireArrowsSpacing, fireArrowsY,
			ammo1.srcX, ammo1.srcY, ammo1.width, ammo1.height);
		}
		for (int i = 0; i != ammoALeft; i++) {
			drawRegion(g, img, arrowsX +  i * arrowsSpacing, arrowsY,
			ammo2.srcX, ammo2.srcY, ammo2.width, ammo2.height);
		}            

		// The score is drawn with leading zeros to at least four digits.
		drawNumber(g, score, scoreX, scoreY, 4, "/ingame.png");
		int xx = livesX;
		int yy = livesY;
		Frame h = getFrame("/ingame.png", 20);
		for (int i = 0; i != lives; i++) {
			xx -= h.width + 1;
			drawRegion(g, img, xx, yy, h.srcX, h.srcY, h.width, h.height);
		}
		
                // Red flash after losing a life
		if (time - lastHitTime < 1000) {
			// The toggle happens per paint call, so the blink speed follows the repaint rate.
			flashOn = !flashOn;
			if (flashOn) {
				g.setColor(0xff0000);
				g.fillRect(0, hudTopY, screenWidth, screenHeight - hudTopY);
			}
		}
				// Level number banner		
			// The level banner shows for the first 3000 ms of the state and is hidden while
			// paused. levelIndex is 0-based, so the number shown starts at 1.
			if (( (int)(time - stateStartTime) < 3000 ) && !paused) { 					                              	
				Frame f = getFrame("/ingame.png", 15);
				// Both expressions centre the banner, since subtraction binds tighter than >>.
				int baseX = screenWidth - f.width >> 1;
				int baseY = screenHeight - f.height >> 1;
			    drawRegion(g, loadImage("/ingame.png"), baseX, baseY, f.srcX, f.srcY, f.width, f.height);
				drawNumber(g, levelIndex + 1,
										baseX + levelNumberX,
										baseY + levelNumberY, 0, "/ingame.png");
			} 
	}
       
	/**
	 * kind receives the slot state (field 5), not the enemy kind; slotRise..slotBurn are states
	 * 1..5. Each branch maps the time since field 1 to a frame index in the sheet.
	 */
	private void paintDemon(Graphics g, int t0, int t1, int x, int y, int kind) {
		String resource = "/demon.png";
		Image img = loadImage(resource);				                        			
		// t counts from field 1, which every state change resets, so each animation starts at its
		// first frame.
		long t = time - t0;
		int f = 0;
		
		if (kind == slotRise) {
			// Rise frames run from 0 with no base and stop on the last; 500 ms at 80 ms per frame
			// is frame 6.
			f = (int)((t / animFrameTimeA));
			f = clamp(f, 0, demonRiseFrames);
		}
		  if (kind == slotWalk) {
			// The walk loops with %: 1250 ms at 100 ms per frame is frame 12 % 8 = 4, plus base 10
			// gives frame 14.
			f = (int)((t / animFrameTimeB) % demonWalkFrames);
			f = clamp(f, 0, demonWalkFrames) + demonWalkBase;
		}
		 if (kind == slotRecoil) {
			f = (int)((t / animFrameTimeC));
			f = clamp(f, 0, demonRecoilFrames) + demonRecoilBase;
		}
		if (kind == slotDeath) {
			f = (int)((t / animFrameTimeD));
			f = clamp(f, 0, demonDeathFrames) + demonDeathBase;
		}
		if (kind == slotBurn) {
			f = (int)((t / animFrameTimeE));
			f = clamp(f, 0, demonBurnFrames) + demonBurnBase;
		}                       
		Frame fr = getFrame(resource, f);       
                // x and y are the fixed-point centre; >> 8 gives px and half the frame size is
                // subtracted to reach the corner.
                drawRegion(g, img, (x >> 8) - (fr.width >> 1), (y >> 8) - (fr.height >> 1),
		fr.srcX, fr.srcY, fr.width, fr.height);
	}
       
        /**
         * Same time-to-frame mapping as paintDemon, using the skeleton frame fields and
         * skeleton.png.
         */
        private void paintSkeleton(Graphics g, int t0, int t1, int x, int y, int kind) {
		String resource = "/skeleton.png";
		Image img = loadImage(resource);
		long t = time - t0;
		int f = 0;
		
		if (kind == slotRise) {
			f = (int)((t / animFrameTimeA));
			f = clamp(f, 0, skeletonFramesA);
		}
		if (kind == slotWalk) {
			f = (int)((t / animFrameTimeB) % skeletonFramesB);
			f = clamp(f, 0, skeletonFramesB) + skeletonBaseB;
		}
		if (kind == slotRecoil) {
			f = (int)((t / animFrameTimeC));
			f = clamp(f, 0, skeletonFramesC) + skeletonBaseC;
		}
		if (kind == slotDeath) {
			f = (int)((t / animFrameTimeD));
			f = clamp(f, 0, skeletonFramesD) + skeletonBaseD;
		}
		if (kind == slotBurn) {
			f = (int)((t / animFrameTimeE));
			f = clamp(f, 0, skeletonFramesE) + skeletonBaseE;
		}
		Frame fr = getFrame(resource, f);               
		drawRegion(g, img, (x >> 8) - (fr.width >> 1), (y >> 8) - (fr.height  >> 1),
                             fr.srcX, fr.srcY, fr.width, fr.height);		
		
	}
        
     private void paintDead(Graphics g, int t0, int t1, int x, int y, int kind) {
		String resource = "/dead.png";
		Image img = loadImage(resource);
		long t = time - t0;
		int f = 0;
		
		if (kind == slotRise) {
			f = (int)((t / animFrameTimeA));
			f = clamp(f, 0, deadRiseFrames);
		}
		  if (kind == slotWalk) {
			f = (int)((t / animFrameTimeB) % deadWalkFrames);
			f = clamp(f, 0, deadWalkFrames) + deadWalkBase;
		}
		 if (kind == slotRecoil) {
			f = (int)((t / animFrameTimeC));
			f = clamp(f, 0, deadRecoilFrames) + deadRecoilBase;
		}
		 if (kind == slotDeath) {
			f = (int)((t / animFrameTimeD));
			f = clamp(f, 0, deadDeathFrames) + deadDeathBase;
		 }
		 if (kind == slotBurn) {
			f = (int)((t / animFrameTimeE));
			f = clamp(f, 0, deadBurnFrames) + deadBurnBase;
		 }
				 
		Frame fr = getFrame(resource, f);               
                drawRegion(g, img, (x >> 8) - (fr.width >> 1), (y >> 8) - (fr.height  >> 1),
		             fr.srcX, fr.srcY, fr.width, fr.height);
		
	}

	/**
	 * Flyers have walk and death frames only; a slot state other than those two draws frame 0.
	 */
	private void paintDragon(Graphics g, int t0, int t1, int x, int y, int kind) {
		String resource = "/dragon.png";
		Image img = loadImage(resource);
		long t = time - t0;
		int f = 0;
		
		if (kind == slotWalk) {
			f = (int)((t / animFrameTimeB) % dragonFrames);
			f = clamp(f, 0, dragonFrames) + dragonBase;
		}
		if (kind == slotDeath) {
			f = (int)((t / animFrameTimeD));
			f = clamp(f, 0, dragonDeathFrames) + dragonDeathBase;
		}
		
		
		Frame fr = getFrame(resource, f);               
                drawRegion(g, img, (x >> 8) - (fr.width >> 1), (y >> 8) - (fr.height  >> 1),
		fr.srcX, fr.srcY, fr.width, fr.height);
		
	}
        
    
	 private void paintJirnyi(Graphics g, int t0, int t1, int x, int y, int kind) {
		String resource = "/jirnyi.png";
		Image img = loadImage(resource);
		long t = time - t0;
		int f = 0;
		
		if (kind == slotWalk) {
			f = (int)((t / animFrameTimeB) % jirnyiFrames);
			f = clamp(f, 0, jirnyiFrames) + jirnyiBase;
		}
		if (kind == slotDeath) {
			f = (int)((t / animFrameTimeD));
			f = clamp(f, 0, jirnyiDeathFrames) + jirnyiDeathBase;
		}
		Frame fr = getFrame(resource, f);               
		drawRegion(g, img, (x >> 8) - (fr.width >> 1), (y >> 8) - (fr.height  >> 1),
		             fr.srcX, fr.srcY, fr.width, fr.height);		
	}
    
    /**
     * Drops the menu, window, background and ground-enemy images so the next loadImage of those
     * paths creates them again; interface.png, ingame.png, heads.png and the flyer sheets stay
     * cached. Runtime.gc then asks for a collection.
     */
    private synchronized void clearImageCache() {		
		if(imageCache.containsKey("/windows.png")) {
			imageCache.remove("/windows.png");
		}
		if(imageCache.containsKey("/text.png")) {
			imageCache.remove("/text.png");
		}
		if(imageCache.containsKey("/back1.png")) {
	        imageCache.remove("/back1.png");	        
        }
		if(imageCache.containsKey("/back2.png")) {
	        imageCache.remove("/back2.png");	        
        }
		if(imageCache.containsKey("/back3.png")) {
	        imageCache.remove("/back3.png");	        
        }		
		if(imageCache.containsKey("/cover.png")) {
	        imageCache.remove("/cover.png");	        
        }
		if(imageCache.containsKey("/text.png")) {
	        imageCache.remove("/text.png");	        
        }
        if(imageCache.containsKey("/demon.png")) {
	        imageCache.remove("/demon.png");	        
        }
        if(imageCache.containsKey("/skeleton.png")) {
	        imageCache.remove("/skeleton.png");	        
        }
        if(imageCache.containsKey("/dead.png")) {
	        imageCache.remove("/dead.png");	        
        }
                Runtime.getRuntime().gc();
	}     
   
         /**
          * Blocks the calling thread for about two seconds with the splash on screen, then clears
          * the cache and preloads what the coming level needs, putting state back on exit.
          */
         private synchronized void reloadImages() {
		 if(imageCache.containsKey("/back1.png")) {
	        imageCache.remove("/back1.png");	        
        }
		if(imageCache.containsKey("/back2.png")) {
	        imageCache.remove("/back2.png");	        
        }
		if(imageCache.containsKey("/back3.png")) {
	        imageCache.remove("/back3.png");	        
        }		
		if(imageCache.containsKey("/cover.png")) {
	        imageCache.remove("/cover.png");	        
        }
		if(imageCache.containsKey("/text.png")) {
	        imageCache.remove("/text.png");	        
        }

		// The list holds the background for backdrop plus the sheets of ground kinds with a
		// nonzero count, so backdrop and the counts must be set before the call.
		Vector images = new Vector();
                switch (backdrop) {
                case 0:
                   images.addElement("/back1.png");
                break;
                case 1:
                   images.addElement("/back2.png");
                break;
                case 2:
                   images.addElement("/back3.png");
                break;                
		}
		       
        if (demonsLeft > 0) images.addElement("/demon.png");
		if (zombiesLeft > 0) images.addElement("/dead.png");	
		if (skeletonsLeft > 0) images.addElement("/skeleton.png");
        images.addElement("/interface.png");
		
		// state becomes the splash and serviceRepaints paints it at once, so it is visible through
		// the sleeps.
		byte savedState = this.state;
		this.state = stateSplash;
		repaint();
		serviceRepaints();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {				
		}
		repaint();
		serviceRepaints();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {				
		}
		// Clearing first and loading after leaves the listed images cached, together with those
		// clearImageCache keeps.
		clearImageCache();				
		for (int i = 0; i != images.size(); i++) {                    
			loadImage((String)images.elementAt(i));
		}
                update();
		this.state = savedState;
	}
     
      /**
       * Reloads images, refills both ammo counts, stops movement and frees every slot; score,
       * lives and the per-kind counts are left as they are.
       */
      private void resetGame(){
		reloadImages();
		ammoALeft = startAmmoA;
		ammoBLeft = startAmmoB;
		lastFireTime = 0;              
        lastMoveTime = 0;
		heldDirection = 0;
		for (int i = 0; i != spriteSlotCount; i++) {								
			spriteSlots[i * spriteStride + 5] = slotFree;
		}
	}
      
      protected synchronized void keyPressed(int i){
                // getGameAction can throw for a key with no mapping; gameAction then stays 0,
                // which matches none of the direction actions.
                int gameAction = 0;
                try {
			gameAction = getGameAction(i);
		} catch (IllegalArgumentException e) {
			System.err.println(e.toString());
		}
		// Direction actions and numeric keys are checked in separate switches, so one key can set
		// heldDirection through either.
		if (state == stateGame) {
			switch (gameAction) {
				case UP:
					heldDirection = 1;
					break;
				case DOWN:
					heldDirection = 2;
					break;
				case LEFT:
					heldDirection = 3;
					break;
				case RIGHT:
					heldDirection = 4;
					break;
			}
			switch (i) {
				case Canvas.KEY_NUM0:
					// Reload goes through canFire, so it shares the 1000 ms gap with shooting.
					if (canFire()) {
						ammoBLeft = startAmmoB;
						ammoALeft = startAmmoA;
					}
					break;
				case Canvas.KEY_NUM1:
					heldDirection = 5;
					break;
				case Canvas.KEY_NUM3:
					heldDirection = 6;
					break;
				case Canvas.KEY_NUM7:
					heldDirection = 7;
					break;
				case Canvas.KEY_NUM9:
					heldDirection = 8;
					break;
				case Canvas.KEY_STAR:
					if (ammoALeft > 0 && canFire()) {
						// The shot lands where the aim point is at the moment of the press;
						// fireShot resolves it at once, with nothing left in flight.
						fireShot(playerX >> 8, playerY >> 8, shotTypeNormal);
						ammoALeft--;
					}
					break;
				case Canvas.KEY_POUND:
					if (ammoBLeft > 0 && canFire()) {
						fireShot(playerX >> 8, playerY >> 8, shotTypeFire);
						ammoBLeft--;
					}
					break;
			}
			// Keys -7, -6, -5 and 53 (KEY_NUM5) act as confirm in every state. The return keeps
			// this same press from reaching the statePause check below, which would close the
			// box at once.
			if (i == -7 || i == -6 || i == -5 || i == Canvas.KEY_NUM5) {
				// Set directly rather than through setState, so stateStartTime is kept and, with
				// the clock stopped, the banner and spawn delay carry on where they were after
				// resuming.
				this.state = statePause;
			    setPaused(true);
				return;
			}
		}
		
		if (this.state == statePause) {
			if (i == -7 || i == -6 || i == -5 || i == Canvas.KEY_NUM5 ) {                             
				// Row 0 resumes; row 1 ends the game as a game over does, resetting lives and
				// level and going through checkHighScore with the current score.
				if (menuScroll == 0) {
					this.state = stateGame;
				        setPaused(false);
					return;
				}
				menuScroll = 0;
                                setPaused(false);
				this.lives = 3;
				this.levelIndex = 0;
				clearImageCache();
                                checkHighScore();
				return;
			}   
			switch (gameAction) {
				case UP:
					menuScroll--;
					break;
				case DOWN:
					menuScroll++;
					break;
			}
			menuScroll = clamp(menuScroll, 0, 1);
		}
                               
                      if (this.state == stateStory) {
			if (i == -7 || i == -6 || i == -5 || i == Canvas.KEY_NUM5) {
				// Confirming the story text enters play; setState(stateGame) loads the level's
				// images behind the splash before it returns.
				setState(stateGame);
				return;
			}
		}
                 
                if (this.state == stateStoryEnd) {
			if (i == -7 || i == -6 || i == -5 || i == Canvas.KEY_NUM5) {
				// Moving past the last row of levelTable ends the game like a game over; otherwise
				// the next level's story is shown.
				this.levelIndex++;
				if (levelIndex == levelTable.length) {
					this.lives = 3;
					this.levelIndex = 0;
					clearImageCache();
					checkHighScore();
					return;
				}
				clearImageCache();
				startLevel(levelIndex);	
				return;
			}
		}                    
          
                if (this.state == stateMenu) {
			switch (gameAction) {
				case LEFT:
					// LEFT and RIGHT wrap at the ends; LEFT on index 0 of five items goes to 4.
					menuIndex--;
					if (menuIndex < 0) {
						menuIndex = menuItems.length - 1;
					}
					break;
				case RIGHT:
					menuIndex++;
					if (menuIndex >= menuItems.length) {
						menuIndex = 0;
					}
					break;               
			}
			if (i == -7 || i == -6 || i == -5 || i == Canvas.KEY_NUM5) {
				if (menuItems[menuIndex] == itemNewGame) {
					// A new game starts from level 0 with score 0; backdrop is set before
					// reloadImages because that method picks the background from it.
					score = 0;
					levelIndex = 0;
					this.backdrop = levelTable[levelIndex][5];
                    reloadImages();
					clearImageCache();
					startLevel(0);
					return;
				}
				if (menuItems[menuIndex] == itemContinue) {
					score = 0;
					// The stored unlocked level is the next level to play; a value outside
					// levelTable falls back to 0.
					levelIndex = ScoreStore.getUnlockedLevel();
					if (levelIndex < 0 || levelIndex >= levelTable.length) {
						levelIndex = 0;
					}					
                    backdrop = levelTable[levelIndex][5];
					reloadImages();
					clearImageCache();
					startLevel(levelIndex);
					return;
				}
				if (menuItems[menuIndex] == itemAbout) {
					setState(stateAbout);
					return;
				}
				if (menuItems[menuIndex] == itemHelp) {
					setState(stateHelpFadeIn);
					return;
				}
				if (menuItems[menuIndex] == itemRecords) {
					setState(stateRecords);
					return;
				}
				if (menuItems[menuIndex] == itemExit) {
                   try {
			// destroyApp(false) may refuse by throwing MIDletStateChangeException; notifyDestroyed
			// is then skipped and the program keeps running.
			Ghost_Attack.getInstance().destroyApp(false);
			Ghost_Attack.getInstance().notifyDestroyed();
                                                        } catch (MIDletStateChangeException mse) {
                    }
                    }
				
			}			
		}
		if (this.state == stateAbout) {
			if (i == -7 || i == -6 || i == -5 || i == Canvas.KEY_NUM5) {
				// Confirm on a text screen starts its fade-out instead of leaving at once; the
				// painter returns to the menu when the fade ends.
				setState(stateAboutFade);
				return;
			}
		}
		if (this.state == stateHelpFadeIn) {
			if (i == -7 || i == -6 || i == -5 || i == Canvas.KEY_NUM5) {
				setState(stateHelpFadeOut);
				return;
			}
		}	
		if (this.state == stateRecords) {
			if (i == -7 || i == -6 || i == -5 || i == Canvas.KEY_NUM5 ) {
				setState(stateRecordsFade);
				return;
			}   
			
		}
      } //keyPressed()
      
      protected void keyReleased(int i) {		                
                int gameAction = 0;
                try {
			gameAction = getGameAction(i);
		} catch (IllegalArgumentException e) {
			System.err.println(e.toString());
		}               
             // Releasing any direction key clears heldDirection, even if another direction key is
             // still held.
             if (gameAction == UP || gameAction == RIGHT || gameAction == DOWN
			|| gameAction == LEFT || i == Canvas.KEY_NUM1 || i == Canvas.KEY_NUM7
			|| i == Canvas.KEY_NUM3 || i == Canvas.KEY_NUM9) {
			heldDirection = 0;
		}
                if (this.state == stateStory || this.state == stateStoryEnd) {
			int lines = 0;
			if (this.state == stateStory) {
				lines = storyText[levelIndex].length;
			}
			if (this.state == stateStoryEnd) {
				lines = storyEndText[levelIndex].length;
			}                        
			// Only texts longer than visibleLines scroll, one entry per release of UP or DOWN; the
			// clamp after it keeps scrollOffset at 0 for shorter texts.
			if (lines > visibleLines) {
				if (gameAction == UP) {
					scrollOffset--;
				}
				if (gameAction == DOWN) {
					scrollOffset++;
				}
			}
			scrollOffset = clamp(scrollOffset, 0, lines - visibleLines);
		}                             
      }  
        
      
      /**
       * Moves by elapsed game time, so speed does not depend on the frame rate: a 16 ms step at
       * speed 15 moves 240 units, just under 1 px.
       */
      private void updatePlayer() {
                long dt = time - lastMoveTime;
                lastMoveTime = time;
		if (heldDirection == 1 || heldDirection == 5 || heldDirection == 6) {
			playerY -= dt * playerSpeedY;			
		}
		if (heldDirection == 2 || heldDirection == 7 || heldDirection == 8) {
			playerY += dt * playerSpeedY;			
		}
		if (heldDirection == 3 || heldDirection == 7 || heldDirection == 5) {
			playerX -= dt * playerSpeedX;
		}		
		if (heldDirection == 4 || heldDirection == 8 || heldDirection == 6) {
			playerX += dt * playerSpeedX;			
		}		
		// The x is kept within 0..spawnWidth px and y within 0..hudTopY px, both in fixed point.
		playerX = clamp(playerX, 0, spawnWidth << 8);
		playerY = clamp(playerY, 0, hudTopY << 8);
	}
        
        /**
         * Maps the character codes '0' to '9' to frames 3 to 12 of the sheet and returns the drawn
         * width so the caller can place the next digit; other bytes keep the no-argument Frame.
         */
        private int drawDigit(Graphics g, byte digit, int x, int y, String resource) {
		Image img = loadImage(resource);
		Frame f = new Frame();
		switch (digit) {
		case '0':
			f = getFrame(resource, 3);
			break;
		case '1':
			f = getFrame(resource, 4);
			break;
		case '2':
			f = getFrame(resource, 5);
			break;
		case '3':
			f = getFrame(resource, 6);
			break;
		case '4':
			f = getFrame(resource, 7);
			break;
		case '5':
			f = getFrame(resource, 8);
			break;
		case '6':
			f = getFrame(resource, 9);
			break;
		case '7':
			f = getFrame(resource, 10);
			break;
		case '8':
			f = getFrame(resource, 11);
			break;
		case '9':
			f = getFrame(resource, 12);
			break;
		}	
		drawRegion(g, img, x, y, f.srcX, f.srcY, f.width, f.height);
		return f.width;
	}
        
        /**
         * Prints the decimal digits of number left to right with 1 px gaps, adding leading '0'
         * digits first up to minLength; 42 with minLength 4 draws 0042.
         */
        private void drawNumber(Graphics g, int number, int x, int y, int minLength, String resource) {		
		int xx = x;
		int yy = y;
		byte[] d = Integer.toString(number).getBytes();
		int pad = minLength - d.length;
		if (pad > 0) {
			for (int i = 0; i != pad; i++) {
				xx += drawDigit(g, (byte)'0', xx, yy, resource) + 1;
			}
		}
		for (int i = 0; i != d.length; i++) {
			xx += drawDigit(g, d[i], xx, yy, resource) + 1;
		}
	}

	/**
	 * Column 6 of levelTable caps how many ground enemies can hold slots at once.
	 */
	int getMaxActiveEnemies() {
		return levelTable[levelIndex][6];
	}

	int getEnemyMaxY() {
		return enemyMaxY;
	}

	int getLossLineY() {
		return lossLineY;
	}

	// Enemies start to appear some time after the level has started
	boolean spawnDelayPassed() {
		// Play starts with a 3500 ms wait, 500 ms longer than the level banner shows.
		if ((int)(time - stateStartTime) < 3500) {
			return false;
		}
		return true;
	}

	/**
	 * Draws 0 or 1 until it lands on a flying kind with stock left and takes one from it. The loop
	 * ends only when dragonsLeft or jirnyisLeft is above 0, which spawnEnemies checks before
	 * calling.
	 */
	int pickFlyingEnemy() {
		int kind = -1;
		while (kind == -1) {
			int choice = Math.abs(random.nextInt()) % 2;
			if (choice == 0 && dragonsLeft > 0) {
				kind = kindDragon;
				dragonsLeft--;
			}
			if (choice == 1 && jirnyisLeft > 0) {
				kind = kindJirnyi;
				jirnyisLeft--;
			}
		}
		return kind;
	}

	/**
	 * Draws 0 to 2 until it lands on a ground kind with stock left: 0 is the dead, 1 the skeleton
	 * and 2 the demon. spawnEnemies calls it only while one of those counts is above 0.
	 */
	int pickGroundEnemy() {
		int kind = -1;
		while (kind == -1) {
			int choice = Math.abs(random.nextInt()) % 3;
			if (choice == 0 && zombiesLeft > 0) {
				kind = kindDead;
				zombiesLeft--;
			}
			if (choice == 2 && demonsLeft > 0) {
				kind = kindDemon;
				demonsLeft--;
			}
			if (choice == 1 && skeletonsLeft > 0) {
				kind = kindSkeleton;
				skeletonsLeft--;
			}
		}
		return kind;
	}

	void spawnEnemies() {
		// Counts slots held by ground kinds; flyers go into otherCount and do not use up the
		// ground cap.
		int groundCount = 0;
		int otherCount = 0;
		for (int i = 0; i != spriteSlotCount; i++) {
			int offset = i * spriteStride;
			if (spriteSlots[offset + 5] != slotFree) {
				if (spriteSlots[offset] != kindSkeleton && spriteSlots[offset] != kindDemon
					&& spriteSlots[offset] != kindDead) {
					otherCount++;
				} else {
					groundCount++;
				}
			}
		}
		// At most one ground enemy spawns per step, in the first free slot, while below the
		// level's cap; with a cap of 3 and three walking, none spawns until one slot is freed.
		if (getMaxActiveEnemies() > groundCount && (zombiesLeft != 0 || demonsLeft != 0 || skeletonsLeft != 0)
			&& spawnDelayPassed()) {
			for (int i = 0; i != spriteSlotCount; i++) {
				int offset = i * spriteStride;
				if (spriteSlots[offset + 5] == slotFree) {
					spriteSlots[offset] = pickGroundEnemy();
					spriteSlots[offset + 1] = (int) time;
					// Ground enemies start with 10 hit points. % binds tighter than + and << last,
					// so a draw of 17 with spread 50 and enemyMaxY 40 gives (17 + 40) << 8 =
					// 14592.
					spriteSlots[offset + 2] = 10;
					spriteSlots[offset + 3] = Math.abs(random.nextInt()) % spawnWidth << 8;
					spriteSlots[offset + 4] = Math.abs(random.nextInt()) % spawnSpread + enemyMaxY << 8;
					// State 1 is the rise, which the update method turns into walking.
					spriteSlots[offset + 5] = 1;
					spriteSlots[offset + 6] = (int) time;
					break;
				}
			}
		}
		// Flyers come only after all ground stock is spent, one per step while stock lasts; beyond
		// the 20 slots nothing caps how many fly at once.
		if (zombiesLeft == 0 && demonsLeft == 0 && skeletonsLeft == 0 && (jirnyisLeft != 0 || dragonsLeft != 0)
			&& spawnDelayPassed()) {
			for (int i = 0; i != spriteSlotCount; i++) {
				int offset = i * spriteStride;
				if (spriteSlots[offset + 5] == slotFree) {
					spriteSlots[offset] = pickFlyingEnemy();
					spriteSlots[offset + 1] = (int) time;
					// Flyers start with 45 hit points and skip the rise, starting in state 2;
					// field 7 is the column they fly to before descending.
					spriteSlots[offset + 2] = 45;
					spriteSlots[offset + 4] = Math.abs(random.nextInt()) % spawnSpread + enemyMaxY << 8;
					spriteSlots[offset + 6] = (int) time;
					spriteSlots[offset + 5] = 2;
					spriteSlots[offset + 7] = Math.abs(random.nextInt()) % spawnWidth << 8;
					// Flyers enter from off-screen on a random side
					if (Math.abs(random.nextInt()) % 2 == 0) {
						// -10240 is 40 px left of the screen; the other side starts 40 px past
						// spawnWidth.
						spriteSlots[offset + 3] = -10240;
						return;
					}
					spriteSlots[offset + 3] = (spawnWidth << 8) + 10240;
					return;
				}
			}
		}
	}

	/**
	 * Sends each used slot to the update method for its kind; both flying kinds share updateFlyer.
	 */
	void updateEnemies() {
		for (int i = 0; i != spriteSlotCount; i++) {
			int offset = i * spriteStride;
			if (spriteSlots[offset + 5] != slotFree) {
				switch (spriteSlots[offset]) {
					case kindSkeleton:
						updateSkeleton(spriteSlots, offset);
						break;
					case kindDemon:
						updateDemon(spriteSlots, offset);
						break;
					case kindDead:
						updateDead(spriteSlots, offset);
						break;
					case kindDragon:
						updateFlyer(spriteSlots, offset);
						break;
					case kindJirnyi:
						updateFlyer(spriteSlots, offset);
						break;
				}
			}
		}
	}

	/**
	 * Frees the slot by writing 6, slotFree; its other fields stay until the next spawn overwrites
	 * them.
	 */
	void killSlot(int[] slots, int offset) {
		slots[offset + 5] = 6;
	}

	/**
	 * Advances one demon slot: rise (1) and recoil (3) play out and then switch to walking (2)
	 * with fresh timers, walking moves down until the loss line, and death (4) and burn (5) free
	 * the slot once their frame count is passed.
	 */
	void updateDemon(int[] slots, int offset) {
		long t = time - slots[offset + 1];
		// The > test keeps the last rise frame on screen for a full frame time: with 11 frames at
		// 80 ms the walk starts once t reaches 960 ms.
		if (slots[offset + 5] == 1 && (int)(t / animFrameTimeA) > demonRiseFrames) {
			slots[offset + 1] = (int) time;
			slots[offset + 5] = 2;
			slots[offset + 6] = (int) time;
			return;
		}
		if (slots[offset + 5] == 2) {
			long dt = time - slots[offset + 6];
			if (dt != 0) {
				// Field 6 moves only when time has moved, so a step with no clock change adds
				// nothing to y.
				slots[offset + 6] = (int) time;
				// With demonSpeed 1, y grows by dt units, i.e. 1/256 px per ms or about 3.9 px per
				// second. Example: a 16 ms step adds 16 units.
				slots[offset + 4] = (int)(slots[offset + 4] + dt * demonSpeed);
			}
			// Crossing lossLineY << 8 (190 * 256 = 48640) costs a life and frees the slot without
			// a death animation.
			if (slots[offset + 4] > lossLineY << 8) {
				loseLife();
				slots[offset + 5] = 6;
			}
			return;
		}
		// After a recoil the walk restarts from its first frame, since field 1 is reset.
		if (slots[offset + 5] == 3 && (int)(t / animFrameTimeC) > demonRecoilFrames) {
			slots[offset + 1] = (int) time;
			slots[offset + 5] = 2;
			slots[offset + 6] = (int) time;
			return;
		}
		// Death and burn use different frame times and counts; with 12 death frames at 100 ms the
		// slot is freed once t reaches 1300 ms.
		if (slots[offset + 5] == 4 || slots[offset + 5] == 5) {
			int elapsedFrames;
			if (slots[offset + 5] == 4) {
				elapsedFrames = (int)(t / animFrameTimeD);
			} else {
				elapsedFrames = (int)(t / animFrameTimeE);
			}
			if (elapsedFrames > demonDeathFrames && slots[offset + 5] == 4
				|| elapsedFrames > demonBurnFrames && slots[offset + 5] == 5) {
				killSlot(slots, offset);
				return;
			}
		}
	}

	/**
	 * Flyers use only states 2 and 4. State 4 ends after dragonDeathFrames for both flying kinds.
	 */
	void updateFlyer(int[] slots, int offset) {
		int frame = 0;
		long t = time - slots[offset + 1];
		// The death ends once more than dragonDeathFrames frames have passed; 8 frames at 100 ms
		// frees the slot once t reaches 900 ms.
		if (slots[offset + 5] == 4) {
			if (slots[offset + 5] == 4) {
				frame = (int)(t / animFrameTimeD);
			}
			if (frame > dragonDeathFrames && slots[offset + 5] == 4) {
				killSlot(slots, offset);
				return;
			}
		}
		if (slots[offset + 5] == 2) {
			// Farther than 2560 units (10 px) from the target column the flyer moves sideways by
			// dt * flyerSpeed; closer, it only descends by dt / flyerSpeed. A 16 ms step gives 48
			// units sideways or 5 down.
			long dt = time - slots[offset + 6];
			if (dt != 0) {
				slots[offset + 6] = (int) time;
				// Fly sideways to the target column, then descend
				if (Math.abs(slots[offset + 3] - slots[offset + 7]) > 2560) {
					if (slots[offset + 3] > slots[offset + 7]) {
						slots[offset + 3] = (int)(slots[offset + 3] - dt * flyerSpeed);
					} else {
						slots[offset + 3] = (int)(slots[offset + 3] + dt * flyerSpeed);
					}
				} else {
					slots[offset + 4] = (int)(slots[offset + 4] + dt / flyerSpeed);
				}
			}
			// Reaching lossLineY (190 px, 48640 units) costs a life and frees the slot, as for
			// ground enemies.
			if (slots[offset + 4] > lossLineY << 8) {
				slots[offset + 5] = 6;
				loseLife();
			}
			return;
		}
	}

	/**
	 * Same state machine as updateDemon, using the skeleton frame counts and skeletonSpeed.
	 */
	void updateSkeleton(int[] slots, int offset) {
		long t = time - slots[offset + 1];
		// With 13 frames at 80 ms the skeleton's rise ends once t reaches 1120 ms.
		if (slots[offset + 5] == 1 && (int)(t / animFrameTimeA) > skeletonFramesA) {
			slots[offset + 1] = (int) time;
			slots[offset + 5] = 2;
			slots[offset + 6] = (int) time;
			return;
		}
		if (slots[offset + 5] == 2) {
			long dt = time - slots[offset + 6];
			if (dt != 0) {
				slots[offset + 6] = (int) time;
				slots[offset + 4] = (int)(slots[offset + 4] + dt * skeletonSpeed);
			}
			if (slots[offset + 4] > lossLineY << 8) {
				slots[offset + 5] = 6;
				loseLife();
			}
			return;
		}
		if (slots[offset + 5] == 3 && (int)(t / animFrameTimeC) > skeletonFramesC) {
			slots[offset + 1] = (int) time;
			slots[offset + 5] = 2;
			slots[offset + 6] = (int) time;
			return;
		}
		if (slots[offset + 5] == 4 || slots[offset + 5] == 5) {
			int elapsedFrames;
			if (slots[offset + 5] == 4) {
				elapsedFrames = (int)(t / animFrameTimeD);
			} else {
				elapsedFrames = (int)(t / animFrameTimeE);
			}
			if (elapsedFrames > skeletonFramesD && slots[offset + 5] == 4
				|| elapsedFrames > skeletonFramesE && slots[offset + 5] == 5) {
				killSlot(slots, offset);
				return;
			}
		}
	}

	/**
	 * Same state machine as updateDemon, using the dead frame counts and deadSpeed.
	 */
	void updateDead(int[] slots, int offset) {
		long t = time - slots[offset + 1];
		// With 9 frames at 80 ms the dead's rise ends once t reaches 800 ms.
		if (slots[offset + 5] == 1 && (int)(t / animFrameTimeA) > deadRiseFrames) {
			slots[offset + 1] = (int) time;
			slots[offset + 5] = 2;
			slots[offset + 6] = (int) time;
			return;
		}
		if (slots[offset + 5] == 2) {
			long dt = time - slots[offset + 6];
			if (dt != 0) {
				slots[offset + 6] = (int) time;
				slots[offset + 4] = (int)(slots[offset + 4] + dt * deadSpeed);
			}
			if (slots[offset + 4] > lossLineY << 8) {
				loseLife();
				slots[offset + 5] = 6;
			}
			return;
		}
		if (slots[offset + 5] == 3 && (int)(t / animFrameTimeC) > deadRecoilFrames) {
			slots[offset + 1] = (int) time;
			slots[offset + 5] = 2;
			slots[offset + 6] = (int) time;
			return;
		}
		if (slots[offset + 5] == 4 || slots[offset + 5] == 5) {
			int elapsedFrames;
			if (slots[offset + 5] == 4) {
				elapsedFrames = (int)(t / animFrameTimeD);
			} else {
				elapsedFrames = (int)(t / animFrameTimeE);
			}
			if (elapsedFrames > deadDeathFrames && slots[offset + 5] == 4
				|| elapsedFrames > deadBurnFrames && slots[offset + 5] == 5) {
				killSlot(slots, offset);
				return;
			}
		}
	}

	/**
	 * Tests the shot point against every slot that is rising, walking or recoiling, so one shot
	 * can hit several overlapping enemies; dying and burning ones are passed over.
	 */
	void fireShot(int x, int y, byte type) {
		int shotX = x << 8;
		int shotY = y << 8;
		for (int i = 0; i != spriteSlotCount; i++) {
			int offset = i * spriteStride;
			if (spriteSlots[offset + 5] == 1 || spriteSlots[offset + 5] == 2 || spriteSlots[offset + 5] == 3) {
				boolean hit = false;
				switch (spriteSlots[offset]) {
					case kindSkeleton:
						// The hitbox is placed so it is centred on the enemy, in fixed point; a
						// skeleton at x 25600 (100 px) has its box start at 25600 - 2304 = 23296,
						// about 91 px.
						hitboxC.setPosition(spriteSlots[offset + 3] - (hitboxC.width >> 1),
							spriteSlots[offset + 4] - (hitboxC.height >> 1));
						hit = hitboxC.contains(shotX, shotY);
						break;
					case kindDemon:
						hitboxA.setPosition(spriteSlots[offset + 3] - (hitboxA.width >> 1),
							spriteSlots[offset + 4] - (hitboxA.height >> 1));
						hit = hitboxA.contains(shotX, shotY);
						break;
					case kindDead:
						hitboxB.setPosition(spriteSlots[offset + 3] - (hitboxB.width >> 1),
							spriteSlots[offset + 4] - (hitboxB.height >> 1));
						hit = hitboxB.contains(shotX, shotY);
						break;
					case kindDragon:
						hitboxD.setPosition(spriteSlots[offset + 3] - (hitboxD.width >> 1),
							spriteSlots[offset + 4] - (hitboxD.height >> 1));
						hit = hitboxD.contains(shotX, shotY);
						break;
					case kindJirnyi:
						hitboxE.setPosition(spriteSlots[offset + 3] - (hitboxE.width >> 1),
							spriteSlots[offset + 4] - (hitboxE.height >> 1));
						hit = hitboxE.contains(shotX, shotY);
						break;
				}
				if (hit) {
					if (type == shotTypeNormal) {
						// A normal hit takes 6 points, restarts the animation clock and pushes the
						// enemy down. It dies (state 4, 7 points) only once points fall below 0,
						// so a ground enemy with 10 takes two hits (10, 4, -2) and a flyer with 45
						// takes eight.
						spriteSlots[offset + 2] -= 6;
						spriteSlots[offset + 1] = (int) time;
						spriteSlots[offset + 4] += bulletSpeed << 8;
						if (spriteSlots[offset + 2] < 0) {
							score += 7;
							spriteSlots[offset + 5] = 4;
						} else {
							spriteSlots[offset + 5] = 3;
						}
					}
					// A fire hit sets burning and scores 5 whatever points remain, so for ground
					// kinds one fire hit ends in the burn animation and a freed slot.
					if (type == shotTypeFire) {
						spriteSlots[offset + 4] += bulletSpeed << 8;
						spriteSlots[offset + 1] = (int) time;
						spriteSlots[offset + 5] = 5;
						spriteSlots[offset + 2] -= 4;
						score += 5;
					}
					// Flyers have no recoil or burn frames, so a hit that does not kill them puts
					// them straight back into flight; only state 4 stays.
					if ((spriteSlots[offset] == kindDragon || spriteSlots[offset] == kindJirnyi)
						&& spriteSlots[offset + 5] != 4) {
						spriteSlots[offset + 5] = 2;
					}
				}
			}
		}
	}
      
          /**
           * Returns true and records the time only when more than 1000 ms of game time have passed
           * since the last accepted shot or reload; a refused call changes nothing.
           */
          private boolean canFire() {
                if (Math.abs(time - lastFireTime) > 1000) {
			lastFireTime = time;
			return true;
		}
		return false;	
		}

	/**
	 * Handles the name box: an empty name becomes noname, the canvas is shown again, and the score
	 * goes in before the first stored record it beats, after which the list is saved.
	 */
	public synchronized void commandAction(Command command, Displayable displayable) {
		if (command == enterCommand) {
			String name = ((TextBox) displayable).getString();
			if (name.length() == 0) {
				name = "noname";
			}
			Display.getDisplay(Ghost_Attack.getInstance()).setCurrent(this);
			Vector records = ScoreStore.getRecords();
			// Reads ten pairs, so the records Vector must hold at least that many; inserting the
			// score and then the name at the same index leaves the name first, keeping the
			// name-score order.
			for (int i = 0; i != 10; i++) {
				if (((Integer) records.elementAt(i * 2 + 1)).intValue() < score) {
					records.insertElementAt(new Integer(score), i * 2);
					records.insertElementAt(name, i * 2);
					break;
				}
			}
			ScoreStore.saveRecords(records);
			return;
		}
	}

	/**
	 * Opens an 8-character name box over the canvas when the score beats any stored record; either
	 * way state goes to the menu, so the menu is waiting once the name is entered.
	 */
	private void checkHighScore() {
		Vector records = ScoreStore.getRecords();
		for (int i = 0; i != records.size() / 2; i++) {
			if (((Integer) records.elementAt(i * 2 + 1)).intValue() < score) {
				TextBox box = new TextBox("Enter you name:", "", 8, 0);
				Display display = Display.getDisplay(Ghost_Attack.getInstance());
				box.addCommand(enterCommand);
				box.setCommandListener(this);
				display.setCurrent(box);
				setState(stateMenu);
				return;
			}
		}
		setState(stateMenu);
	}

	/**
	 * Records the hit time for the flash and the end delays, and holds lives at 0 at the lowest,
	 * which update treats as game over.
	 */
	void loseLife() {
		lastHitTime = time;
		lives--;
		if (lives < 0) {
			lives = 0;
		}
	}
      
        /**
         * Loads the enemy stock and backdrop for the level and shows its story text (stateStory);
         * confirming that screen starts play. index must be 0..levelTable.length - 1.
         */
        public void startLevel(int index) {		
		selectedLevel = index;
		demonsLeft = levelTable[index][0];
		zombiesLeft = levelTable[index][1];
		skeletonsLeft = levelTable[index][2];
		dragonsLeft = levelTable[index][3];
		jirnyisLeft = levelTable[index][4];
		backdrop = levelTable[index][5];
		// Called from the menu, this goes through the 700 ms menu fade before the story shows.
		setState(stateStory);
         }  
      
         /**
          * Swaps in the 128 by 128 layout, slower frames of 180 and 200 ms, smaller dead frame
          * counts, a spawn band from 29 px and a loss line at 140 px; fields not set here keep
          * their defaults.
          */
         public void applySmallScreen() {
		animFrameTimeA = 180;
		animFrameTimeB = 200;
		animFrameTimeC = 200;
		animFrameTimeD = 200;
		animFrameTimeE = 200;
		bulletSpeed = 5;
		demonRiseFrames = 11;
		demonWalkFrames = 8;
		demonWalkBase = 10;
		demonRecoilFrames = 4;
		demonRecoilBase = 20;
		demonDeathFrames = 12;
		demonDeathBase = 34;
		demonBurnFrames = 8;
		demonBurnBase = 25;
		fireRate = 5;              
		deadRiseFrames = 5;
		deadWalkFrames = 3;
		deadWalkBase = 6;
		deadRecoilFrames = 2;
		deadRecoilBase = 10;
		deadDeathFrames = 4;
		deadDeathBase = 17;
		deadBurnFrames = 3;
		deadBurnBase = 13;     
		skeletonFramesA = 13;
		skeletonFramesB = 8;
		skeletonBaseB = 14;
		skeletonFramesC = 4;
		skeletonBaseC = 22;
		skeletonFramesD = 9;
		skeletonBaseD = 38;
		skeletonFramesE = 10;
		skeletonBaseE = 27;
		demonSpeed = 1;
		deadSpeed = 1;
		skeletonSpeed = 1;
		flyerSpeed = 3;
		enemyMaxY = 29;
		enemyMaxYA = 29;
		enemyMaxYB = 29;
		lossLineY = 140;
		lossLineYA = 140;
		lossLineYB = 140;
		spawnSpread = 35;
		spawnWidth = 128;
		spawnHeight = 100;
		hudTopY = 100;		
		screenWidth = 128;
		screenHeight = 128;                
		arrowsX = 2;
		arrowsY = 100;
		arrowsSpacing = 3;
		fireArrowsX = 40;
		fireArrowsY = 100;
		fireArrowsSpacing = 3;
		scoreX = 100;
		scoreY = 100;
		levelNumberX = 40;
		levelNumberY = 8;
		menuX = 40;
		menuY = 100;
		menuWidth = 55;
		menuSpacing = 3;
		textX = 20;
		textY = 40;
		textLineSpacing = 14;
		helpLinesX = 18;
		helpLinesY = 40;
		helpLineSpacing = 14;
		recordsX = 3;
		recordsY = 40;
		recordsLineSpacing = 14;
		recordValueOffset = 140;
		titleX = 60;
		titleY = 10;
		storyX = 22;
		storyY = 25;
		lineHeight = 14;
		visibleLines = 8;                
	  }
}
