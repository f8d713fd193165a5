import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.game.TiledLayer;

/**
 * Carga un mapa de texto: una linea por fila de celdas y un caracter por celda, 0 para el agua y
 * n para el tile n de la imagen de tiles.
 */
public final class MapLoader {

  public static TiledLayer load(String map, String tiles, int cellSize) {
    Vector rows = new Vector();
    try {
      InputStream in = MapLoader.class.getResourceAsStream(map);
      if (in == null) {
        throw new IOException("bulunamadı");
      }
      StringBuffer row = new StringBuffer();
      for (int c = in.read(); c != -1; c = in.read()) {
        if (c == '\n') {
          rows.addElement(row.toString());
          row.setLength(0);
        } else if (c != '\r') {
          row.append((char) c);
        }
      }
      in.close();
      if (row.length() > 0) {
        rows.addElement(row.toString());
      }
    } catch (IOException e) {
      throw new RuntimeException("Harita yüklenemedi. " + map + ": " + e);
    }
    int columns = ((String) rows.elementAt(0)).length();
    TiledLayer layer = new TiledLayer(columns, rows.size(), SpriteUtil.loadImage(tiles), cellSize, cellSize);
    for (int y = 0; y < rows.size(); y++) {
      String line = (String) rows.elementAt(y);
      for (int x = 0; x < columns; x++) {
        layer.setCell(x, y, line.charAt(x) - '0');
      }
    }
    return layer;
  }
}
