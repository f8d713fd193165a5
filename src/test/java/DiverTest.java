/*
 * Drives a level-1 game from Phone.play by holding keys through Phone.hold, which runs one
 * game.update per frame, and checks how the diver swims, stops at tiles and at the surface,
 * breathes bubbles, moves the camera, and takes, drops and scores the second item of game.items.
 * JUnit builds a new instance for each test, so each test starts its own game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The diver on level 1, whose map has its first tiles at y 232: the floor from x 0 to 48 starts at
 * y 328, and under the amphora at x 355 at y 344.
 */
public class DiverTest {

  private final FishGame game;
  private final Diver diver;
  private final Position at;
  private final Item amphora;

  public DiverTest() throws Exception {
    game = Phone.play(1);
    diver = game.diver;
    at = diver.getPosition();
    amphora = (Item) game.items.elementAt(1);
  }

  /**
   * Reads the game's private canvas field and asks it which key code stands for the game action,
   * so the arrows follow the emulator's own key mapping.
   */
  private int key(int gameAction) throws Exception {
    return ((Canvas) Phone.read(game, FishGame.class, "canvas")).getKeyCode(gameAction);
  }

  /** Puts the diver over the amphora and takes it with 5. */
  private void takeTheAmphora() throws Exception {
    // The diver's 32 by 16 rectangle then spans x 347 to 379 and y 320 to 336, over the amphora,
    // so touches finds it.
    at.x = 347;
    at.y = 320;
    // Three frames of 5 take the amphora just once, because fire acts only while firing, copied
    // from the last frame's fired, is false.
    Phone.hold(game, Canvas.KEY_NUM5, 3);
    assertEquals(amphora, diver.held);
    // MicroEmulator still reports a key at the first read after it is let go.
    game.update();
    game.update();
  }

  @Test
  public void holdingRightSwimsRightTheCameraFollowsAndTheDiverBreathesBubbles() throws Exception {
    // y 100 keeps the diver's 16 pixels well above the first tiles at y 232.
    at.y = 100;
    double x = at.x;
    long start = System.currentTimeMillis();
    Phone.hold(game, key(Canvas.RIGHT), 41);
    // 41 frames leave 40 waits between them, and each frame of the game lasts at least 50 ms.
    assertTrue(System.currentTimeMillis() - start >= 40 * 50);
    assertTrue(at.x > x + 10);
    // The camera is not clamped here, so the diver's centre minus half the screen gives cameraX
    // directly.
    assertEquals((int) at.x + diver.width / 2 - game.screenWidth / 2, game.cameraX);
    assertEquals(1, game.bubbles.size());
    GameObject bubble = (GameObject) game.bubbles.elementAt(0);
    assertTrue(bubble.getPosition().y < at.y);
    // Bubble.update removes a bubble once it reaches waterOffset, and updateAll walks backwards,
    // so that removal is safe during the loop.
    for (int i = 0; i < 100; i++) {
      SpriteUtil.updateAll(game.bubbles, 0);
    }
    assertEquals(0, game.bubbles.size());
  }

  @Test
  public void theDiverStopsAtASolidTileAndAtTheSurface() throws Exception {
    // From x 8 to 40 the diver lies over the floor from x 0 to 48; its bottom starts at 327 and
    // can't pass 328.
    at.x = 8;
    at.y = 311;
    Phone.hold(game, key(Canvas.DOWN), 30);
    assertTrue(at.y + diver.height > 327 && at.y + diver.height <= 328);
    at.y = 34;
    Phone.hold(game, key(Canvas.UP), 30);
    assertEquals(game.waterOffset, at.y, 0);
    assertEquals(0, at.dy, 0);
  }

  @Test
  public void fireTakesAnItemAndBringingItUpScoresIt() throws Exception {
    takeTheAmphora();
    // Close to the surface, so the first frames bring the amphora to waterOffset, where update
    // adds its value and removes it.
    at.y = 33;
    Phone.hold(game, key(Canvas.UP), 15);
    assertEquals(100, game.score);
    assertNull(diver.held);
    assertFalse(game.items.contains(amphora) || game.foreground.contains(amphora));
    assertEquals("değerli taş", Phone.read(game, FishGame.class, "message"));
    assertEquals("+100 puan", Phone.read(game, FishGame.class, "subMessage"));
  }

  @Test
  public void fireWhileHoldingLetsGoAndTheItemSinksToATile() throws Exception {
    takeTheAmphora();
    // takeTheAmphora's two updates after the release leave firing false, so this single press lets
    // go and sets grounded false.
    Phone.hold(game, Canvas.KEY_NUM5, 1);
    assertNull(diver.held);
    for (int i = 0; i < 20; i++) {
      game.update();
    }
    Position p = amphora.getPosition();
    assertTrue(amphora.grounded);
    assertTrue(p.y + amphora.height > 343 && p.y + amphora.height <= 344);
  }

  @Test
  public void fireWithNothingInReachChangesNothing() throws Exception {
    // The diver stays where Phone.play left it, away from every item, so FIRE finds nothing to
    // take.
    double y = amphora.getPosition().y;
    Phone.hold(game, Canvas.KEY_NUM5, 3);
    assertNull(diver.held);
    assertEquals(3, game.items.size());
    assertTrue(amphora.grounded);
    assertEquals(y, amphora.getPosition().y, 0);
  }
}
