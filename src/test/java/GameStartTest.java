/*
 * Runs the MIDlet in MicroEmulator through Phone.midlet, which starts it only once, so all the
 * tests share one game on its own thread. The methods run in name order because each one goes on
 * from the state the last one left: a leaves the startup screen, b works the level menu and starts
 * a level, c waits for the music.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The MIDlet as MicroEmulator runs it: its start, its level menu and its music. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameStartTest {

  private final FishMIDlet midlet = Phone.midlet();
  private final GameScreen screen = midlet.screen;

  /**
   * Keeps the key down while the MIDlet's thread runs frames, polling the game's private int field
   * by reflection for up to 5 s.
   */
  private void pressUntil(int keyCode, final String name, final int value) throws Exception {
    Phone.press(keyCode);
    assertTrue(name + " " + value, Phone.waitFor(new Phone.Condition() {
      public boolean holds() throws Exception {
        return Phone.field(midlet.game, name) == value;
      }
    }, 5000));
    Phone.release(keyCode);
  }

  @Test
  public void a_startShowsTheStartupScreenAndRunsTheGame() throws Exception {
    assertEquals(screen, Phone.firstShown);
    Phone.show(screen);
    assertTrue(Phone.waitFor(new Phone.Condition() {
      public boolean holds() throws Exception {
        // The startup screen is the one that paints 0x105080 at the corner.
        return Phone.pixel(screen, 0, 0) == 0x105080;
      }
    }, 5000));
    pressUntil(Canvas.KEY_NUM5, "phase", 1);
  }

  @Test
  public void b_menuPicksALevelAndFireStartsIt() throws Exception {
    Phone.show(screen);
    int up = screen.getKeyCode(Canvas.UP);
    int down = screen.getKeyCode(Canvas.DOWN);
    // A 300 ms press of down at level 1 still leaves the level at 1.
    Phone.press(down);
    Thread.sleep(300);
    Phone.release(down);
    assertEquals(1, Phone.field(midlet.game, "level"));
    pressUntil(up, "level", 2);
    pressUntil(up, "level", 3);
    pressUntil(down, "level", 2);
    // FIRE in the menu starts the chosen level 2, which moves to phase 3.
    pressUntil(Canvas.KEY_NUM5, "phase", 3);
    assertEquals(57, midlet.game.tileMap.getColumns());
  }

  @Test
  public void c_musicPlaysToItsEndAndIsFreed() throws Exception {
    assertTrue(Phone.waitFor(new Phone.Condition() {
      public boolean holds() {
        // A Player whose resources were deallocated falls back to REALIZED; the test waits up to
        // 10 s for that.
        return midlet.music.getState() == Player.REALIZED;
      }
    }, 10000));
  }
}
