/*
 * Runs a diving game on a MIDP GameCanvas as a phase machine, one step per call to update: a
 * startup screen, a level picker, level loading, the frame loop and a level-end step. loadLevel
 * empties the shared vectors, loads the tile map for the chosen level and places the diver,
 * plants, fish and items in map pixels. It uses topSurfaceY and bottomSurfaceY to set objects onto
 * the tiles and spawnFish to scatter small fish into open water. During play each frame reads the
 * keys, updates the diver and the sprite vectors, draws through render with the camera offset, and
 * sleeps out the rest of the frame. Reaching targetScore ends the level; once the message timer
 * runs out the next level loads, and after level 8 play returns to the startup screen.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Juego principal de buceador. Se encarga de cargar los mapas y crear los objetos del juego.
 */
public final class FishGame implements PlayerListener {

  /**
   * Canvas size in pixels, read once in the constructor. Screen text is centered on half of these
   * values, and render fills and tiles the water across this area.
   */
  int screenWidth;
  int screenHeight;
  /**
   * Size of the playing area in map pixels: the tile map's width, and its height plus the surfaceY
   * + waterOffset band above it. Random placement draws x and y below these bounds, so each must
   * exceed the width or height of whatever is placed, or nextInt throws.
   */
  int mapWidth;
  int mapHeight;
  /**
   * Top-left corner of the view in map pixels. render shifts all world drawing by its negation,
   * and loadLevel resets it to 0,0 at the start of every level.
   */
  int cameraX;
  int cameraY;

  /** Nosotros mismos :-) */
  Diver diver;

  /** Los obstaculos del mapa */
  TiledLayer tileMap;
  /** Todos los objetos que pueden ser recogidos */
  Vector items;
  /** Todo lo que se dibuja por encima del mapa */
  Vector foreground;
  /** Las burbujas del agua se capturan aquí */
  Vector bubbles;
  /** Todos los peces son objetos Fish */
  Vector fishes;
  
  /** Un poco de trabajo comun, imagen, etc. */
  SpriteUtil sprites;

  /** Controla si se ha llegado a la meta de un nivel */
  int score;
  /** Puntos necesarios para pasar el nivel */
  int targetScore;

  /** Controla la historia del juego */
  private int phase;
  /**
   * Counts update calls within the current phase. Phase 0 treats 0 as "startup screen not drawn
   * yet". Phase 1 uses it as a key-repeat delay capped at 20.
   */
  private int phaseTicks;

  public double speedFactor = 0.8;

  /** Donde empiezan los tiles del mapa */
  private int surfaceY;
  private Image waterImage;
  /**
   * Half the water image's height. The tile map starts this far below surfaceY, and the diver
   * starts at this y on every level.
   */
  int waterOffset;
  /** Mensaje mostrado en pantalla */
  private String message;
  private String subMessage;
  /**
   * Frames left for the on-screen message. render draws the message while this is positive and
   * lowers it by one per call; phase 4 waits for it to reach 0.
   */
  private int messageTicks;
  /** Numero de nivel */
  private int level;
  
  private String pendingText;
  
  /**
   * Font used for the message and sub-message lines in render. The level-select screen uses the
   * Graphics default font instead.
   */
  private Font font;
  
  /**
   * Source of the screen Graphics, the key states and flushGraphics for every phase.
   */
  private GameScreen canvas;

  /**
   * Reads the screen size first, because later code sizes the water tiling and text layout from
   * it. The diver is created once here and reused across levels; loadLevel only moves it and
   * clears what it holds.
   */
  public FishGame(GameScreen canvas) {
    this.canvas = canvas;
    screenHeight = canvas.getHeight();
    screenWidth = canvas.getWidth();

    sprites = new SpriteUtil();
    diver = new Diver(this);

    try {
      // A missing water image makes the constructor throw a RuntimeException, so no FishGame
      // exists without waterImage. render and waterOffset rely on that.
      waterImage = Image.createImage( "/agua.png" );
    } catch ( IOException e ) {
			throw new RuntimeException( "Resim yüklenemedi. /imagenAgua.png: " + e );
    }
    
    waterOffset = waterImage.getHeight() / 2;
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    fishes = new Vector();
    items = new Vector();
    foreground = new Vector();
    bubbles = new Vector();

    // Starts on the startup screen with level 1 preselected in the picker.
    phase = 0;
    phaseTicks = 0;
    level = 1;
    
    pendingText = null;
  }

