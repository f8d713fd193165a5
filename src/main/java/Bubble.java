/**
 * Una burbuja que suelta el buceador: sube y desaparece en la superficie.
 */
public final class Bubble extends GameObject {

  /** Pixeles por frame que sube, antes de speedFactor. */
  private static final double RISE_SPEED = 1.0;

  public Bubble(FishGame game) {
    super(game, "/burbuja.png", 4, 4);
    game.bubbles.addElement(this);
  }

  public void update(int ticks) {
    Position p = getPosition();
    p.y -= RISE_SPEED * game.speedFactor;
    if (p.y <= game.waterOffset) {
      game.bubbles.removeElement(this);
    }
  }
}
