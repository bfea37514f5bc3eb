import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests each job of the game through FiveTools' own methods, then the rules they rest on.
 */
public class FiveToolsTest {
	/**
	 * Captured console output.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * The console output before the test.
	 */
	private PrintStream console = System.out;

	/**
	 * Fills the tables as main does, resets the flags newGame leaves alone and starts a character.
	 */
	@Before
	public void setUp() throws Exception {
		System.setOut(new PrintStream(out, true));
		FiveTools.populateMonsters();
		FiveTools.generateFloors();
		set("gamePlaying", true);
		set("fightingBoss", false);
		run("Hero\n", FiveTools::newGame);
	}

	/**
	 * Restores the console.
	 */
	@After
	public void tearDown() {
		System.setOut(console);
	}

	/**
	 * Sets a private static field of FiveTools.
	 */
	private static void set(String name, Object value) throws Exception {
		Field f = FiveTools.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Reads a private static field of FiveTools.
	 */
	private static Object get(String name) throws Exception {
		Field f = FiveTools.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/**
	 * Reads a private static int field of FiveTools.
	 */
	private static int stat(String name) throws Exception {
		return (Integer) get(name);
	}

	/**
	 * Types the text at the keyboard, runs the step and returns what it printed.
	 */
	private String run(String text, Runnable step) throws Exception {
		set("input", new Scanner(text));
		out.reset();
		step.run();
		return out.toString();
	}

	/**
	 * Asserts that value lies in [low, high].
	 */
	private static void assertRange(int low, int high, int value) {
		assertTrue(value + " not in " + low + ".." + high, value >= low && value <= high);
	}

	/**
	 * Job 1: main greets, asks the name and shows the new character and the town menu.
	 */
	@Test
	public void startsNewGame() throws Exception {
		set("input", new Scanner("Hero\n"));
		out.reset();
		try {
			FiveTools.main(new String[0]);
			fail("main ends only when the input runs out");
		} catch (NoSuchElementException e) {
			// the input ended at the town prompt
		}
		String text = out.toString();
		assertTrue(text.startsWith("Welcome to FiveTools RPG.\nAll interaction with the game is done\n"
				+ "by inputing text with your keyboard and\npressing enter to send it to the console.\n"));
		assertTrue(text.contains("Please enter your character's name: \nName: Hero"));
		assertTrue(text.contains("HP:    10/10  ATT:       5  DEF:       3 \n"
				+ "LVL:       1  EXP:       1  NXT:      15\nPOTION:    0  GOLD:    110\n"));
		assertTrue(text.contains("You are standing in the center of town."));
		assertEquals(FiveTools.GameState.TOWN, get("state"));
	}

	/**
	 * Job 2: STATS, HELP and INFO answer in every menu; anything else is unknown.
	 */
	@Test
	public void defaultCommandsInEveryMenu() throws Exception {
		run("", () -> FiveTools.newMonster(0));
		Object[][] menus = { { FiveTools.GameState.TOWN, (Runnable) FiveTools::town },
				{ FiveTools.GameState.INN, (Runnable) FiveTools::inn },
				{ FiveTools.GameState.SHOP, (Runnable) FiveTools::shop },
				{ FiveTools.GameState.DUNGEON, (Runnable) FiveTools::dungeon },
				{ FiveTools.GameState.BATTLE, (Runnable) FiveTools::battle } };
		for (Object[] menu : menus) {
			set("state", menu[0]);
			Runnable step = (Runnable) menu[1];
			assertTrue(run("stats\n", step).contains("Name: Hero"));
			assertTrue(run("Help\n", step).contains("Type \"STATS\" to see"));
			assertTrue(run("INFO\n", step).contains("Type \"STATS\" to see"));
			assertTrue(run("\n", step).contains("Unknown command: \n"));
			assertTrue(run("dance\n", step).contains("Unknown command: dance"));
			assertEquals(menu[0], get("state"));
		}
	}

	/**
	 * Job 3: a potion heals half of max HP, truncated and capped, and is used up.
	 */
	@Test
	public void drinksPotion() throws Exception {
		set("maxhp", 15);
		set("hp", 1);
		set("potions", 2);
		run("DRINK\n", FiveTools::town);
		assertEquals(8, stat("hp"));
		assertEquals(1, stat("potions"));
		set("hp", 12);
		run("drink\n", FiveTools::dungeon);
		assertEquals(15, stat("hp"));
		assertEquals(0, stat("potions"));
		set("hp", 3);
		assertTrue(run("DRINK\n", FiveTools::town).contains("You pretend to drink a potion."));
		assertEquals(3, stat("hp"));
		assertEquals(0, stat("potions"));
	}

	/**
	 * Job 4: sleeping costs 5 gold and restores HP; short of gold the innkeeper refuses.
	 */
	@Test
	public void sleepsAtInn() throws Exception {
		set("state", FiveTools.GameState.INN);
		set("hp", 2);
		set("gold", 7);
		run("SLEEP\n", FiveTools::playGame);
		assertEquals(10, stat("hp"));
		assertEquals(2, stat("gold"));
		set("hp", 2);
		assertTrue(run("sleep\n", FiveTools::playGame).contains("The innkeeper shakes his head"));
		assertEquals(2, stat("hp"));
		assertEquals(2, stat("gold"));
		run("EXIT\n", FiveTools::playGame);
		assertEquals(FiveTools.GameState.TOWN, get("state"));
	}

	/**
	 * Job 5: potions cost 50 gold each, all or nothing; other answers buy nothing.
	 */
	@Test
	public void buysPotions() throws Exception {
		set("gold", 140);
		assertTrue(run("POTION\n3\n", FiveTools::shop).contains("You don't have enough money."));
		assertEquals(140, stat("gold"));
		run("POTION\n2\n", FiveTools::shop);
		assertEquals(40, stat("gold"));
		assertEquals(2, stat("potions"));
		set("gold", 200);
		run("POTION\nten\n", FiveTools::shop);
		run("POTION\n0\n", FiveTools::shop);
		assertEquals(200, stat("gold"));
		assertEquals(2, stat("potions"));
		// 85899346 x 50 overflows int to 4 gold
		assertTrue(run("POTION\n85899346\n", FiveTools::shop).contains("You don't have enough money."));
		assertEquals(200, stat("gold"));
	}

	/**
	 * Buys the item in the shop: 25 x level squared, plus 5 to the stat; refused when short,
	 * declined on any other answer.
	 */
	private void checkUpgrade(String item, String statName, String levelName) throws Exception {
		run(item + "\nUPGRADE\n", FiveTools::shop);
		assertEquals(85, stat("gold"));
		assertEquals(2, stat(levelName));
		int value = stat(statName);
		assertTrue(run(item + "\nyes\n", FiveTools::shop).contains("You don't have enough money."));
		set("gold", 300);
		run(item + "\nSTATS\n", FiveTools::shop);
		assertEquals(300, stat("gold"));
		assertEquals(value, stat(statName));
		run(item + "\nyes\n", FiveTools::shop);
		assertEquals(200, stat("gold"));
		assertEquals(value + 5, stat(statName));
		assertEquals(3, stat(levelName));
	}

	/**
	 * Job 6: the weapon upgrade adds 5 ATT.
	 */
	@Test
	public void upgradesWeapon() throws Exception {
		checkUpgrade("WEAPON", "attack", "weapon");
		assertEquals(15, stat("attack"));
		assertEquals(3, stat("defense"));
	}

	/**
	 * Job 7: the armor upgrade adds 5 DEF.
	 */
	@Test
	public void upgradesArmor() throws Exception {
		checkUpgrade("ARMOR", "defense", "armor");
		assertEquals(13, stat("defense"));
		assertEquals(5, stat("attack"));
	}

	/**
	 * Job 8: exploring finds a monster of the floor, a chest of gold, a potion or a large chest.
	 */
	@Test
	public void exploresDungeon() throws Exception {
		set("floor", 2);
		Pattern coins = Pattern.compile("It contained (\\d+) gold coins!");
		boolean[] seen = new boolean[4];
		for (int i = 0; i < 10000 && !(seen[0] && seen[1] && seen[2] && seen[3]); i++) {
			set("state", FiveTools.GameState.DUNGEON);
			int gold = stat("gold");
			int potions = stat("potions");
			String text = run("EXPLORE\n", FiveTools::playGame);
			assertTrue(text.contains("The walls consist of cobblestones."));
			Matcher m = coins.matcher(text);
			int found = m.find() ? Integer.parseInt(m.group(1)) : 0;
			assertEquals(gold + found, stat("gold"));
			boolean potion = text.contains("a chest containing a potion");
			assertEquals(potions + (potion ? 1 : 0), stat("potions"));
			if (text.contains("you run into a monster")) {
				seen[0] = true;
				assertEquals(FiveTools.GameState.BATTLE, get("state"));
				assertEquals("Grimy Goblin", get("monsterName"));
				assertRange(45, 59, stat("monhp"));
			} else if (text.contains("a large chest of gold")) {
				seen[3] = true;
				assertRange(10, 99, found);
			} else if (text.contains("a chest of gold")) {
				seen[1] = true;
				assertRange(0, 29, found);
			} else {
				assertTrue(potion);
				seen[2] = true;
			}
		}
		assertArrayEquals(new boolean[] { true, true, true, true }, seen);
	}

	/**
	 * Job 9: attacks deal at least 1 each way, the monster strikes back only while alive, and a
	 * win pays exp and gold and levels up.
	 */
	@Test
	public void fightsMonster() throws Exception {
		set("floor", 1);
		run("", () -> FiveTools.newMonster(1));
		set("state", FiveTools.GameState.BATTLE);
		set("monhp", 10);
		set("monAttack", 5);
		set("monDefense", 3);
		run("ATTACK\n", FiveTools::playGame);
		assertEquals(8, stat("monhp"));
		assertEquals(8, stat("hp"));
		set("monAttack", 1);
		set("monDefense", 9);
		run("attack\n", FiveTools::playGame);
		assertEquals(7, stat("monhp"));
		assertEquals(7, stat("hp"));
		set("monhp", 1);
		set("monAttack", 50);
		String text = run("ATTACK\n", FiveTools::playGame);
		assertTrue(text.contains("You defeated Feeble Ratman!"));
		// no strike back: still 3 below max after the level's bonus
		assertEquals(stat("maxhp") - 3, stat("hp"));
		assertEquals(FiveTools.GameState.DUNGEON, get("state"));
		// 1 + 20 exp is above 15: level 2 with 6 carried
		assertEquals(2, stat("level"));
		assertEquals(6, stat("exp"));
		assertRange(110 + 4, 110 + 15, stat("gold"));
	}

	/**
	 * Job 10: fleeing leaves battle for the dungeon, and the dungeon for town at floor 0.
	 */
	@Test
	public void flees() throws Exception {
		set("floor", 3);
		set("state", FiveTools.GameState.BATTLE);
		run("FLEE\n", FiveTools::playGame);
		assertEquals(FiveTools.GameState.DUNGEON, get("state"));
		run("flee\n", FiveTools::playGame);
		assertEquals(FiveTools.GameState.TOWN, get("state"));
		run("STATS\n", FiveTools::playGame);
		assertEquals(0, stat("floor"));
	}

	/**
	 * Job 11: the floor-0 boss always slays a new character, and main says goodbye.
	 */
	@Test
	public void dies() throws Exception {
		set("input", new Scanner("Hero\nDUNGEON\nADVANCE\nATTACK\nATTACK\n"));
		out.reset();
		FiveTools.main(new String[0]);
		String text = out.toString();
		assertTrue(text.contains("You were slain by Feeble Ratman!"));
		assertTrue(text.endsWith("Thank you for playing!\n"));
		assertEquals(false, get("gamePlaying"));
	}

	/**
	 * Job 12: ADVANCE meets the boss, then goes deeper; beaten floors pass after town.
	 */
	@Test
	public void advances() throws Exception {
		set("state", FiveTools.GameState.DUNGEON);
		run("ADVANCE\n", FiveTools::playGame);
		assertEquals(FiveTools.GameState.BATTLE, get("state"));
		assertEquals("Feeble Ratman", get("monsterName"));
		set("monhp", 1);
		run("ATTACK\n", FiveTools::playGame);
		run("ADVANCE\n", FiveTools::playGame);
		assertEquals(1, stat("floor"));
		assertTrue(run("FLEE\n", FiveTools::playGame).contains("The walls consist of wood."));
		run("DUNGEON\n", FiveTools::playGame);
		assertEquals(0, stat("floor"));
		assertTrue(run("ADVANCE\n", FiveTools::playGame).contains("You advance to the next floor"));
		assertEquals(1, stat("floor"));
		assertEquals(FiveTools.GameState.DUNGEON, get("state"));
	}

	/**
	 * Job 13: beating the floor-8 boss completes the game, and play goes on.
	 */
	@Test
	public void finishesGame() throws Exception {
		set("floor", 8);
		set("state", FiveTools.GameState.DUNGEON);
		run("ADVANCE\n", FiveTools::playGame);
		assertEquals("Monstrous Dragon", get("monsterName"));
		set("monhp", 1);
		String text = run("ATTACK\n", FiveTools::playGame);
		assertTrue(text.contains("Congratulations!\nYou've completed the game."));
		assertEquals(true, get("gamePlaying"));
		assertTrue(run("ADVANCE\n", FiveTools::playGame).contains("already defeated the monstrous dragon"));
		assertEquals(8, stat("floor"));
	}

	/**
	 * Levelling: exp strictly above NXT, one level per reward, surplus carried, NXT doubled,
	 * bonuses of the new level.
	 */
	@Test
	public void levelsUp() throws Exception {
		set("exp", 10);
		run("", () -> FiveTools.giveExp(1));
		assertEquals(1, stat("level"));
		assertEquals(15, stat("exp"));
		set("exp", 16);
		set("nextLevel", 30);
		run("", () -> FiveTools.giveExp(5));
		assertEquals(2, stat("level"));
		assertEquals(111, stat("exp"));
		assertEquals(60, stat("nextLevel"));
		assertRange(18, 23, stat("maxhp"));
		assertEquals(stat("maxhp"), stat("hp"));
		assertRange(9, 12, stat("attack"));
		assertRange(5, 7, stat("defense"));
	}

	/**
	 * Bosses are the next monster, stronger than the floor's monsters, and pay more.
	 */
	@Test
	public void bossesOutclassMonsters() throws Exception {
		for (int i = 0; i < 100; i++) {
			run("", () -> FiveTools.newMonster(0));
			assertEquals("Oozing Slime", get("monsterName"));
			assertRange(5, 9, stat("monhp"));
			assertRange(5, 8, stat("monAttack"));
			assertRange(2, 5, stat("monDefense"));
			run("", () -> FiveTools.newBoss(0));
			assertEquals("Feeble Ratman", get("monsterName"));
			assertRange(16, 27, stat("monhp"));
			assertRange(10, 19, stat("monAttack"));
			assertRange(4, 13, stat("monDefense"));
		}
		set("nextLevel", 1000);
		set("monhp", 1);
		run("", FiveTools::combat);
		assertEquals(46, stat("exp"));
		assertRange(110 + 16, 110 + 63, stat("gold"));
		assertTrue(((boolean[]) get("bossesBeat"))[0]);
		run("EXPLORE\n", FiveTools::dungeon);
		assertEquals(false, get("fightingBoss"));
	}

	/**
	 * defaultActions takes STAT, INFO, HELP and DRINK before a menu's own commands, STAT first.
	 */
	@Test
	public void defaultsComeFirst() throws Exception {
		set("potions", 1);
		String text = run("drink potion\n", FiveTools::shop);
		assertEquals(0, stat("potions"));
		assertEquals(110, stat("gold"));
		assertFalse(text.contains("Potions cost"));
		text = run("info stats\n", FiveTools::town);
		assertTrue(text.contains("Name: Hero"));
		assertFalse(text.contains("Type \"STATS\" to see"));
		assertFalse(FiveTools.defaultActions("ATTACK"));
	}
}