  /**
   * Rebuilds the world for the current level. Every branch follows the same pattern: set
   * targetScore and surfaceY, load the map, place it at y = surfaceY + waterOffset, derive
   * mapWidth and mapHeight, reset the camera, and then create that level's objects. A level
   * outside 1..8 matches no case, leaves the previous map and sizes in place, and still resets the
   * score and shows the message.
   */
  private void loadLevel() {
	  
    // Clears what the diver holds so no object from the previous level is carried over.
    diver.held = null;
    bubbles.removeAllElements();
    foreground.removeAllElements();
    fishes.removeAllElements();
    items.removeAllElements();
    // Requests garbage collection after the vectors are emptied and before the new map and images
    // are loaded.
    System.gc();
    
    switch (level) {
      case 1:
        targetScore = 300;
        surfaceY = 200;
        // Every level uses 16 px tiles from the same tile image; only the map file changes.
        tileMap = MapLoader.load("/mapas/Mapa1.map", "/mapas/Tiles.png", 16);
        // Map pixel y of the first tile row is surfaceY + waterOffset. topSurfaceY, bottomSurfaceY
        // and spawnFish all add the same offset when turning rows into y values.
        tileMap.setPosition(0, surfaceY + waterOffset);
        mapWidth = tileMap.getWidth();
        // Example: a map 20 rows of 16 px tall, with surfaceY 200 and waterOffset 32, gives
        // mapHeight 320 + 200 + 32 = 552.
        mapHeight = tileMap.getHeight() + surfaceY + waterOffset;
        cameraX = 0;
        cameraY = 0;
        diver.getPosition().x = 100;
        // The diver starts at y = waterOffset, which is half the water image's height.
        diver.getPosition().y = waterOffset;
        for ( int i= 0; i < 5; ++i ) {
          Plant plant = new Plant(this);
          plant.getPosition().x = sprites.random.nextInt(mapWidth-plant.width);
          // Samples the surface under the plant's center, then raises the plant by 85% of its
          // height, so its lower 15% sinks below the tile top. For a 20 px tall plant over a
          // surface at 312, y = 312 - 17 = 295.
          plant.getPosition().y = topSurfaceY((int) plant.getPosition().x+plant.width/2) - plant.height *0.85;
        }
        for (int i = 0; i < 30; i++) {
          spawnFish();
        }
        Fish pezVerde = new Fish(this, "/pezverde.png", 32, 16, "yeşil balık", false);
        pezVerde.getPosition().x = 618;
        pezVerde.getPosition().y = 322;
        pezVerde.verticalSpeed = 0.0;
        pezVerde.moveTicks = 500;
        Fish pezAzul = new Fish(this, "/pezazul.png", 64, 16, "köpek balığı", false);
        pezAzul.getPosition().x = 550;
        pezAzul.getPosition().y = 122;
        pezAzul.verticalSpeed = 0.0;
        pezAzul.speed = 1;
        pezAzul.moveTicks = 250;
        pezAzul.rangeLow = 500;
        pezAzul.rangeHigh = 800;
        Item anfora2 = new Item(this, "/anfora.png", 16, 16, "değerli taş", 100, 10);
        anfora2.getPosition().x = 615;
        // Items sit with their bottom edge on the top tile of their column. If x falls outside the
        // map, topSurfaceY returns -1 and the item ends up above the map.
        anfora2.getPosition().y = topSurfaceY((int)anfora2.getPosition().x) - anfora2.height;
        anfora2.grounded = true;

        Item anfora3 = new Item(this, "/anfora.png", 16, 16, "değerli taş", 100, 10);
        anfora3.getPosition().x = 355;
        anfora3.getPosition().y = topSurfaceY((int)anfora3.getPosition().x) - anfora3.height;
        anfora3.grounded = true;
         
         Item anfora4 = new Item(this, "/anfora.png", 16, 16, "değerli taş", 100, 10);
         anfora4.getPosition().x = 745;
         anfora4.getPosition().y = topSurfaceY((int)anfora4.getPosition().x) - anfora4.height;
         anfora4.grounded = true;
        
        break;

      case 2:
        targetScore = 30000;
        surfaceY = 300;
        tileMap = MapLoader.load("/mapas/Barco.map", "/mapas/Tiles.png", 16);
        tileMap.setPosition(0, surfaceY + waterOffset);
        mapWidth = tileMap.getWidth();
        mapHeight = tileMap.getHeight() + surfaceY + waterOffset;
        cameraX = 0;
        cameraY = 0;
        diver.getPosition().x = 100;
        diver.getPosition().y = waterOffset;
        for ( int i= 0; i < 5; ++i ) {
          Plant plant = new Plant(this);
          plant.getPosition().x = sprites.random.nextInt(mapWidth-plant.width);
          plant.getPosition().y = topSurfaceY((int) plant.getPosition().x+plant.width/2) - plant.height *0.85;
        }
        for (int i = 0; i < 30; i++) {
          spawnFish();
        }
        Fish pezVerde2 = new Fish(this, "/pezverde.png", 32, 16, "yeşil balık", false);
        pezVerde2.getPosition().x = 650;
        pezVerde2.getPosition().y = 350;
        pezVerde2.verticalSpeed = 0.5;
        pezVerde2.speed = 1;
        pezVerde2.moveTicks = 250;
        pezVerde2.rangeLow = 600;
        pezVerde2.rangeHigh = 785;
        Fish pezAzul2 = new Fish(this, "/pezazul.png", 64, 16, "mavi balık", false);
        pezAzul2.getPosition().x = 750;
        pezAzul2.getPosition().y = 260;
        pezAzul2.verticalSpeed = 0.5;
        pezAzul2.speed = 2;
        pezAzul2.moveTicks = 250;
        pezAzul2.rangeLow = 600;
        pezAzul2.rangeHigh = 900;
        Fish cazador = new Fish(this, "/pezazul.png", 64, 16, "mavi balık", false);
        cazador.getPosition().x = 600;
        cazador.getPosition().y = 150;
        cazador.verticalSpeed = 0.5;
        cazador.speed = 2;
        cazador.moveTicks = 250;
        cazador.rangeLow = 400;
        cazador.rangeHigh = 700;
        Item calavera = new Item(this, "/calavera.png", 8, 8, "zehirli balık", 0, 1);
        calavera.getPosition().x = 110;
        calavera.getPosition().y = topSurfaceY((int)calavera.getPosition().x) - calavera.height;
        calavera.grounded = true;
        
        Item calavera2 = new Item(this, "/calavera.png", 8, 8, "zehirli balık", 0, 1);
        calavera2.getPosition().x = 875;
        calavera2.getPosition().y = topSurfaceY((int)calavera2.getPosition().x) - calavera2.height;
        calavera2.grounded = true;

        Item darbogas = new Item(this, "/hueso.png", 8, 4, "darboğaz", 0, 1);
        darbogas.getPosition().x = 544;
        darbogas.getPosition().y = topSurfaceY((int)darbogas.getPosition().x) - darbogas.height;
        darbogas.grounded = true;
        
        Item oro = new Item(this, "/lingoteoro.png", 8, 4, "zümrüt", 10000, 10);
        oro.getPosition().x = 664;
        oro.getPosition().y = topSurfaceY((int)oro.getPosition().x) - oro.height; 
        oro.grounded = true;
        
        Item oro2 = new Item(this, "/lingoteoro.png", 8, 4, "zümrüt", 10000, 10);
        oro2.getPosition().x = 710;
        oro2.getPosition().y = topSurfaceY((int)oro2.getPosition().x) - oro2.height;  
        oro2.grounded = true;
        
        Item oro3 = new Item(this, "/lingoteoro.png", 8, 4, "zümrüt", 10000, 10);
        oro3.getPosition().x = 843;
        oro3.getPosition().y = topSurfaceY((int)oro3.getPosition().x) - oro3.height; 
        oro3.grounded = true;
        
        break;

      case 3:
        targetScore = 10000;
        surfaceY = 250;
        tileMap = MapLoader.load("/mapas/Cueva.map", "/mapas/Tiles.png", 16);
        tileMap.setPosition(0, surfaceY + waterOffset);
        mapWidth = tileMap.getWidth();
        mapHeight = tileMap.getHeight() + surfaceY + waterOffset;
        cameraX = 0;
        cameraY = 0;
        diver.getPosition().x = 100;
        diver.getPosition().y = waterOffset;
        for ( int i= 0; i < 5; ++i ) {
          Plant plant = new Plant(this);
          plant.getPosition().x = sprites.random.nextInt(mapWidth-plant.width);
          plant.getPosition().y = topSurfaceY((int) plant.getPosition().x+plant.width/2) - plant.height *0.85;           
        }
        for (int i = 0; i < 10; i++) {
          spawnFish();
        }
        Fish pezVerde3 = new Fish(this, "/pezverde.png", 32, 16, "yeşil balık", false);
        pezVerde3.getPosition().x = 300;
        pezVerde3.getPosition().y = 525;
        pezVerde3.verticalSpeed = 0.0;
        pezVerde3.speed = 0.5;
        pezVerde3.moveTicks = 250;
        pezVerde3.rangeLow = 190;
        pezVerde3.rangeHigh = 800;
        Fish pezAzul3 = new Fish(this, "/pezazul.png", 64, 16, "mavi balık", false);
        pezAzul3.getPosition().x = 250;
        pezAzul3.getPosition().y = 280;
        pezAzul3.verticalSpeed = 0.5;
        pezAzul3.speed = 1.5;
        pezAzul3.moveTicks = 250;
        pezAzul3.rangeLow = 50;
        pezAzul3.rangeHigh = 350;
        Fish pezAzul4 = new Fish(this, "/pezazul.png", 64, 16, "mavi balık", false);
        pezAzul4.getPosition().x = 300;
        pezAzul4.getPosition().y = 114;
        pezAzul4.verticalSpeed = 0.5;
        pezAzul4.speed = 2;
        pezAzul4.moveTicks = 250;
        pezAzul4.rangeLow = 80;
        pezAzul4.rangeHigh = 450;
        Item calavera3 = new Item(this, "/calavera.png", 8, 8, "zehirli balık", 0, 1);
        calavera3.getPosition().x = 110;
        calavera3.getPosition().y = topSurfaceY((int)calavera3.getPosition().x) - calavera3.height;
        calavera3.grounded = true;
        
        Item calavera4 = new Item(this, "/calavera.png", 8, 8, "zehirli balık", 0, 1);
        calavera4.getPosition().x = 875;
        calavera4.getPosition().y = topSurfaceY((int)calavera4.getPosition().x) - calavera4.height; 
        calavera4.grounded = true;

        Item darbogas2 = new Item(this, "/hueso.png", 8, 4, "darboğaz", 0, 1);
        darbogas2.getPosition().x = 544;
        darbogas2.getPosition().y = topSurfaceY((int)darbogas2.getPosition().x) - darbogas2.height; 
        darbogas2.grounded = true;
        
        Item perli = new Item(this, "/perla.png", 6, 6, "inci", 10000, 1);
        perli.getPosition().x = 375;
        perli.getPosition().y = 600; 
        perli.grounded = true;
        
        break;
          
      case 4:
        targetScore = 110000;
        surfaceY = 300;
        tileMap = MapLoader.load("/mapas/Gruta.map", "/mapas/Tiles.png", 16);
        tileMap.setPosition(0, surfaceY + waterOffset);
        mapWidth = tileMap.getWidth();
        mapHeight = tileMap.getHeight() + surfaceY + waterOffset;
        cameraX = 0;
        cameraY = 0;
        diver.getPosition().x = 100;
        diver.getPosition().y = waterOffset;
        for ( int i= 0; i < 5; ++i ) {
          Plant plant = new Plant(this);
          plant.getPosition().x = sprites.random.nextInt(mapWidth-plant.width);
          plant.getPosition().y = topSurfaceY((int) plant.getPosition().x+plant.width/2) - plant.height *0.85;
        }
        for (int i = 0; i < 30; i++) {
          spawnFish();
        }
        Fish pezVerde4 = new Fish(this, "/pezverde.png", 32, 16, "yeşil balık", false);
        pezVerde4.getPosition().x = 300;
        pezVerde4.getPosition().y = 350;
        pezVerde4.verticalSpeed = 0.0;
        pezVerde4.speed = 0.5;
        pezVerde4.moveTicks = 150;
        pezVerde4.rangeLow = 190;
        pezVerde4.rangeHigh = 350;
        Fish pezAzul5 = new Fish(this, "/pezazul.png", 64, 16, "mavi balık", false);
        pezAzul5.getPosition().x = 250;
        pezAzul5.getPosition().y = 550;
        pezAzul5.verticalSpeed = 0.5;
        pezAzul5.speed = 1.5;
        pezAzul5.moveTicks = 150;
        pezAzul5.rangeLow = 50;
        pezAzul5.rangeHigh = 350;
        Fish pulpos = new Fish(this, "/pulpo.png", 32, 32, "ahtapot", false);
        pulpos.getPosition().x = 250;
        pulpos.getPosition().y = 650;
        pulpos.verticalSpeed = 2;
        pulpos.speed = 1;
        pulpos.moveTicks = 150;
        pulpos.rangeLow = 50;
        pulpos.rangeHigh = 400;
        Fish pulpin = new Fish(this, "/pulpo.png", 32, 32, "ahtapot", false);
        pulpin.getPosition().x = 350;
        pulpin.getPosition().y = 800;
        pulpin.verticalSpeed = 2;
        pulpin.speed = 1;
        pulpin.moveTicks = 150;
        pulpin.rangeLow = 50;
        pulpin.rangeHigh = 400;
        Fish pulpi = new Fish(this, "/pulpo.png", 32, 32, "ahtapot", false);
        pulpi.getPosition().x = 150;
        pulpi.getPosition().y = 900;
        pulpi.verticalSpeed = 2;
        pulpi.speed = 1;
        pulpi.moveTicks = 150;
        pulpi.rangeLow = 50;
        pulpi.rangeHigh = 400;
        Item calavera5 = new Item(this, "/calavera.png", 8, 8, "a skull", 0, 1);
        // Level 4 places its items at random x positions on the lowest floor of each column, using
        // bottomSurfaceY, instead of on the first tile from the top.
        calavera5.getPosition().x = sprites.random.nextInt(mapWidth-calavera5.width);
        // bottomSurfaceY already returns the row above the lowest filled tile, so subtracting the
        // height lifts the item a further step above that point.
        calavera5.getPosition().y = bottomSurfaceY((int)calavera5.getPosition().x) - calavera5.height;
        calavera5.grounded = true;
        
        Item calavera6 = new Item(this, "/calavera.png", 8, 8, "tehlikeli balık", 0, 1);
        calavera6.getPosition().x = sprites.random.nextInt(mapWidth-calavera6.width);
        calavera6.getPosition().y = bottomSurfaceY((int)calavera6.getPosition().x) - calavera6.height; 
        calavera6.grounded = true;

        Item darbogas3 = new Item(this, "/hueso.png", 8, 4, "darboğaz", 0, 1);
        darbogas3.getPosition().x = sprites.random.nextInt(mapWidth-darbogas3.width);
        darbogas3.getPosition().y = bottomSurfaceY((int)darbogas3.getPosition().x) - darbogas3.height; 
        darbogas3.grounded = true;
        
        Item darbogas4 = new Item(this, "/hueso.png", 8, 4, "darboğaz", 0, 1);
        darbogas4.getPosition().x = sprites.random.nextInt(mapWidth-darbogas4.width);
        darbogas4.getPosition().y = bottomSurfaceY((int)darbogas4.getPosition().x) - darbogas4.height; 
        darbogas4.grounded = true;
        
        Item cofreOro = new Item(this, "/cofreoro.png", 16, 16, "altın hazine", 50000, 50);
        cofreOro.getPosition().x = sprites.random.nextInt(mapWidth-cofreOro.width);
        cofreOro.getPosition().y = bottomSurfaceY((int)cofreOro.getPosition().x) - cofreOro.height; 
        cofreOro.grounded = true;
        
        Item cofrePlata = new Item(this, "/cofreplata.png", 16, 16, "gümüş hazine", 30000, 50);
        cofrePlata.getPosition().x = sprites.random.nextInt(mapWidth-cofrePlata.width);
        cofrePlata.getPosition().y = bottomSurfaceY((int)cofrePlata.getPosition().x) - cofrePlata.height; 
        cofrePlata.grounded = true;
        
        Item cofrePlata2 = new Item(this, "/cofreplata.png", 16, 16, "gümüş hazine", 30000, 50);
        cofrePlata2.getPosition().x = sprites.random.nextInt(mapWidth-cofrePlata2.width);
        cofrePlata2.getPosition().y = bottomSurfaceY((int)cofrePlata2.getPosition().x) - cofrePlata2.height; 
        cofrePlata2.grounded = true;
        
        break;

      case 5:
        targetScore = 120000;
        surfaceY = 200;
        tileMap = MapLoader.load("/mapas/Arrecife.map", "/mapas/Tiles.png", 16);
        tileMap.setPosition(0, surfaceY + waterOffset);
        mapWidth = tileMap.getWidth();
        mapHeight = tileMap.getHeight() + surfaceY + waterOffset;
        cameraX = 0;
        cameraY = 0;
        diver.getPosition().x = 100;
        diver.getPosition().y = waterOffset;
	      for (int i = 0; i < 30; i++) {
	        spawnFish();
	      }
        for (int i = 0; i < 6; i++) {
          Fish tiburon = new Fish(this, "/tiburon.png", 128, 32, "beyaz köpekbalığı", false);
          // Each shark's y lies in 0 .. surfaceY - height - 1, which is 0..167 for surfaceY 200
          // and height 32. All of them therefore start in the open water above the tile map.
          tiburon.getPosition().x = sprites.random.nextInt(mapWidth-tiburon.width);
          tiburon.getPosition().y = sprites.random.nextInt(surfaceY-tiburon.height);
          tiburon.verticalSpeed = 0.8;
          tiburon.speed = 1.5;
          tiburon.moveTicks = 450;
        }
        for (int i = 0; i < 12; i++) {
          Item perla = new Item(this, "/perla.png", 6, 6, "inci", 10000, 1);
          perla.getPosition().x = sprites.random.nextInt(mapWidth-perla.width);
          perla.getPosition().y = topSurfaceY((int)perla.getPosition().x) - perla.height;
          perla.grounded = true;
        }
        for (int i = 0; i < 6; i++) {
          Item gema = new Item(this, "/gema.png", 6, 5, "zümrüt", 20000, 1);
          gema.getPosition().x = sprites.random.nextInt(mapWidth-gema.width);
          gema.getPosition().y = topSurfaceY((int)gema.getPosition().x) - gema.height; 
          gema.grounded = true;
        }
        break;
          
      case 6:
        targetScore = 1000000;
        surfaceY = 1300;
        tileMap = MapLoader.load("/mapas/Llanura.map", "/mapas/Tiles.png", 16);
        tileMap.setPosition(0, surfaceY + waterOffset);
        mapWidth = tileMap.getWidth();
        mapHeight = tileMap.getHeight() + surfaceY + waterOffset;
        cameraX = 0;
        cameraY = 0;
        // Level 6 is the only level that starts the diver at a random x, anywhere from 0 to
        // mapWidth - diver.width - 1.
        diver.getPosition().x = sprites.random.nextInt(mapWidth-diver.width);
        diver.getPosition().y = waterOffset;
        
        for (int i = 0; i < 30; i++) {
          spawnFish();
        }
        for (int i = 0; i < 30; i++) {
          Fish pezAbismo = new Fish(this, "/pezabisal.png", 15, 15, "piranha balığı ", true);
          int tx = sprites.random.nextInt(mapWidth - pezAbismo.width);
          // Starts each fish 0 to 89 px above the top tile of its column, so these fish begin just
          // over the floor.
          int ty = topSurfaceY(tx) - pezAbismo.height - sprites.random.nextInt(90);
          pezAbismo.getPosition().x = tx;
          pezAbismo.getPosition().y = ty;
          pezAbismo.verticalSpeed = 0.4;
          pezAbismo.speed = 0.1;
          // Gives each fish a moveTicks value from 30 to 179, drawn independently, so they do not
          // all change course together.
          pezAbismo.moveTicks = 30 + (int)(sprites.random.nextDouble() * 150.0);
        }
        for (int i = 0; i < 15; i++) {
          Fish calamar = new Fish(this, "/calamar.png", 128, 32, "deniz anası", false);
          calamar.getPosition().x = sprites.random.nextInt(mapWidth-calamar.width);
          // Keeps these fish in the lower half of the water band. With surfaceY 1300 and height
          // 32, y = nextInt(618) + 650, which ranges from 650 to 1267.
          calamar.getPosition().y = sprites.random.nextInt((surfaceY/2)-calamar.height)+(surfaceY/2);
          calamar.verticalSpeed = 0.8;
          calamar.speed = 1.5;
          calamar.moveTicks = 450;
        }

          Item rubi = new Item(this, "/rubi.png", 6, 5, "pırlanta", 1000000, 1);
          rubi.getPosition().x = sprites.random.nextInt(mapWidth-rubi.width);
          rubi.getPosition().y = topSurfaceY((int)rubi.getPosition().x) - rubi.height; 
          rubi.grounded = true;
          break;
          
      case 7:
        targetScore = 10;
        surfaceY = 80;
        tileMap = MapLoader.load("/mapas/Laguna.map", "/mapas/Tiles.png", 16);
        tileMap.setPosition(0, surfaceY + waterOffset);
        mapWidth = tileMap.getWidth();
        mapHeight = tileMap.getHeight() + surfaceY + waterOffset;
        cameraX = 0;
        cameraY = 0;
        diver.getPosition().x = mapWidth / 2;
        diver.getPosition().y = waterOffset;
        for (int i = 0; i < 5; i++) {
          Plant plant = new Plant(this);
          plant.getPosition().x = sprites.random.nextInt(mapWidth-plant.width);
          plant.getPosition().y = topSurfaceY((int) plant.getPosition().x+plant.width/2) - plant.height *0.85;
        }
        for (int i = 0; i < 15; i++) {
          spawnFish();
        }
	      for(int i=0;i<5;i++){
	        Item craneo = new Item(this, "/calavera.png", 8, 8, "tehlikeli balık", 1, 1);
	        // The x range is narrowed by the diver's width and shifted by half of it. This keeps
	        // the items between diver.width / 2 and mapWidth - width - diver.width / 2 - 1.
	        craneo.getPosition().x = sprites.random.nextInt((mapWidth-craneo.width)-diver.width)+(diver.width/2);
	        craneo.getPosition().y = topSurfaceY((int)craneo.getPosition().x) - craneo.height;
	        craneo.grounded = true;
	      }
	      for(int i=0;i<5;i++){
	        Item hueso = new Item(this, "/hueso.png", 8, 4, "darboğaz", 1, 1);
	        hueso.getPosition().x = sprites.random.nextInt((mapWidth-hueso.width)-diver.width)+(diver.width/2);
	        hueso.getPosition().y = topSurfaceY((int)hueso.getPosition().x) - hueso.height;
	        hueso.grounded = true;
	      }
        break;

      case 8:

        targetScore = 2500000;
        surfaceY = 200;
        tileMap = MapLoader.load("/mapas/Mapa2.map", "/mapas/Tiles.png", 16);
        tileMap.setPosition(0, surfaceY + waterOffset);
        mapWidth = tileMap.getWidth();
        mapHeight = tileMap.getHeight() + surfaceY + waterOffset;
        cameraX = 0;
        cameraY = 0;
        diver.getPosition().x = 200;
        diver.getPosition().y = waterOffset;
        for ( int i = 0; i < 5; i++ ) {
          Plant plant = new Plant(this);
          plant.getPosition().x = sprites.random.nextInt(mapWidth-plant.width);
          plant.getPosition().y = topSurfaceY((int) plant.getPosition().x+plant.width/2) - plant.height *0.85;
        }
        for (int i = 0; i < 30; i++) {
          spawnFish();
        }
        for (int i = 0; i < 8; i++) {
          Fish pezAzul6 = new Fish(this, "/pezazul.png", 64, 16, "mavi balık", false);
          pezAzul6.getPosition().x = sprites.random.nextInt(mapWidth-pezAzul6.width);
          // These fish can start anywhere in the map's full height, including inside tile cells.
          // spawnFish is the only placement here that checks for empty cells.
          pezAzul6.getPosition().y = sprites.random.nextInt(mapHeight-pezAzul6.height);
          pezAzul6.verticalSpeed = 0.5;
          pezAzul6.speed = 2;
          pezAzul6.moveTicks = 350;
        }
        for (int i = 0; i < 12; i++) {
          Fish cangre = new Fish(this, "/cangrejo.png", 25, 22, "yengeç", false);
          cangre.getPosition().x = sprites.random.nextInt(mapWidth-cangre.width);
          // Crabs start on the top tile of a random column and have no vertical speed.
          cangre.getPosition().y = topSurfaceY((int)cangre.getPosition().x) - cangre.height;
          cangre.verticalSpeed = 0.0;
          cangre.speed = 1.2;
          cangre.moveTicks = 250;
        }
        for (int i = 0; i < 5; i++) {
          Item esmeralda = new Item(this, "/esmeralda.png", 6, 5, "esmeralda", 500000, 1);
          esmeralda.getPosition().x = sprites.random.nextInt(mapWidth-esmeralda.width);
          esmeralda.getPosition().y = topSurfaceY((int)esmeralda.getPosition().x) - esmeralda.height;
          esmeralda.grounded = true;
        }
        break;
    }

    // The score resets on every level load. The 4000 ms message also sets the time phase 4 waits
    // when the target is reached before the message runs out.
    score = 0;
    showMessage( "Seviye " + level, "Hedef: " + targetScore + " puan", 4000 );
  }

