/*
 * Runs an OpenGL shop screen where the player browses three categories of unlockable items and
 * buys them with currency earned from medals. The constructor sorts the unlock records into
 * accessory, character and extra arrays and reads the active profile's purchases, progress and
 * tutorial flags from the database. init then loads the textures in setupSprites, which also
 * subtracts the cost of items already bought from the cash total, and calls doStart. drawFrame
 * redraws the current category and item every frame. onTouchEvent sends touches either to the
 * tooltip renderer or to a pair of shop handlers: a press lights a button, and the release acts
 * only if that button is still lit and the finger is still over it. A purchase is written to the
 * database at once and mirrored in memory.
 */
package au.com.norlenex.abduction2.demo;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLU;
import android.view.KeyEvent;
import android.view.MotionEvent;

import au.com.norlenex.abduction2.demo.db.DbAdaptor;
import au.com.norlenex.abduction2.demo.db.Profile;
import au.com.norlenex.abduction2.demo.framework.AndroidGLGame;
import au.com.norlenex.abduction2.demo.framework.GLSprite;
import au.com.norlenex.abduction2.demo.objects.Accessory;
import au.com.norlenex.abduction2.demo.tools.HiResTextRenderer;
import au.com.norlenex.abduction2.demo.tools.TextRenderer;
import au.com.norlenex.abduction2.demo.tools.ToolTip;
import au.com.norlenex.abduction2.demo.tools.ToolTipRenderer;
import au.com.norlenex.abduction2.demo.types.Character;
import au.com.norlenex.abduction2.demo.types.Extra;
import au.com.norlenex.abduction2.demo.types.GameProgress;
import au.com.norlenex.abduction2.demo.types.Unlockable;

