import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Un pez que nada de lado a lado y sube y baja un poco. La imagen mira a la derecha.
 */
public final class Fish extends GameObject {

  String name;
  /** Pixeles por frame de lado, antes de speedFactor. */
  double speed;
  /** Pixeles por frame arriba o abajo, antes de speedFactor. */
  double verticalSpeed;
  /** Cada cuantos frames se da la vuelta. */
  int moveTicks;
  /** Si rangeHigh es mayor que rangeLow, el pez se da la vuelta al salir de ese tramo de x. */
  int rangeLow;
  int rangeHigh;
  /** Si se da la vuelta ante los tiles del mapa en vez de atravesarlos. */
  boolean avoidsTiles;
  /** 1 si nada a la derecha, -1 a la izquierda; drift, 1 si baja, -1 si sube. */
  int direction = 1;
  int drift = 1;
  private int ticksSinceTurn;

  public Fish(FishGame game, String image, int width, int height, String name, boolean avoidsTiles) {
    super(game, image, width, height);
    this.name = name;
    this.avoidsTiles = avoidsTiles;
    game.fishes.addElement(this);
  }

  public void update(int ticks) {
    Position p = getPosition();
    double x = p.x + direction * speed * game.speedFactor;
    double y = p.y + drift * verticalSpeed * game.speedFactor;
    if (++ticksSinceTurn >= moveTicks
        || (rangeHigh > rangeLow && (x < rangeLow || x > rangeHigh))
        || (avoidsTiles && hitsTile(x, y))) {
      direction = -direction;
      drift = -drift;
      ticksSinceTurn = 0;
      return;
    }
    p.x = x;
    p.y = y;
  }

  public void render(Graphics g) {
    Position p = getPosition();
    g.drawRegion(image, 0, 0, width, height, direction < 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
        (int) p.x, (int) p.y, Graphics.TOP | Graphics.LEFT);
  }
}