  /**
   * Each call performs one step of the current phase. Phase values are 0 startup screen, 1 level
   * picker, 2 load level, 3 playing and 4 level end. Only phases 1, 3 and 4 sleep, so the caller's
   * loop sets the pace of phases 0 and 2.
   */
  public final void update() {
    switch ( phase ) {

      case 0: {
        // The startup image is drawn once, when phaseTicks is 0. The increment afterwards makes
        // later calls only poll FIRE rather than reloading and redrawing the image.
        if ( phaseTicks == 0 ) {
          try {
            Image startupImage = Image.createImage("/startup.png");
            Graphics g = canvas.getScreenGraphics();
            g.setColor( 0x105080 );
            g.fillRect( 0, 0, screenWidth, screenHeight );
            g.drawImage(startupImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            canvas.flushGraphics();
          } catch ( IOException e ) {
  					throw new RuntimeException( "Resim yüklenemedi: " + e );
          }
          ++phaseTicks;
        } else {
          int keyStates = canvas.getKeyStates();

          // Entering the picker with phaseTicks 0 means FIRE still held from this screen is not
          // read there as a level choice until 20 calls have passed.
          if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
            System.gc();
            phase = 1;
            phaseTicks = 0;
          }
        }
      } break;

      case 1: {
        // nivel seleccionado
        Graphics g = canvas.getScreenGraphics();
        g.setColor( 0x00000050 );
        g.fillRect( 0, 0, screenWidth, screenHeight );
        g.setColor( 0xffffff );
        Font f = g.getFont();
        g.drawString("Yön tuşları ile bir", screenWidth / 2, screenHeight / 2 - f.getHeight(), Graphics.TOP | Graphics.HCENTER );
        g.drawString("seviye seçin ve 5'e basın.", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER );

        g.setColor( 0xff0000 );
        g.drawString("Seviye " + level, screenWidth / 2, screenHeight / 2 + f.getHeight(), Graphics.TOP | Graphics.HCENTER );
        canvas.flushGraphics();

        int keyStates = canvas.getKeyStates();

        // A key acts only once phaseTicks has reached 20, and each change resets it to 0. Holding
        // a key therefore steps the level once every 20 calls instead of on every call.
        if ( ( phaseTicks >= 20 ) && ( 0 != ( keyStates & GameCanvas.DOWN_PRESSED ) ) ) {
          level = Math.max( 1, level - 1 );
          phaseTicks = 0;
        }

        if ( ( phaseTicks >= 20 ) && ( 0 != ( keyStates & GameCanvas.UP_PRESSED ) ) ) {
          // The picker keeps level within 1..8, the cases loadLevel knows.
          level = Math.min( 8, level + 1 );
          phaseTicks = 0;
        }

        // FIRE does not reset phaseTicks here; phase 2 sets it to 0 after loading.
        if ( ( phaseTicks >= 20 ) && ( 0 != ( keyStates & GameCanvas.FIRE_PRESSED ) ) ) {
          phase = 2;
        }
        ++phaseTicks;

        // The cap keeps the counter from growing without bound while no key is pressed; 20 is
        // enough to unlock every key test.
        if ( phaseTicks > 20 ) {
          phaseTicks = 20;
        }
        try {
          // The 2 ms pause sets a minimum time per picker call, so 20 calls give a repeat delay of
          // at least 40 ms plus drawing time.
          Thread.sleep( 2 );
        } catch ( InterruptedException ex ) { }
      } break;

      case 2: {
        // Loading happens in a single call, and the next call starts the frame loop.
        loadLevel();
        phase = 3;
        phaseTicks = 0;
      } break;

      case 3: { // juego en curso
        long t;

        // The keys are read once a frame: a second read would miss a key pressed and let go since
        // the last frame. The diver and sprites still update every frame.
          int input = canvas.getKeyStates();
          // With no key held the diver's velocity is left unchanged, and no position object is
          // fetched.
          if ( input != 0 ) {
        Position playerPos = diver.getPosition();

          if ((input & GameCanvas.LEFT_PRESSED) != 0) {
            // Each held direction adds 0.03 to the velocity every frame, so holding LEFT for 10
            // frames changes dx by -0.3. This acceleration builds up rather than setting a fixed
            // speed.
            playerPos.dx = playerPos.dx - 0.03;
          }
          if ((input & GameCanvas.RIGHT_PRESSED) != 0) {
            playerPos.dx = playerPos.dx + 0.03;
          }
          if ((input & GameCanvas.UP_PRESSED) != 0) {
            playerPos.dy = playerPos.dy - 0.03;
          }
          if ((input & GameCanvas.DOWN_PRESSED) != 0) {
            playerPos.dy = playerPos.dy + 0.03;
          }
          if ((input & GameCanvas.FIRE_PRESSED) != 0) {
            diver.fire();
          }
        }
        // Order within a frame: the diver first, then foreground, bubbles and fish, then the draw.
        // A collect during these updates is scored before the targetScore check below.
        diver.update(0);
        SpriteUtil.updateAll(foreground, 0);
        SpriteUtil.updateAll(bubbles, 0);
        SpriteUtil.updateAll(fishes, 0);
        render();

        // The frame that crosses the target is still drawn. Phase 4 then keeps rendering while the
        // level message runs out.
        if ( score >= targetScore ) {
          phase = 4; // termino el nivel
        }
        sprites.advance();
        // Whatever is left of the FRAME_MILLIS budget after the work reported by elapsedMillis. A
        // frame that ran over gets no sleep at all.
        t = ( SpriteUtil.FRAME_MILLIS - sprites.elapsedMillis() );

        if ( t > 0 ) {
          try {
          Thread.sleep( t );
          } catch ( InterruptedException ex ) {
          }
        }
      } break;

      case 4: {
        // final del nivel
        if ( messageTicks > 0 ) {
          render();
        } else {
          ++level;

          // Past level 8 there is nothing more to load, so the end text is shown for 2 seconds and
          // the picker resets to level 1.
          if ( level > 8 ) {
            Graphics g = canvas.getScreenGraphics();
            g.setColor( 0xffffff );
            g.drawString( ":( Son seviyeye geldiniz.", 0, screenHeight / 2, 0 );
            canvas.flushGraphics();
            level = 1;

            try {
            	Thread.sleep(2000);
            } catch ( InterruptedException e ) {
            }
            // phaseTicks is still 0 from phase 2, because phase 3 never changes it, so phase 0
            // redraws the startup screen on its next call.
            phase = 0;
          } else {
        	  // phase 2 calls loadLevel with the level just incremented.
        	  phase = 2;
        	  phaseTicks = 0;
          }
        }
      } break;
    }
  }