import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class ShopCore extends AndroidGLGame {

    /**
     * The modes are consecutive integers, so the category arrows move between them with mMode++
     * and mMode--, bounded by MODE_ACCESSORIES and MODE_EXTRAS.
     */
    private static final int MODE_ACCESSORIES = 0;
    private static final int MODE_CHARACTERS = 1;
    private static final int MODE_EXTRAS = 2;
    /**
     * Pressed-state flags. handleShopInputScreenDownEvent sets them on touch down, drawFrame reads
     * them to pick the highlighted sprite, and handleShopInputScreen needs them on touch up.
     * onTouchEvent clears all six on every ACTION_UP.
     */
    private boolean buyButtonOn = false;
    private boolean backButtonOn = false;
    private boolean leftArrowMainButtonOn = false;
    private boolean rightArrowMainButtonOn = false;
    private boolean leftArrowSubButtonOn = false;
    private boolean rightArrowSubButtonOn = false;
    /**
     * This is read when init runs. If it is false then, initSounds is skipped and soundPool stays
     * null, so turning it on later through setSound still plays nothing because playSound checks
     * for null.
     */
    private boolean soundFXEnabled = true;
    private boolean soundMusicEnabled = true;
    /**
     * mBuyButton is the idle enabled look, mBuyButtonOn the pressed look, and mBuyButtonOff the
     * disabled look used when the item is sold or too expensive.
     */
    GLSprite mBuyButton;
    GLSprite mBuyButtonOn;
    GLSprite mBuyButtonOff;
    GLSprite mBackArrow;
    GLSprite mBackArrowOn;
    GLSprite mArrowRight;
    GLSprite mArrowRightOn;
    GLSprite mArrowLeft;
    GLSprite mArrowLeftOn;
    GLSprite mBronze;
    GLSprite mShopfront;
    GLSprite mShopTitle;
    GLSprite mDescBubble;
    GLSprite mSoldout;
    GLSprite mContinue;
    private Activity mParent;
    private TextRenderer textRenderer;
    private HiResTextRenderer hiresTextRenderer;
    private ToolTipRenderer tooltipRenderer;
    /**
     * The logical canvas is always 320 wide, with its height scaled by the screen's aspect ratio;
     * for example, a 480x800 screen gives 320 * (800 / 480) ≈ 533.3.
     */
    private float mCanvasHeight;
    private float mCanvasWidth;
    Accessory[] accessories;
    Character[] characters;
    Extra[] extras;
    /**
     * These maps link each item object built in the constructor back to its unlock record, so that
     * a purchase stores the unlock's id. Lookups use the same instances that are kept in the
     * arrays.
     */
    private HashMap<Accessory, Unlockable> accessoryToUnlock = new HashMap<Accessory, Unlockable>();
    private HashMap<Character, Unlockable> characterToUnlock = new HashMap<Character, Unlockable>();
    private HashMap<Extra, Unlockable> extraToUnlock = new HashMap<Extra, Unlockable>();
    private Profile profile;
    /**
     * Type ids the database reports as bought for the active profile; setupSprites tests each
     * item's getType() against this list.
     */
    private Vector<Integer> purchased;
    private int mMode = MODE_ACCESSORIES;
    private long mLastTime;
    /**
     * Each category keeps its own selected index, and switching category does not reset it, so
     * coming back to a category shows the same item.
     */
    private int mCurrentAccessory = 0;
    private int mCurrentCharacter = 0;
    private int mCurrentExtra = 0;
    /**
     * doStart sets this at the end of init. Until then onKeyDown still swallows BACK but does not
     * leave the screen.
     */
    private boolean haveLoaded = false;
    /**
     * Holds the sum of medal values from both progress sets, minus the cost of each purchased item
     * (subtracted in setupSprites and at each purchase).
     */
    private int totalCash = 0;
    /**
     * Stored under message 1001. The constructor marks 1001 as shown in the database as soon as it
     * finds it unset, so the intro tooltip chain starts on only one visit, whether or not the
     * player reads it to the end.
     */
    private boolean haveShownTutorial = false;
    /**
     * Stored under message 1002, which is written only when the first extra is bought.
     */
    private boolean haveShownExtraTutorial = false;
    private float mHeight;
    private float mWidth;
    private SoundPool soundPool;
    /**
     * Maps the SOUND_* constants to the sample ids that SoundPool.load returns.
     */
    private HashMap<Integer, Integer> soundPoolMap;
    public static final int SOUND_CLICK = 1;
    public static final int SOUND_BELL = 2;
    public static final int SOUND_CLICK2 = 3;

    /**
     * Builds the item lists from unlockData in their given order, which becomes the browse order,
     * and then reads the profile state with one short database session.
     */
    public ShopCore(Activity activity, float width, float height, Unlockable[] unlockData) {
        // The superclass receives the same logical canvas size that is stored below: 320 wide and
        // aspect-scaled high.
        super(activity, 30, 320, 320 * (height / width));

        mParent = activity;
        textRenderer = new TextRenderer(this);
        hiresTextRenderer = new HiResTextRenderer(this);
        tooltipRenderer = new ToolTipRenderer(this, textRenderer);
        mCanvasHeight = 320 * (height / width);
        mCanvasWidth = 320;
        mHeight = height;
        mWidth = width;

        Vector<Accessory> accs = new Vector<Accessory>();
        Vector<Extra> exts = new Vector<Extra>();
        Vector<Character> chars = new Vector<Character>();

        //add the different types as necessary
        for (Unlockable unlock : unlockData) {
            // Type 3 becomes a character, type 2 an accessory and type 4 an extra. Unlock records
            // of any other type are dropped and never appear in the shop.
            if (unlock.getType() == 3) {
                Character newChar = new Character(unlock.getId());
                chars.add(newChar);
                characterToUnlock.put(newChar, unlock);
            } else if (unlock.getType() == 2) {
                Accessory newAcc = new Accessory(unlock.getId(), 1, 0, 0);
                accs.add(newAcc);
                accessoryToUnlock.put(newAcc, unlock);
            } else if (unlock.getType() == 4) {
                Extra newExtra = new Extra(unlock.getId());
                exts.add(newExtra);
                extraToUnlock.put(newExtra, unlock);
            }
        }

        //convert to arrays
        accessories = accs.toArray(new Accessory[0]);
        characters = chars.toArray(new Character[0]);
        extras = exts.toArray(new Extra[0]);

        //read the data from the database
        DbAdaptor db = new DbAdaptor(this.getContext());
        db.open();
        profile = db.getActiveProfile();
        purchased = db.getPurchasedUnlockablesList(profile);
        // Two sets of progress are read, with arguments 0 and 1, and both add to the cash total
        // below.
        GameProgress[] gameProgress = db.getGameProgress(profile, 0);
        GameProgress[] otherGameProgress = db.getGameProgress(profile, 1);

        haveShownTutorial = db.getMessageStatus(profile, 1001);
        haveShownExtraTutorial = db.getMessageStatus(profile, 1002);
        // The flag is written before the tooltip is shown, so later visits skip the intro even if
        // this one is abandoned partway.
        if (!haveShownTutorial)
            db.setMessageStatus(profile, 1001);
        db.close();

        // At this point totalCash is the gross medal sum. Purchases are subtracted only in
        // setupSprites, so the value is not net until init has run.
        for (GameProgress gp : gameProgress)
            totalCash += gp.getMedal();

        for (GameProgress gp : otherGameProgress)
            totalCash += gp.getMedal();
    }

    /**
     * Marks the screen as loaded and sets the timing base 100 ms ahead of now, so the first
     * updatePhysics call measures from that point.
     */
    public void doStart() {
        mLastTime = System.currentTimeMillis() + 100;
        haveLoaded = true;
    }

    @Override
    protected void updatePhysics() {
        long now = System.currentTimeMillis();
        float elapsedSec = (now - mLastTime) / 1000.0f;

        //update the text renderer
        textRenderer.update(elapsedSec);

        //show the help message if we need to
        if (!haveShownTutorial && !tooltipRenderer.toolTipIsActive()) {
            ToolTip tt = new ToolTip(2,
                    "You can purchase characters, accessories and extras from here.", -1, -1);
            tooltipRenderer.setTooltip(tt);
            // Setting the flag stops a new first tooltip from being made on every frame;
            // onTouchEvent carries the chain on from here.
            haveShownTutorial  = true;
        }

        mLastTime = now;
    }

    /**
     * Must run on the GL thread after the GL state is set up, because createSprite needs the live
     * GL10. Apart from loading textures, it turns totalCash into the net balance.
     */
    private boolean setupSprites(GL10 gl, int themeNumber, Context context) {
        textRenderer.setupImages(gl);
        hiresTextRenderer.setupImages(gl);
        int totalSpentCash = 0;

        //load the common stuff
        mShopTitle = createSprite(gl, context, R.drawable.shop_title, 190, 45);
        mBackArrowOn = createSprite(gl, context, R.drawable.backarrow, 64, 64);
        mBackArrow = createSprite(gl, context, R.drawable.backarrowoff, 64, 64);
        mBronze = createSprite(gl, context, R.drawable.medalb, 64, 64);
        mArrowRight = createSprite(gl, context, R.drawable.arrowrightoff, 40, 50);
        mArrowRightOn = createSprite(gl, context, R.drawable.arrowrighton, 40, 50);
        mArrowLeft = createSprite(gl, context, R.drawable.arrowleftoff, 40, 50);
        mArrowLeftOn = createSprite(gl, context, R.drawable.arrowlefton, 40, 50);
        mShopfront = createSprite(gl, context, R.drawable.shopfront, 512, 512);
        mSoldout = createSprite(gl, context, R.drawable.soldout, 128, 128);
        mBuyButton  = createSprite(gl, context, R.drawable.buy_buttonoff, 128, 128);
        mContinue = createSprite(gl, context, R.drawable.continueb, 159, 54);
        mBuyButtonOn = createSprite(gl, context, R.drawable.buy_button, 128, 128);
        mBuyButtonOff = createSprite(gl, context, R.drawable.buy_button_off, 128, 128);
        mDescBubble = createSprite(gl, context, R.drawable.descbubble, 300, 370);

        //load the items in the shop
        for (int i = 0; i < accessories.length; i++)
            accessories[i].setImage(createSprite(gl, getContext(),
                    accessories[i].getImageResource(), 64, 64));

        // A character's type minus 1000 is the index passed to the static image and width lookups;
        // every character sprite is 34 high.
        for (int i = 0; i < characters.length; i++)
            characters[i].setRegularImage(createSprite(gl, getContext(),
                    Character.getRegularImageResource(characters[i].getType() - 1000),
                    Character.getWidthForChar(characters[i].getType() - 1000), 34));

        for (int i = 0; i < extras.length; i++)
            if (i == 3)
                extras[i].setImage(createSprite(gl, getContext(),
                        extras[i].getImageResource(), 32, 32));
            else
                extras[i].setImage(createSprite(gl, getContext(),
                        extras[i].getImageResource(), 40, 34));

        //mark the purchased accessories
        for (Accessory accessory : accessories) {
            if (purchased.contains(accessory.getType())) {
                accessory.setPurchased(true);
                totalCash -= accessory.getCost();
                totalSpentCash += accessory.getCost();
            }
        }

        //mark the purchased characters
        for (Character character : characters) {
            if (purchased.contains(character.getType())) {
                character.setPurchased(true);
                totalCash -= character.getCost();
                totalSpentCash += character.getCost();
            }
        }

        //mark the purchases extras
        for (Extra extra : extras) {
            if (purchased.contains(extra.getType())) {
                extra.setPurchased(true);
                totalCash -= extra.getCost();
                totalSpentCash += extra.getCost();
            }
        }

        // The same sprite serves as both the normal and the pressed look of the tooltip's continue
        // button.
        tooltipRenderer.setContinueButton(mContinue, mContinue);
        tooltipRenderer.setupSprites(gl, context);

        return true;
    }

    public void releaseResources() {
        stopSoundLoops();
    }

    /**
     * With varyRate set, Math.random() * 0.5 - 0.5 falls in [-0.5, 0), so the playback rate lands
     * in [0.5, 1.0); otherwise it is exactly 1.
     */
    public void playSound(int id, boolean varyRate) {
        if (soundFXEnabled) {
            float randRate = 0;
            if (varyRate)
                randRate = (float)(Math.random() * 0.5 - 0.5);
            playSound(id, 1 + randRate);
        }
    }

    /**
     * id must be one of the SOUND_* keys added in initSounds. The call plays at full volume on
     * both channels with priority 1 and no looping, at the given rate.
     */
    public void playSound(int id, float rate) {
        if (soundFXEnabled) {
            if (soundPool != null && soundPoolMap != null) {
                soundPool.play(soundPoolMap.get(id), 1, 1, 1, 0, rate);
            }
        }
    }

    @Override
    protected void init(GL10 gl, EGL10 egl, EGLDisplay dpy, EGLSurface surface) {
        if (soundFXEnabled)
            initSounds();

        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_BLEND);
        // Blending with GL_ONE and GL_ONE_MINUS_SRC_ALPHA suits textures whose colour is already
        // multiplied by alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        //show a loading screen
        GLSprite loading = createSprite(gl, this.getContext(), R.drawable.loading, 256, 256);
        // Maps logical canvas units to the viewport, with the origin at the bottom left, so every
        // draw call below works in 320-wide coordinates.
        GLU.gluOrtho2D(gl, 0, mCanvasWidth, 0, mCanvasHeight);
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        drawSprite(gl, loading, mCanvasWidth / 2, MIDDLE, mCanvasHeight / 2, MIDDLE, 0, 1, 1, false, false, false, 0);
        egl.eglSwapBuffers(dpy, surface);

        // The clear colour changes only after the loading frame has been shown, so every shop
        // frame clears to this background.
        gl.glClearColor(0.94f, 0.83f, 0.64f, 1.0f);
        setupSprites(gl, 0, this.getContext());
        doStart();
        gl.glLoadIdentity();
    }

    @Override
    protected void drawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        gl.glColor4f(1, 1, 1, 1);
        drawSprite(gl, mShopfront, 0, LEFT, 0, BOTTOM, 0, 1, 1, false);
        drawSprite(gl, mDescBubble, 18, LEFT, mCanvasHeight + 11, TOP, 0, 1, 1,  false);
        drawSprite(gl, mShopTitle, 118, LEFT, mCanvasHeight - 7, TOP, 0, 1, 1, false);
        drawSprite(gl, mBronze, mCanvasWidth / 2 - 85, MIDDLE, mCanvasHeight - 340, BOTTOM, 0, 0.7f, 0.7f, false);

        // Arrows are only drawn where a move is possible. These bounds match the ones checked in
        // handleShopInputScreen.
        if (mMode > MODE_ACCESSORIES) { //draw the left pointing arrow
            if (leftArrowMainButtonOn)
                drawSprite(gl, mArrowLeftOn, 28, MIDDLE, mCanvasHeight - 90, MIDDLE, 0, 1, 1, false);
            else
                drawSprite(gl, mArrowLeft, 28, MIDDLE, mCanvasHeight - 90, MIDDLE, 0, 1, 1, false);
        }
        if (mMode < MODE_EXTRAS) { //draw the right pointing arrow
            if (rightArrowMainButtonOn)
                drawSprite(gl, mArrowRightOn, mCanvasWidth - 28, MIDDLE, mCanvasHeight - 90, MIDDLE, 0, 1, 1, false);
            else
                drawSprite(gl, mArrowRight, mCanvasWidth - 28, MIDDLE, mCanvasHeight - 90, MIDDLE, 0, 1, 1, false);
        }

        switch (mMode) {
            case MODE_ACCESSORIES:
                textRenderer.drawString(gl, mCanvasWidth / 2, mCanvasHeight - 100, "Accessories".toCharArray(), true, 1);

                // An item arrow is drawn only when the index can move that way. For an empty
                // category, length - 1 is -1 and neither arrow shows.
                if (mCurrentAccessory > 0) {
                    if (leftArrowSubButtonOn)
                        drawSprite(gl, mArrowLeftOn, 28, MIDDLE, mCanvasHeight - 190, MIDDLE, 0, 1, 1, false);
                    else
                        drawSprite(gl, mArrowLeft, 28, MIDDLE, mCanvasHeight - 190, MIDDLE, 0, 1, 1, false);
                }
                if (mCurrentAccessory < accessories.length - 1) {
                    if (rightArrowSubButtonOn)
                        drawSprite(gl, mArrowRightOn, mCanvasWidth - 28, MIDDLE, mCanvasHeight - 190, MIDDLE, 0, 1, 1, false);
                    else
                        drawSprite(gl, mArrowRight, mCanvasWidth - 28, MIDDLE, mCanvasHeight - 190, MIDDLE, 0, 1, 1, false);
                }

                textRenderer.drawString(gl, mCanvasWidth / 2, mCanvasHeight - 250,
                        accessories[mCurrentAccessory].getName().toCharArray(), true, 1,
                        false, true);
                hiresTextRenderer.drawString(gl, mCanvasWidth / 2 - 58, mCanvasHeight - 340,
                        ("" + accessories[mCurrentAccessory].getCost()).toCharArray(), false, 0.8f);
                drawSprite(gl, accessories[mCurrentAccessory].getImage(), mCanvasWidth / 2, MIDDLE,
                        mCanvasHeight - 180, MIDDLE, 0, 1, 1, false);

                // The buy button has three states: sold (a sold-out overlay plus the disabled
                // button), too expensive (cost above totalCash, disabled button), or available
                // (pressed or idle look).
                if (accessories[mCurrentAccessory].getPurchased()) {
                    drawSprite(gl, mSoldout, mCanvasWidth / 2, MIDDLE, mCanvasHeight - 190, MIDDLE, 0, 1, 1, false);
                    drawSprite(gl, mBuyButtonOff, mCanvasWidth / 2 + 3, LEFT, mCanvasHeight - 339, BOTTOM, 0, 1, 1, false);
                } else if (accessories[mCurrentAccessory].getCost() > totalCash) {
                    drawSprite(gl, mBuyButtonOff, mCanvasWidth / 2 + 3, LEFT, mCanvasHeight - 339, BOTTOM, 0, 1, 1, false);
                } else if (buyButtonOn)
                    drawSprite(gl, mBuyButtonOn, mCanvasWidth / 2 + 3, LEFT, mCanvasHeight - 339, BOTTOM, 0, 1, 1, false);
                else
                    drawSprite(gl, mBuyButton, mCanvasWidth / 2 + 3, LEFT, mCanvasHeight - 339, BOTTOM, 0, 1, 1, false);
                break;
            case MODE_CHARACTERS:
                textRenderer.drawString(gl, mCanvasWidth / 2, mCanvasHeight - 100, "Characters".toCharArray(), true, 1);

                if (mCurrentCharacter > 0) {
                    if (leftArrowSubButtonOn)
                        drawSprite(gl, mArrowLeftOn, 28, MIDDLE, mCanvasHeight - 190, MIDDLE, 0, 1, 1, false);
                    else
                        drawSprite(gl, mArrowLeft, 28, MIDDLE, mCanvasHeight - 190, MIDDLE, 0, 1, 1, false);
                }
                if (mCurrentCharacter < characters.length - 1) {
                    if (rightArrowSubButtonOn)
                        drawSprite(gl, mArrowRightOn, mCanvasWidth - 28, MIDDLE, mCanvasHeight - 180, MIDDLE, 0, 1, 1, false);
                    else
                        drawSprite(gl, mArrowRight, mCanvasWidth - 28, MIDDLE, mCanvasHeight - 180, MIDDLE, 0, 1, 1, false);
                }

                textRenderer.drawString(gl, mCanvasWidth / 2, mCanvasHeight - 250,
                        characters[mCurrentCharacter].getName().toCharArray(), true, 1,
                        false, true);
                hiresTextRenderer.drawString(gl, mCanvasWidth / 2 - 58, mCanvasHeight - 340,
                        ("" + characters[mCurrentCharacter].getCost()).toCharArray(), false, 0.8f);
                drawSprite(gl, characters[mCurrentCharacter].getRegularImage(), mCanvasWidth / 2, MIDDLE,
                        mCanvasHeight - 190, MIDDLE, 0, 1, 1, false);

                if (characters[mCurrentCharacter].getPurchased()) {
                    drawSprite(gl, mSoldout, mCanvasWidth / 2, MIDDLE, mCanvasHeight - 190, MIDDLE, 0, 1, 1, false);
                    drawSprite(gl, mBuyButtonOff, mCanvasWidth / 2 + 3, LEFT, mCanvasHeight - 339, BOTTOM, 0, 1, 1, false);
                } else if (characters[mCurrentCharacter].getCost() > totalCash) {
                    drawSprite(gl, mBuyButtonOff, mCanvasWidth / 2 + 3, LEFT, mCanvasHeight - 339, BOTTOM, 0, 1, 1, false);
                } else if (buyButtonOn)
                    drawSprite(gl, mBuyButtonOn, mCanvasWidth / 2 + 3, LEFT, mCanvasHeight - 339, BOTTOM, 0, 1, 1, false);
                else
                    drawSprite(gl, mBuyButton, mCanvasWidth / 2 + 3, LEFT, mCanvasHeight - 339, BOTTOM, 0, 1, 1, false);
                break;
            case MODE_EXTRAS:
                textRenderer.drawString(gl, mCanvasWidth / 2, mCanvasHeight - 100, "Extras".toCharArray(), true, 1);

                if (mCurrentExtra > 0) {
                    if (leftArrowSubButtonOn)
                        drawSprite(gl, mArrowLeftOn, 28, MIDDLE, mCanvasHeight - 190, MIDDLE, 0, 1, 1, false);
                    else
                        drawSprite(gl, mArrowLeft, 28, MIDDLE, mCanvasHeight - 190, MIDDLE, 0, 1, 1, false);
                }
                if (mCurrentExtra < extras.length - 1) {
                    if (rightArrowSubButtonOn)
                        drawSprite(gl, mArrowRightOn, mCanvasWidth - 28, MIDDLE, mCanvasHeight - 180, MIDDLE, 0, 1, 1, false);
                    else
                        drawSprite(gl, mArrowRight, mCanvasWidth - 28, MIDDLE, mCanvasHeight - 180, MIDDLE, 0, 1, 1, false);
                }

                textRenderer.drawString(gl, mCanvasWidth / 2, mCanvasHeight - 250,
                        extras[mCurrentExtra].getName().toCharArray(), true, 1,
                        false, true);
                hiresTextRenderer.drawString(gl, mCanvasWidth / 2 - 58, mCanvasHeight - 340,
                        ("" + extras[mCurrentExtra].getCost()).toCharArray(), false, 0.8f);
                drawSprite(gl, extras[mCurrentExtra].getImage(), mCanvasWidth / 2, MIDDLE,
                        mCanvasHeight - 190, MIDDLE, 0, 1, 1, false);

                if (extras[mCurrentExtra].getPurchased()) {
                    drawSprite(gl, mSoldout, mCanvasWidth / 2, MIDDLE, mCanvasHeight - 190, MIDDLE, 0, 1, 1, false);
                    drawSprite(gl, mBuyButtonOff, mCanvasWidth / 2 + 3, LEFT, mCanvasHeight - 339, BOTTOM, 0, 1, 1, false);
                } else if (extras[mCurrentExtra].getCost() > totalCash) {
                    drawSprite(gl, mBuyButtonOff, mCanvasWidth / 2 + 3, LEFT, mCanvasHeight - 339, BOTTOM, 0, 1, 1, false);
                } else if (buyButtonOn)
                    drawSprite(gl, mBuyButtonOn, mCanvasWidth / 2 + 3, LEFT, mCanvasHeight - 339, BOTTOM, 0, 1, 1, false);
                else
                    drawSprite(gl, mBuyButton, mCanvasWidth / 2 + 3, LEFT, mCanvasHeight - 339, BOTTOM, 0, 1, 1, false);
                break;
        }

        if (backButtonOn)
            drawSprite(gl, mBackArrowOn, 35, MIDDLE, 35, MIDDLE, 0, 1, 1, false);
        else
            drawSprite(gl, mBackArrow, 35, MIDDLE, 35, MIDDLE, 0, 1, 1, false);

        drawSprite(gl, mBronze, mCanvasWidth - 150, MIDDLE, 35, MIDDLE, 0, 0.8f, 0.8f, false);
        // The cash figure is drawn with its baseline 3 units above the bottom edge, to the right
        // of the small medal.
        hiresTextRenderer.drawString(gl, mCanvasWidth - 120, 3, ("" + totalCash).toCharArray(), false, 1);
        tooltipRenderer.drawToolTip(gl, mCanvasWidth, mCanvasHeight, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //get the touch location
        float x = event.getX();
        float y = event.getY();

        //if we have to scale
        if (mWidth != 320) {
            x *= 320 / mWidth;
            y *= 320 / mWidth;
        }

        // While a tooltip is open, every touch goes to the tooltip renderer, so no shop button can
        // be pressed behind it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (tooltipRenderer.toolTipIsActive())
				tooltipRenderer.checkDownStatus(x, y, mCanvasWidth, mCanvasHeight); //check if the button has been pushed
			else
                handleShopInputScreenDownEvent(x, y);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
			if (tooltipRenderer.toolTipIsActive()) {
				boolean removed = tooltipRenderer.checkUpStatus(x, y, mCanvasWidth, mCanvasHeight); //check if the button has been pushed

				if (removed) {
                    // Once a tooltip is dismissed, the id of the current tooltip picks the next
                    // message in the chain 2 → 3 → 4 → 5 → 7. After 7, or after the extra tip 9,
                    // no new tooltip follows.
                    playSound(SOUND_CLICK2, false);

                    //show the next help message in the sequence
                    int id = tooltipRenderer.getCurrentToolTip().getId();
					switch (id) {
						case 2:
							ToolTip tt3 = new ToolTip(3,
									"Unlock characters in the shop by completing levels in classic and adventure mode.", -1, -1);
							tooltipRenderer.setTooltip(tt3);
							break;
						case 3:
							ToolTip tt4 = new ToolTip(4,
									"Unlock more accessories by saving animals in the adventure mode.", -1, -1);
							tooltipRenderer.setTooltip(tt4);
							break;
						case 4:
							ToolTip tt5 = new ToolTip(5,
									"Earn money by getting medals in classic and adventure mode.", -1, -1);
							tooltipRenderer.setTooltip(tt5);
							break;
                        case 5:
                            ToolTip tt7 = new ToolTip(7,
                                    "Once you have purchased items, equip them using the customize screen.", -1, -1);
                            tooltipRenderer.setTooltip(tt7);
                            break;
					}
				}
			} else
                handleShopInputScreen(x, y);

            //make sure that the buttons arent down any more
			rightArrowMainButtonOn = false;
			rightArrowSubButtonOn = false;
			leftArrowMainButtonOn = false;
			leftArrowSubButtonOn = false;
            backButtonOn = false;
            buyButtonOn = false;
        }

        return true;
    }

    /**
     * The tests run in order, so only one flag is set per press. A vertical band that holds no
     * arrow at the pressed x sets nothing.
     */
    private void handleShopInputScreenDownEvent(float x, float y) {
        //buy button
        if (y > 280 && y < 340 && x > mCanvasWidth / 2 && x < mCanvasWidth / 2 + 120)
            buyButtonOn = true;

        //back button
        else if (x < 70 && mCanvasHeight - y < 70)
            backButtonOn = true;

        //item arrows
        else if (y > 160 && y < 220) {
            // An arrow counts as hit within 64 logical units of either side edge.
            if (x > mCanvasWidth - 64)
                rightArrowSubButtonOn = true;
            else if (x < 64)
                leftArrowSubButtonOn = true;
        }

        //category arrows
        else if (y > 60 && y < 120) {
            if (x > mCanvasWidth - 64)
                rightArrowMainButtonOn = true;
            else if (x < 64)
                leftArrowMainButtonOn = true;
        }
    }

    /**
     * An action happens only if the matching flag was set on touch down and the release is still
     * inside the button's area, so sliding off a button cancels it. The item and category arrows
     * check the same bounds as drawFrame.
     */
    private void handleShopInputScreen(float x, float y) {
        //buy button pressed
        if (buyButtonOn && y > 280 && y < 350 && x > mCanvasWidth / 2 && x < mCanvasWidth / 2 + 120) {
            if (mMode == MODE_ACCESSORIES) {
                // Being bought already and being affordable are checked again here, because the
                // buy area takes a touch even while drawFrame shows the disabled button.
                if (!accessories[mCurrentAccessory].getPurchased() && accessories[mCurrentAccessory].getCost() <= totalCash) {

                    playSound(SOUND_CLICK2, false);

                    //store the result in the database
                    DbAdaptor db = new DbAdaptor(this.getContext());
                    db.open();
                    Profile p = db.getActiveProfile();
                    db.purchaseUnlockable(p, accessoryToUnlock.get(accessories[mCurrentAccessory]).getId());
                    db.close();

                    //modify the values in the game
                    totalCash -= accessories[mCurrentAccessory].getCost();
                    accessories[mCurrentAccessory].setPurchased(true);
                }
            } else if (mMode == MODE_CHARACTERS) {
                if (!characters[mCurrentCharacter].getPurchased() && characters[mCurrentCharacter].getCost() <= totalCash) {

                    playSound(SOUND_CLICK2, false);

                    //store the result in the database
                    DbAdaptor db = new DbAdaptor(this.getContext());
                    db.open();
                    Profile p = db.getActiveProfile();
                    db.purchaseUnlockable(p, characterToUnlock.get(characters[mCurrentCharacter]).getId());
                    db.close();

                    totalCash -= characters[mCurrentCharacter].getCost();
                    characters[mCurrentCharacter].setPurchased(true);
                }
            } else if (mMode == MODE_EXTRAS) {
                if (!extras[mCurrentExtra].getPurchased() && extras[mCurrentExtra].getCost() <= totalCash) {

                    playSound(SOUND_CLICK2, false);

                    //store the result in the database
                    DbAdaptor db = new DbAdaptor(this.getContext());
                    // This session stays open past the purchase so that the first-extra message
                    // flag can be written before close at the end of this block.
                    db.open();
                    Profile p = db.getActiveProfile();
                    db.purchaseUnlockable(p, extraToUnlock.get(extras[mCurrentExtra]).getId());

                    totalCash -= extras[mCurrentExtra].getCost();
                    extras[mCurrentExtra].setPurchased(true);

                    // The tip explaining where extras appear is shown only once, and it is stored
                    // as shown (message 1002) in the same session.
                    if (!haveShownExtraTutorial) {
                        ToolTip tt9 = new ToolTip(9,
                                "This extra is now available from the quick game menu.", -1, -1);
                        tooltipRenderer.setTooltip(tt9);
                        haveShownExtraTutorial = true;
                        db.setMessageStatus(p, 1002);
                    }

                    db.close();
                }
            }
        }

        //back button pressed
        else if (backButtonOn && x < 70 && mCanvasHeight - y < 70) {
            playSound(SOUND_CLICK2, false);
            finishUp();
        }

        //item arrows
        else if (y > 160 && y < 220) {
            if (rightArrowSubButtonOn && x > mCanvasWidth - 64) {
                if (mMode == MODE_ACCESSORIES) {
                    if (mCurrentAccessory < accessories.length - 1) {
                        mCurrentAccessory++;
                        playSound(SOUND_CLICK, 1.2f);
                    }
                } else if (mMode == MODE_CHARACTERS) {
                    if (mCurrentCharacter < characters.length - 1) {
                        mCurrentCharacter++;
                        playSound(SOUND_CLICK, 1.2f);
                    }
                } else if (mMode == MODE_EXTRAS) {
                    if (mCurrentExtra < extras.length - 1) {
                        mCurrentExtra++;
                        playSound(SOUND_CLICK, 1.2f);
                    }
                }
            } else if (leftArrowSubButtonOn && x < 64) {
                if (mMode == MODE_ACCESSORIES) {
                    if (mCurrentAccessory > 0) {
                        mCurrentAccessory--;
                        playSound(SOUND_CLICK, 0.9f);
                    }
                } else if (mMode == MODE_CHARACTERS) {
                    if (mCurrentCharacter > 0) {
                        mCurrentCharacter--;
                        playSound(SOUND_CLICK, 0.9f);
                    }
                } else if (mMode == MODE_EXTRAS) {
                    if (mCurrentExtra > 0) {
                        mCurrentExtra--;
                        playSound(SOUND_CLICK, 0.9f);
                    }
                }
            }
        }

        //category arrows
        else if (y > 60 && y < 120) {
            if (rightArrowMainButtonOn && x > mCanvasWidth - 64) {
                if (mMode < MODE_EXTRAS) {
                    mMode++;
                    playSound(SOUND_CLICK, 1.2f);
                }
            } else if (leftArrowMainButtonOn && x < 64) {
                if (mMode > MODE_ACCESSORIES) {
                    mMode--;
                    playSound(SOUND_CLICK, 0.9f);
                }
            }
        }

        //ring the bell
        else if (y < mCanvasHeight - 100 && y > mCanvasHeight - 150 && x > mCanvasWidth - 100)
            playSound(SOUND_BELL, false);
    }

    /**
     * Creates a pool of at most 4 streams on the music stream. load returns a sample id at once
     * while decoding continues in the background, so a sound played straight away may not be
     * heard.
     */
    protected void initSounds() {
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<Integer, Integer>();

        soundPoolMap.put(SOUND_CLICK, soundPool.load(this.getContext(), R.raw.whish, 1));
        soundPoolMap.put(SOUND_BELL, soundPool.load(this.getContext(), R.raw.dingding, 3));
        soundPoolMap.put(SOUND_CLICK2, soundPool.load(this.getContext(), R.raw.click, 2));
    }

    /**
     * Frees the pool's samples; releaseResources calls this.
     */
    public void stopSoundLoops() {
        if (soundPool != null)
            soundPool.release();
    }

    /**
     * mParent must really be a Shop, or the cast fails. Music is told to keep going before the
     * activity finishes.
     */
    public void finishUp() {
        //let the music keep playing
        ((Shop) mParent).setMusicContinues(true);
        //finish this activity
        mParent.finish();
    }

    /**
     * soundFXEnabled is read on each playSound call, but it affects initSounds only if it is set
     * before init runs.
     */
    public void setSound(boolean sfxEnabled, boolean musicEnabled) {
        this.soundFXEnabled = sfxEnabled;
        this.soundMusicEnabled = musicEnabled;
    }

    /**
     * BACK is always reported as handled, and leaves only once loading is done; any other key
     * returns false so the caller can process it.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (haveLoaded)
                finishUp();
            return true;
        }

        return false;
    }

    /**
     * Lets the host set the loaded flag directly, which controls whether BACK finishes the screen.
     */
    public void setLoaded(boolean loaded) {
        this.haveLoaded = loaded;
    }
}
