/**
 * Posicion de un objeto en coordenadas del mapa y su velocidad en pixeles por frame.
 */
public final class Position {
  double x;
  double y;
  double dx;
  double dy;
}
