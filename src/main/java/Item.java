/**
 * Algo que el buceador puede recoger y subir a la superficie para ganar sus puntos.
 */
public final class Item extends GameObject {

  /** Pixeles por frame que baja al hundirse, antes de speedFactor. */
  private static final double SINK_SPEED = 1.0;

  String name;
  int value;
  /** Cuanto frena al buceador que lo lleva. */
  int weight;
  /** Si descansa sobre un tile; si no, se hunde. */
  boolean grounded;

  public Item(FishGame game, String image, int width, int height, String name, int value, int weight) {
    super(game, image, width, height);
    this.name = name;
    this.value = value;
    this.weight = weight;
    game.items.addElement(this);
    game.foreground.addElement(this);
  }

  public void update(int ticks) {
    Position p = getPosition();
    if (game.diver.held == this) {
      // Lo lleva en el fondo del rectangulo del buceador, que nunca toca un tile.
      Position diver = game.diver.getPosition();
      p.x = diver.x + (game.diver.width - width) / 2;
      p.y = diver.y + game.diver.height - height;
    } else if (!grounded) {
      double y = p.y + SINK_SPEED * game.speedFactor;
      if (hitsTile(p.x, y)) {
        grounded = true;
      } else {
        p.y = y;
      }
    }
  }
}
