import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * El MIDlet: crea la pantalla y el juego, los muestra, hace correr el juego en su propio hilo y
 * pone la musica.
 */
public final class FishMIDlet extends MIDlet implements Runnable {

  GameScreen screen;
  FishGame game;
  Player music;

  protected void startApp() {
    if (game != null) {
      return;
    }
    screen = new GameScreen();
    game = new FishGame(screen);
    Display.getDisplay(this).setCurrent(screen);
    new Thread(this).start();
    try {
      music = Manager.createPlayer(getClass().getResourceAsStream("/musica.mid"), "audio/midi");
      music.addPlayerListener(game);
      music.start();
    } catch (IOException e) {
      throw new RuntimeException("Müzik yüklenemedi: " + e);
    } catch (MediaException e) {
      throw new RuntimeException("Müzik çalınamadı: " + e);
    }
  }

  /**
   * A short pause after each update lets the phone's own threads (keys, painting, sound) run, and
   * makes the menu's 20-tick key delay last longer than a key press. Phase 3 keeps its 50 ms
   * frames: SpriteUtil counts this pause as part of the frame's work.
   */
  public void run() {
    while (true) {
      game.update();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
      }
    }
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }
}