  /**
   * Draws one frame. It clears the screen, draws the water strip in screen space, then draws the
   * world through a camera translation, and draws the message in screen space last.
   */
  private void render() {
    Graphics g = canvas.getScreenGraphics();
    g.setColor( 0x00000050 );
    g.fillRect( 0, 0, screenWidth, screenHeight );

    // The water strip is drawn at y = -cameraY, so it is only visible, and only drawn, while the
    // camera is less than one image height down.
    if ( cameraY < waterImage.getHeight()  ) {
      // Draws n + 1 copies from x = 0, enough to reach the right edge: a 176 px screen and an 80 px
      // image give n = 2, with copies at 160, 80 and 0.
      int n = ( screenWidth / waterImage.getWidth() );
      for ( int i = n; i >= 0; --i ) {
        g.drawImage( waterImage, i * waterImage.getWidth(), -cameraY,
        Graphics.LEFT | Graphics.TOP );
      }
    }
    // Between this translate and the reverse one below, drawing uses map pixels. An object at map
    // x 300 with cameraX 250 lands at screen x 50.
    g.translate( -cameraX, -cameraY );
    diver.render( g );
    SpriteUtil.paintAll( fishes, g );
    SpriteUtil.paintAll(bubbles, g);
    // The tile map is painted after the diver, fish and bubbles, so tiles cover them where they
    // overlap. Foreground sprites are painted over the tiles.
    tileMap.paint(g);
    SpriteUtil.paintAll(foreground, g);
    // Undoes the camera shift so the message lines are placed in screen pixels.
    g.translate( cameraX, cameraY );
    g.setFont( font );
    g.setColor( 0xffffff );

    if ( messageTicks > 0 ) {
      g.drawString( message, screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER );

      if ( subMessage != null ) {
        g.drawString( subMessage, screenWidth / 2, 20 + font.getHeight(),
            Graphics.TOP | Graphics.HCENTER );
      }
      // The message timer counts down only here, once per rendered frame. A phase that does not
      // call render leaves it frozen.
      --messageTicks;
    }
    canvas.flushGraphics();
  }

