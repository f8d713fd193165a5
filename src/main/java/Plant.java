/**
 * Una planta del fondo: una imagen quieta que se dibuja por encima del mapa.
 */
public final class Plant extends GameObject {

  public Plant(FishGame game) {
    super(game, "/planta.png", 16, 32);
    game.foreground.addElement(this);
  }
}
