import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Base comun de lo que se mueve o se dibuja en el mapa: posicion, tamano e imagen.
 */
public class GameObject {

  FishGame game;
  int width;
  int height;
  Image image;
  private Position position = new Position();

  GameObject(FishGame game, String imagePath, int width, int height) {
    this.game = game;
    this.width = width;
    this.height = height;
    image = SpriteUtil.loadImage(imagePath);
  }

  public Position getPosition() {
    return position;
  }

  public void update(int ticks) {
  }

  public void render(Graphics g) {
    g.drawImage(image, (int) position.x, (int) position.y, Graphics.TOP | Graphics.LEFT);
  }

  /** Si los rectangulos de los dos objetos se tocan. */
  boolean touches(GameObject other) {
    Position p = other.getPosition();
    return position.x < p.x + other.width && p.x < position.x + width
        && position.y < p.y + other.height && p.y < position.y + height;
  }

  /** Si el objeto, puesto en (x, y), tocaria alguna celda no vacia del mapa de tiles. */
  boolean hitsTile(double x, double y) {
    TiledLayer map = game.tileMap;
    int cellWidth = map.getCellWidth();
    int cellHeight = map.getCellHeight();
    int firstCol = Math.max(0, (int) Math.floor((x - map.getX()) / cellWidth));
    int lastCol = Math.min(map.getColumns(), (int) Math.ceil((x + width - map.getX()) / cellWidth));
    int firstRow = Math.max(0, (int) Math.floor((y - map.getY()) / cellHeight));
    int lastRow = Math.min(map.getRows(), (int) Math.ceil((y + height - map.getY()) / cellHeight));
    for (int row = firstRow; row < lastRow; row++) {
      for (int col = firstCol; col < lastCol; col++) {
        if (map.getCell(col, row) != 0) {
          return true;
        }
      }
    }
    return false;
  }
}
