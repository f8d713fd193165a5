/**
 * El buceador. FishGame cambia su velocidad con las flechas; aqui se mueve, lleva un objeto y
 * mueve la camara.
 */
public final class Diver extends GameObject {

  /** Parte de la velocidad que el agua quita en cada frame. */
  private static final double DRAG = 0.01;
  /** Cada cuantos frames suelta una burbuja. */
  private static final int BREATH_TICKS = 40;

  /** El objeto que lleva, o null. */
  Item held;
  /** Si FIRE estaba pulsado en el frame anterior, y si lo esta en este. */
  private boolean firing;
  private boolean fired;
  private int breath;

  public Diver(FishGame game) {
    super(game, "/buzo.png", 32, 16);
  }

  /** Called on every frame while FIRE is held: only the first frame of a press acts. */
  public void fire() {
    if (!firing) {
      if (held != null) {
        held.grounded = false;
        held = null;
      } else {
        for (int i = 0; i < game.items.size() && held == null; i++) {
          Item item = (Item) game.items.elementAt(i);
          if (touches(item)) {
            held = item;
          }
        }
      }
    }
    fired = true;
  }

  public void update(int ticks) {
    firing = fired;
    fired = false;
    Position p = getPosition();
    double load = game.speedFactor * (held == null ? 1.0 : 20.0 / (20 + held.weight));
    p.dx *= 1 - DRAG;
    p.dy *= 1 - DRAG;

    double x = p.x + p.dx * load;
    if (x < 0 || x > game.mapWidth - width || hitsTile(x, p.y)) {
      p.dx = 0;
    } else {
      p.x = x;
    }
    double y = p.y + p.dy * load;
    if (y < game.waterOffset) {
      y = game.waterOffset;
      p.dy = 0;
    }
    if (y > game.mapHeight - height || hitsTile(p.x, y)) {
      p.dy = 0;
    } else {
      p.y = y;
    }

    if (held != null && p.y <= game.waterOffset) {
      game.score += held.value;
      game.items.removeElement(held);
      game.foreground.removeElement(held);
      game.showMessage(held.name, "+" + held.value + " puan", 2000);
      held = null;
    }

    if (++breath >= BREATH_TICKS) {
      breath = 0;
      Bubble bubble = new Bubble(game);
      bubble.getPosition().x = p.x + width / 2;
      bubble.getPosition().y = p.y;
    }

    game.cameraX = Math.max(0, Math.min((int) p.x + width / 2 - game.screenWidth / 2, game.mapWidth - game.screenWidth));
    game.cameraY = Math.max(0, Math.min((int) p.y + height / 2 - game.screenHeight / 2, game.mapHeight - game.screenHeight));
  }
}
