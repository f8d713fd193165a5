import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * El lienzo del juego: FishGame dibuja en su Graphics y lee de el las teclas.
 */
public final class GameScreen extends GameCanvas {

  public GameScreen() {
    super(true);
  }

  public Graphics getScreenGraphics() {
    return getGraphics();
  }

  /** La tecla 5 es FIRE, como dice el menu del juego, tambien donde el telefono no lo hace. */
  public int getGameAction(int keyCode) {
    return keyCode == KEY_NUM5 ? FIRE : super.getGameAction(keyCode);
  }
}
