/*
 * Checks the levels and their sea life on games from Phone.play: that every level loads in turn
 * with fish, foreground and items inside the map and items resting on tiles, and that the last
 * level goes back to the startup screen. Other tests place hand-made fish to trace their turns at
 * moveTicks, at the ends of their x range and at solid tiles, call the private spawnFish by
 * reflection to see fish spawn in the open band above the tiles, and load a small map with
 * MapLoader to read its cells.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

/** The levels, their maps and their sea life. */
public class SeaWorldTest {

  /**
   * The top-left corner must leave the whole rectangle inside the map, from 0 to mapWidth minus
   * width across and to mapHeight minus height down.
   */
  private static void assertInsideTheMap(FishGame game, Vector sprites) {
    for (int i = 0; i < sprites.size(); i++) {
      GameObject sprite = (GameObject) sprites.elementAt(i);
      Position p = sprite.getPosition();
      assertTrue(p.x + "," + p.y, p.x >= 0 && p.x <= game.mapWidth - sprite.width);
      assertTrue(p.x + "," + p.y, p.y >= 0 && p.y <= game.mapHeight - sprite.height);
    }
  }

  @Test
  public void everyLevelLoadsInTurnAndTheLastWrapsToTheStartupScreen() throws Exception {
    FishGame game = Phone.play(1);
    for (int level = 1; level <= 8; level++) {
      assertEquals(level, Phone.field(game, "level"));
      assertEquals("Seviye " + level, Phone.read(game, FishGame.class, "message"));
      assertInsideTheMap(game, game.fishes);
      TiledLayer map = game.tileMap;
      for (int i = 0; i < game.fishes.size(); i++) {
        Fish fish = (Fish) game.fishes.elementAt(i);
        Position p = fish.getPosition();
        // spawnFish puts those that turn at tiles in open water.
        assertTrue(!fish.avoidsTiles || p.y < map.getY() || map.getCell((int) p.x / 16, ((int) p.y - map.getY()) / 16) == 0);
      }
      assertInsideTheMap(game, game.foreground);
      for (int i = 0; i < game.items.size(); i++) {
        Item item = (Item) game.items.elementAt(i);
        // One pixel below its place an item must touch a tile, that is, it lies on one.
        assertTrue(item.name, item.hitsTile(item.getPosition().x, item.getPosition().y + 1));
      }
      if (level == 3) {
        // The pearl lies in the open cell of a cave, under rock.
        Item pearl = (Item) game.items.lastElement();
        assertEquals(0, map.getCell(375 / 16, (600 - map.getY()) / 16));
        assertTrue(pearl.hitsTile(375, map.getY() + 16));
      }
      // Reaching targetScore ends the level; the loop runs until the startup screen shows (phase
      // 0), or a new level is in play (phase 3) with score back at 0.
      game.score = game.targetScore;
      while (Phone.field(game, "phase") != 0 && (Phone.field(game, "phase") != 3 || game.score > 0)) {
        game.update();
      }
    }
    // After level 8 the game wraps to level 1, and one more frame paints the startup screen's
    // colour.
    assertEquals(1, Phone.field(game, "level"));
    game.update();
    assertEquals(0x105080, Phone.pixel((GameScreen) Phone.read(game, FishGame.class, "canvas"), 0, 0));
  }

  @Test
  public void aFishTurnsEveryMoveTicksAndAtTheEndsOfItsRange() throws Exception {
    FishGame game = Phone.play(1);
    Fish fish = new Fish(game, "/pezverde.png", 32, 16, "test", false);
    fish.getPosition().x = 109;
    fish.getPosition().y = 100;
    fish.speed = 1;
    fish.moveTicks = 3;
    // ticksSinceTurn reaches moveTicks 3 on the third update, which turns the fish instead of
    // moving it.
    fish.update(0);
    fish.update(0);
    assertEquals(1, fish.direction);
    fish.update(0);
    assertEquals(-1, fish.direction);
    fish.moveTicks = 1000;
    fish.rangeLow = 100;
    fish.rangeHigh = 110;
    // With moveTicks out of the way, the fish turns, without moving, whenever the next x would
    // leave 100 to 110.
    for (int i = 0; i < 100; i++) {
      fish.update(0);
      assertTrue(fish.getPosition().x >= 100 && fish.getPosition().x <= 110);
    }
  }

  @Test
  public void aFishWithTheFlagTurnsBackAtASolidTileAndOneWithoutSwimsThrough() throws Exception {
    FishGame game = Phone.play(1);
    // On Mapa1 the cells of columns 17 and 18 are solid from row 4 (y 296) down, and those left
    // of them on row 4 are open.
    Fish turning = new Fish(game, "/pezverde.png", 32, 16, "test", true);
    Fish through = new Fish(game, "/pezverde.png", 32, 16, "test", false);
    Fish[] both = {turning, through};
    for (int i = 0; i < both.length; i++) {
      // x 239.5 puts the right edge at 271.5, half a pixel short of column 17 at x 272, so the
      // next step of 1 enters the rock.
      both[i].getPosition().x = 17 * 16 - 32 - 0.5;
      both[i].getPosition().y = 296;
      both[i].speed = 1;
      both[i].moveTicks = 1000;
    }
    for (int i = 0; i < 10; i++) {
      turning.update(0);
      through.update(0);
      assertTrue(!turning.hitsTile(turning.getPosition().x, turning.getPosition().y));
    }
    assertEquals(-1, turning.direction);
    assertTrue(through.hitsTile(through.getPosition().x, through.getPosition().y));
  }

  @Test
  public void smallFishAlsoSpawnInTheOpenWaterBetweenSurfaceYAndTheTiles() throws Exception {
    // Level 6 has one row of tiles, all rock, waterOffset below surfaceY: about 24 in 1000 land there.
    FishGame game = Phone.play(6);
    // spawnFish is private, so it is called by reflection; the loop counts fish whose y falls from
    // waterOffset above the tiles' top down to that top.
    Method spawnFish = FishGame.class.getDeclaredMethod("spawnFish");
    spawnFish.setAccessible(true);
    int spawned = 0;
    for (int i = 0; i < 1000; i++) {
      double y = ((Fish) spawnFish.invoke(game)).getPosition().y;
      if (y >= game.tileMap.getY() - game.waterOffset && y < game.tileMap.getY()) {
        spawned++;
      }
    }
    assertTrue(spawned > 0);
  }

  @Test
  public void mapLoaderGivesTheCellsOfAMap() {
    Phone.midlet();
    // Each character becomes a cell, its value minus '0', so this map's 20 characters by 4 lines
    // give 20 columns and 4 rows.
    TiledLayer map = MapLoader.load("/mapas/Laguna.map", "/mapas/Tiles.png", 16);
    assertEquals(20, map.getColumns());
    assertEquals(4, map.getRows());
    assertEquals(16, map.getCellWidth());
    assertEquals(1, map.getCell(0, 0));
    assertEquals(0, map.getCell(1, 0));
    assertEquals(1, map.getCell(1, 1));
  }
}