  /**
   * Sets the two message lines and how long they stay up. A null msg2 shows only the first line.
   */
  public final void showMessage( String msg1, String msg2, int time ) {
    message = msg1;
    subMessage = msg2;
    // Converts milliseconds into rendered frames by dividing by FRAME_MILLIS with integer
    // division. Any time shorter than one frame still shows for 1 frame.
    messageTicks = Math.max( 1, time / SpriteUtil.FRAME_MILLIS );
  }

  /**
   * Listens to media Player events. When a player stops or reaches the end of its media, it is
   * deallocated to release its resources.
   */
  public final void playerUpdate(final Player player,
                                 final String     event,
                                 final Object     eventData) {
    if ( event.equals( PlayerListener.STOPPED ) ||
         event.equals( PlayerListener.END_OF_MEDIA ) ) {
      player.deallocate();
    }
  }

  /**
   * Returns the map y of the top of the first non-empty tile in the column containing mapX,
   * scanning down from row 0. It gives -1 with no map or with a column
   * outside it. A column with no tiles gives the bottom of the map. Example: with 16 px cells,
   * surfaceY 200, waterOffset 32 and the first tile in row 5, the result is 5*16 + 200 + 32 = 312.
   */
  private int topSurfaceY(int mapX) {
    if (tileMap == null) {
      return -1;
    } 
    // Java division truncates toward zero, so mapX from -15 to -1 with 16 px cells gives column 0
    // and passes the bounds check.
    int col = mapX / tileMap.getCellWidth();
    if (col < 0 || col >= tileMap.getColumns()) {
      return -1;
    } 
    //El indice [0,0] señala la esquina superior izquierda
    int row = 0;
    while (row < tileMap.getRows() && tileMap.getCell(col, row) == 0) {
      row++;
    } 
    return row * tileMap.getCellHeight() + surfaceY + waterOffset;
  } 

