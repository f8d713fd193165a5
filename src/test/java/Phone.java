import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once, the way MicroEmulator does, and works the phone's keys and screen.
 */
final class Phone {

  private static FishMIDlet midlet;
  /** What the phone showed right after the MIDlet started. */
  static Object firstShown;

  static synchronized FishMIDlet midlet() {
    if (midlet == null) {
      Headless.main(new String[] {"--appclassloader", "system", "FishMIDlet"});
      midlet = (FishMIDlet) MIDletBridge.getCurrentMIDlet();
      firstShown = Display.getDisplay(midlet).getCurrent();
    }
    return midlet;
  }

  /** Shows the canvas, so the phone's keys go to it. */
  static void show(final Canvas canvas) throws Exception {
    final Display display = Display.getDisplay(midlet());
    display.setCurrent(canvas);
    waitFor(new Condition() {
      public boolean holds() {
        return display.getCurrent() == canvas && canvas.isShown();
      }
    }, 5000);
  }

  /** Presses a key of the phone: Canvas.KEY_NUM5 is FIRE, canvas.getKeyCode(Canvas.UP) an arrow. */
  static void press(int keyCode) {
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
  }

  static void release(int keyCode) {
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
  }

  /** Holds a key while the game runs frames, until a private int field of it has the value. */
  static void hold(FishGame game, int keyCode, String name, int value) throws Exception {
    press(keyCode);
    for (int i = 0; field(game, name) != value; i++) {
      if (i > 2000) {
        throw new AssertionError(name + " never became " + value);
      }
      game.update();
    }
    release(keyCode);
  }

  /** Holds a key for some frames of the game. */
  static void hold(FishGame game, int keyCode, int frames) {
    press(keyCode);
    for (int i = 0; i < frames; i++) {
      game.update();
    }
    release(keyCode);
  }

  /** A game of its own, on a screen of its own that the phone shows, started at a level from its menu. */
  static FishGame play(int level) throws Exception {
    midlet();
    GameScreen screen = new GameScreen();
    FishGame game = new FishGame(screen);
    show(screen);
    hold(game, Canvas.KEY_NUM5, "phase", 1);
    hold(game, screen.getKeyCode(Canvas.UP), "level", level);
    hold(game, Canvas.KEY_NUM5, "phase", 3);
    return game;
  }

  /** The colour of a pixel of what the canvas last drew. */
  static int pixel(GameScreen screen, int x, int y) throws Exception {
    int[] rgb = new int[1];
    ((Image) read(screen, javax.microedition.lcdui.game.GameCanvas.class, "offscreenBuffer")).getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xffffff;
  }

  /** A private int field of the game, such as level or phase. */
  static int field(FishGame game, String name) throws Exception {
    return ((Integer) read(game, FishGame.class, name)).intValue();
  }

  static Object read(Object owner, Class type, String name) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  /** Waits up to the given time for a condition, polling it. */
  static boolean waitFor(Condition condition, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!condition.holds()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      Thread.sleep(1);
    }
    return true;
  }

  interface Condition {
    boolean holds() throws Exception;
  }
}
