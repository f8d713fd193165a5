import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Un poco de trabajo comun: el azar, la medida del frame, las imagenes y las listas de objetos.
 */
public final class SpriteUtil {

  /** Largo del frame de la fase 3 de FishGame, en milisegundos. */
  static final int FRAME_MILLIS = 50;

  Random random = new Random();
  private long frameStart;
  private long elapsed;

  /**
   * Marks the end of a frame's own work. The next frame starts when FishGame's sleep ends, that
   * is, when what is left of the 50 ms frame has passed, or now if nothing is left.
   */
  public void advance() {
    long now = System.currentTimeMillis();
    elapsed = now - frameStart;
    frameStart = Math.max(now, frameStart + FRAME_MILLIS);
  }

  /** Lo que tardo el trabajo del ultimo frame, sin la espera. */
  public long elapsedMillis() {
    return elapsed;
  }

  static Image loadImage(String path) {
    try {
      return Image.createImage(path);
    } catch (IOException e) {
      throw new RuntimeException("Resim yüklenemedi. " + path + ": " + e);
    }
  }

  /** Updates from the end, so an object may remove itself from the list. */
  public static void updateAll(Vector objects, int ticks) {
    for (int i = objects.size() - 1; i >= 0; i--) {
      ((GameObject) objects.elementAt(i)).update(ticks);
    }
  }

  public static void paintAll(Vector objects, Graphics g) {
    for (int i = 0; i < objects.size(); i++) {
      ((GameObject) objects.elementAt(i)).render(g);
    }
  }
}