  /**
   * Returns the map y of the top of the row just above the lowest filled tile in the column
   * containing mapX, scanning up from the last row. It gives -1 with no map or with a column
   * outside it. Example: 16 px cells, surfaceY 300, waterOffset 32 and the lowest filled tile in
   * row 19 give row 18 and 18*16 + 300 + 32 = 620.
   */
  private int bottomSurfaceY(int mapX) {
    if (tileMap == null) {
      return -1;
    } 
    int col = mapX / tileMap.getCellWidth();
    if (col < 0 || col >= tileMap.getColumns()) {
      return -1;
    } 
    int row = tileMap.getRows() -1;
    // The scan stops at row 0 without testing it. A column with no tiles therefore ends at row 0,
    // and the result is surfaceY + waterOffset.
    while (row > 0 && tileMap.getCell(col, row) == 0) {
      row--;
    } 
    // Steps up one row from the lowest filled tile, held at 0 so the row never goes negative.
    row = Math.max(0, row -1);
    return row * tileMap.getCellHeight() + surfaceY + waterOffset;
  } 

  /**
   * Picks a small fish at random: 40% for each of the two small kinds, 10% shrimp and 10% the last
   * kind. The loop keeps drawing random points until one lies above the tile map, which starts at
   * surfaceY + waterOffset, or in an empty tile cell.
   */
  private Fish spawnFish() {
    // roll is 0..99: values 0 to 39 and 40 to 79 pick the two small fish, 80 to 89 the shrimp, and
    // 90 to 99 the last kind.
    int roll = sprites.random.nextInt(100);
    String imagePath;
    String name;
    int width;
    int height;
    if (roll < 40) {
      imagePath = "/pececito1.png";
      name = "küçük bir balık";
      width = 12;
      height = 5;
    } else if (roll < 80) {
      imagePath = "/pececito2.png";
      name = "küçük bir balık";
      width = 12;
      height = 5;
    } else if ( roll < 90 ) {
      imagePath = "/gamba.png";
      name = "karides";
      width = 12;
      height = 12;
    } else {
      imagePath = "/medusa.png";
      name = "ahtapot balığı";
      width = 10;
      height = 15;
    } 
    Fish fish = new Fish(this, imagePath, width, height, name, true);
    boolean positionFound = false;
    int newX = 0;
    int newY = 0;
    // Each try draws x in 0..mapWidth - width - 1 and y in 0..mapHeight - height - 1. Every level
    // sets a positive surfaceY, so points above the tile map can be drawn.
    while (!positionFound){
    	newX = sprites.random.nextInt(mapWidth - fish.width);
      newY = sprites.random.nextInt(mapHeight - fish.height);
      // Any y above the first tile row is accepted without looking at the map.
      if (newY < surfaceY + waterOffset) {
        //por encima del mapa de tiles no hay obstaculos
        positionFound = true;
      } else {
        // The row index is relative to the map's top at surfaceY + waterOffset. Both indices are
        // clamped into the grid before getCell is called. Example: x 100, y 300, surfaceY 200,
        // waterOffset 32 and 16 px cells give cell (6, 4).
        int cellX = Math.max(0, Math.min(newX / tileMap.getCellWidth(), tileMap.getColumns() -1));
        int cellY = Math.max(0, Math.min((newY - surfaceY - waterOffset) / tileMap.getCellHeight(), tileMap.getRows() -1));
        if (tileMap.getCell(cellX, cellY) == 0) {
      positionFound = true;
      }
      }
    }
    fish.getPosition().x = newX;
    fish.getPosition().y = newY;
    fish.verticalSpeed = 0.2;
    // Horizontal speed is drawn from 0.2 up to but not including 0.7, while every spawned fish
    // gets the same vertical speed of 0.2.
    fish.speed = 0.2 + sprites.random.nextDouble() * 0.5;
    // moveTicks falls in 30..179; the cast truncates nextDouble() * 150, so 179.99 becomes 179.
    fish.moveTicks = 30 + (int)(sprites.random.nextDouble() * 150.0);
    return fish;    
  }

}
