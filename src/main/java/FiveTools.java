import java.util.Scanner;

/**
 * This class runs a fully functioning text-based Role Playing Game.
 */
public class FiveTools {
	/**
	 * The GameState enum indicates what menu the user is currently in.
	 * 
	 * @Values TOWN The start of the game, user can access shop inn or dungeon
	 * @Values INN   Innkeeper will allow you to sleep
	 * @Values SHOP  Shopkeeper will allow you to buy potions and gear
	 * @Values DUNGEON Move around the dungeon floor, explore, and advance
	 * @Values BATTLE Full combat mode.  No access to other menus
	 */
	public enum GameState { TOWN, TRAINER, SHOP, INN, DUNGEON, BATTLE };
	
	/**
	 * This scanner object is for keyboard input
	 */
	private static Scanner input = new Scanner(System.in);
	
	/**
	 * The game loop runs until the player loses.
	 */
	private static boolean gamePlaying = true;
	
	/**
	 * The fighting boss variable indicates when the current battle is against a floor boss.
	 */
	private static boolean fightingBoss = false;
	
	/**
	 * The bossesBeat variable keeps track of which floors the player has cleared.
	 */
	private static boolean[] bossesBeat = new boolean[10];
	
	/**
	 * The state variable indicates what menu the user is currently in.
	 */
	private static GameState state;
	
	/**
	 * An array of room descriptions for the different dungeon floors.
	 */
	private static String[] floors = new String[10];
	
	/**
	 * Shared variables for combat.
	 */
	private static String monsterName;

	/**
	 * The player's character name.
	 */
	private static String name;
	
	/**
	 * A constant separator line printed between sections of text.
	 */
	private static final String lineBreak = "\n+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+\n";
	
	/**
	 * Player stats which are shared across the entire class.
	 * Each of these stores relevant information about the current state of the game.
	 */
	private static int hp, maxhp, level, exp, nextLevel, attack, defense, potions, gold;
	
	/**
	 * Dungeon floor, equipment levels and stats of the current enemy the player is facing.
	 */
	private static int floor, weapon, armor, monhp, monmaxhp, monAttack, monDefense;

	/**
	 * This method runs the application.
	 * 
	 * @param args The command line arguments.
	 */
	public static void main(String[] args) {
		// initialize all of the data for monsters and floors.
		populateMonsters();
		// dungeon() reads floors[floor], so both tables must be filled before the loop starts.
		generateFloors();

		// display welcome message.
		welcome();

		// start the new game.
		newGame();

		// Only a defeat in combat clears gamePlaying. Finishing the game does not stop the loop.
		while (gamePlaying) {
			// continuously play the game.
			playGame();
		}
		
		// if we get here someone died.
		System.out.println("Thank you for playing!");
	}
	
	/**
	 * The welcome method simply displays the welcome text and instructions.
	 */
	static void welcome() {
		String txt = "Welcome to FiveTools RPG.\n";
		txt += "All interaction with the game is done\n";
		txt += "by inputing text with your keyboard and\n";
		txt += "pressing enter to send it to the console.";
		
		System.out.println(txt);
		System.out.println(lineBreak);
	}
	
	/**
	 * This method populates the monsters array with new values.
	 */
	static void populateMonsters() {
		monsters[0] = "Oozing Slime";
		monsters[1] = "Feeble Ratman";
		monsters[2] = "Grimy Goblin";
		monsters[3] = "Crumbling Skeleton";
		monsters[4] = "Hideous Orc";
		monsters[5] = "Enormous Spider";
		monsters[6] = "Hulking Ogre";
		monsters[7] = "Blazing Elemental";
		monsters[8] = "Gargantuan Cyclops";
		monsters[9] = "Monstrous Dragon";
	}
	
	/**
	 * The generateFloors method sets the descriptions for each of the dungeon floors.
	 */
	static void generateFloors() {
		floors[0] = "dirt";
		floors[1] = "wood";
		floors[2] = "cobblestones";
		floors[3] = "bricks";
		floors[4] = "rotten logs";
		floors[5] = "stone covered in cobwebs";
		floors[6] = "broken pillars";
		floors[7] = "obsidian";
		floors[8] = "blood soaked sandstone";
		floors[9] = "diamonds";
	}

	/**
	 * The newGame method initializes the game state with new player information.
	 */
	static void newGame() {
		System.out.println("Please enter your character's name: ");
		name = input.nextLine();

		// reset player stats for a new character.
		hp = 10;
		maxhp = 10;
		level = 1;
		nextLevel = 15;
		// Exp starts at 1, so the first level needs more than 14 more.
		exp = 1;
		attack = 5;
		defense = 3;
		potions = 0;
		gold = 110;
		
		floor = 0;
		weapon = 1;
		armor = 1;
		
		printStats();

		// playGame switches on state, so it must be set before the main loop starts.
		state = GameState.TOWN;
		
		// reset boss progress.
		for (int i=0; i<10; i++) {
			bossesBeat[i] = false;
		}
	}

	/**
	 * The printStats method uses printf to print out a organized row of information
	 * on the player's current character.  It then prints a line break.
	 */
	static void printStats() {
		// HP is passed as one "hp/maxhp" string so it fits a single %9s column.
		String format = "Name: %s  \nHP:%9s  ATT: %7s  DEF: %7s \nLVL: %7s  EXP: %7s  NXT: %7s\nPOTION: %4s  GOLD:%7s\n";

		// Use printf to format and print values of the player's current stats.
		System.out.printf(format, name, hp + "/" + maxhp, attack, defense, level, exp, nextLevel, potions, gold);
		
		// Print a line break to separate sections of text.
		System.out.println(lineBreak);
	}

	/**
	 * This method determine what mode the game is in and calls the correct method to
	 * for that state.  Run by a while loop until the player loses the game.
	 */
	static void playGame() {
		// state must not be null here.
		switch (state) {
		
		case TOWN: // you are in the center of town.
			town();
			break;
		case INN: // you are inside the tavern.
			inn();
			break;
		case SHOP: // you are inside the market.
			shop();
			break;
		case DUNGEON: // you are in the dungeon, not in combat.
			dungeon();
			break;
		case BATTLE: // you are in combat.
			battle();
			break;
		// TRAINER has no handler and falls to the town menu, which sets a handled state.
		default:
			// you should never get here.
			town();
			break;
		}
	}

	// monster names
	private static String[] monsters = new String[10];

	/**
	 * This method initializes the monster in a boss fight with the player.
	 * 
	 * @param power The difficulty of the monster.
	 */
	static void newBoss(int power) {
		// get boss name from next monster level
		monsterName = monsters[power + 1];

		// Bosses use the next monster's name and a power two above the floor. Floor 8 reads
		// monsters[9], the last entry, so the floor must stay at or below 8 when a boss is made.
		power += 2; // boss is one higher than the floor monsters

		// Floor 0 boss at power 2 has hp 16 plus 0 to 11, attack 10 to 19 and defense 4 to 13. The
		// truncated random term runs from 0 to power*k-1.
		monhp = (power * power * 4 + (int) (Math.random() * power * 6));
		monmaxhp = monhp;
		monAttack = power * 5 + (int) (Math.random() * power * 5);
		monDefense = power * 2 + (int) (Math.random() * power * 5);
		
		System.out.printf("hp: %s / %s - att: %s - def: %s\n", monhp, monmaxhp, monAttack, monDefense);
		fightingBoss = true;
	}

	/**
	 * This method initializes the monster that the player encounters in the dungeon.
	 * @param power The difficulty of the monster.
	 */
	static void newMonster(int power) {
		// get monster name for this floor
		monsterName = monsters[power];
		
		// Floor 0 monster at power 1 has hp 5 to 9, attack 5 to 8 and defense 2 to 5.
		power += 1;

		monhp = (power * power * 5 + (int) (Math.random() * power * 5));
		monmaxhp = monhp;
		monAttack = power * 5 + (int) (Math.random() * power * 4);
		monDefense = power * 2 + (int) (Math.random() * power * 4);
		
		System.out.printf("hp: %s / %s - att: %s - def: %s\n", monhp, monmaxhp, monAttack, monDefense);
	}

	/**
	 * The defaultActions method handles universal actions such as printing stats, drinking potions, etc.
	 * 
	 * @param action The input action from the keyboard.
	 * 
	 * @return A boolean indicating whether a default action was handled.
	 */
	static boolean defaultActions(String action) {
		// Callers check these keywords before their own, and matching is any substring, ignoring
		// case. A state command containing STAT, INFO, HELP or DRINK would be handled here
		// instead. STAT is tested first.
		if (action.matches("(?i).*STAT.*")) {
			printStats();
			return true;
		} else if (action.matches("(?i).*INFO.*")) {
			printHelp();
			return true;
		} else if (action.matches("(?i).*HELP.*")) {
			printHelp();
			return true;
		} else if (action.matches("(?i).*DRINK.*")) {
			drinkPotion();
			return true;
		}

		return false;
	}

	/**
	 * The printHelp method prints quick tips to the user.
	 */
	static void printHelp() {
		String txt = "Type \"STATS\" to see your current character information.\n";
		txt += "Type a keyword that is in quotes to perform that action.\n";
		txt += "Try buying better equipment before advancing in the dungeon.";
		txt += lineBreak;
		System.out.println(txt);
	}

	/**
	 * This method allows the player to drink a potion.
	 */
	static void drinkPotion() {
		if (potions > 0) {
			potions--;

			System.out.println("You drink a potion." + lineBreak);

			// Heals half of maxhp, truncated, and never above maxhp. With maxhp 10 that is plus 5.
			// Drinking in battle does not give the monster a turn; only combat() does.
			hp += (int) (maxhp * .5);
			if (hp > maxhp) {
				hp = maxhp;
			}
		} else {
			System.out.println("You pretend to drink a potion.\n" + "It has no effect." + lineBreak);
		}
	}

	/**
	 * This method prints the user's actions while in combat mode.
	 */
	static void battle() {
		// prompt user
		System.out.println(monsterName + " is attacking you! \n" +
						"You can \"ATTACK\", \"DRINK\" a potion, or \"FLEE\" from the battle");
		// get user input
		String action = input.nextLine();
		System.out.println(lineBreak);
		
		// handle default actions
		if (defaultActions(action) == true) {
			// default action was handled
		} else if (action.matches("(?i).*ATT.*")) {
			// player attacks
			combat();
		} else if (action.matches("(?i).*FLEE.*")) {
			// player attemps to run from combat
			System.out.println("You bravely run away from battle." + lineBreak);
			// The monster is dropped. The next EXPLORE rolls a new one.
			state = GameState.DUNGEON;
		} else {
			// unknown action
			System.out.println("Unknown command: " + action + lineBreak);
		}
	}

	/**
	 * This method handles combat between the player and the monster.
	 */
	static void combat() {
		// Damage is at least 1 either way, so every exchange wears the target down. The player
		// strikes first, and the monster strikes back only if it survives.
		int damage = attack - monDefense;
		if (damage < 1) {
			damage = 1;
		}

		monhp -= damage;
		System.out.println("You attack " + monsterName + " for " + damage + " damage!");

		if (monhp > 0) {
			damage = monAttack - defense;
			if (damage < 1) {
				damage = 1;
			}

			hp -= damage;
			System.out.println(monsterName + " attacks you for " + damage + " damage!");

			// Clearing gamePlaying ends the main loop after this turn. The early return skips the
			// closing line break.
			if (hp <= 0) {
				System.out.println("You were slain by " + monsterName + "!");
				System.out.println(lineBreak);
				gamePlaying = false;
				return;
			}
		} else {
			// monster death
			state = GameState.DUNGEON;
			System.out.println("You defeated " + monsterName + "!");
			
			if (fightingBoss) {
				// boss battle
				bossesBeat[floor] = true;
				// Boss rewards are larger. Floor 0 gives (0+3)^2*5 = 45 exp and 16 times 1 to 4,
				// truncated, in gold.
				giveExp(floor + 3);
				giveGold(floor + 4);
				
				// Floor 8 is the last boss, since advancing stops there.
				if (floor == 8) {
					System.out.println("Congratulations!");
					System.out.println("You've completed the game.");
					System.out.println("You can continue to explore the dungeon if you wish.");
					System.out.println("Thank you for playing FiveTools RPG!");
				}
				
			} else {
				// normal battle
				giveExp(floor + 1);
				giveGold(floor + 1);
			}
		}
		System.out.println(lineBreak);
	}

	/**
	 * This method handles giving the player EXP.
	 * @param amount The base value the experience gain is computed from.
	 */
	static void giveExp(int amount) {
		// A normal kill on floor 0 gives 1*1*5 = 5 exp. A floor 8 boss gives 11*11*5 = 605.
		amount = amount * amount * 5; // amount squared times 5
		exp += amount;
		System.out.println("You gained " + amount + " experience!");
		// Exp must be strictly above nextLevel. Only one level is gained per call and the surplus
		// carries over. The thresholds double: 15, 30, 60 and so on.
		if (exp > nextLevel) {
			exp -= nextLevel;
			nextLevel *= 2;
			level++;
			// level up
			System.out.println("You leveled up!");
			// Level is already raised here. Reaching level 2 adds 8 to 13 to both hp and maxhp.
			int bonus = (int) (Math.random() * level * 3 + 4 * level);
			hp += bonus;
			maxhp += bonus;
			System.out.println("Health increased by  " + bonus + "!");

			// Attack rises by 4 to 7.
			bonus = (int) (Math.random() * 4 + 4);
			attack += bonus;
			System.out.println("Attack increased by  " + bonus + "!");

			// Defense rises by 2 to 4.
			bonus = (int) (Math.random() * 3 + 2);
			defense += bonus;
			System.out.println("Defense increased by " + bonus + "!");
		}
	}
	
	/**
	 * This method handles giving the player gold.
	 * @param amount The base value the gold reward is computed from.
	 */
	static void giveGold(int amount) {
		// Gold is amount squared times a factor in [1, 4), truncated. Floor 0 gives 1 to 3.
		amount = (int) (amount * amount * (Math.random() * 3 + 1));
		gold += amount;
		System.out.println("You found " + amount + " gold!");
	}

	/**
	 * This method handles the user's actions while in the dungeon.
	 */
	static void dungeon() {
		// Battles always return to this state, so the boss flag is reset at each dungeon prompt
		// before any new fight.
		fightingBoss = false;
		// prompt the user for responses
		System.out.println("You are standing inside the dungeon.\n" + "The walls consist of "
				+ floors[floor] + ".\n" + "You can \"EXPLORE\", \"FLEE\", or \"ADVANCE\" the dungeon.");
		// get input
		String action = input.nextLine();
		System.out.println(lineBreak);

		// check for defaults
		if (defaultActions(action) == true) {
			// default action was handled
		} else if (action.matches("(?i).*EXPLORE.*")) {
			// player wants to explore the dungeon floor
			int chance = (int) (Math.random() * 100);
			// chance is 0 to 99.
			if (chance < 80) { // 80 percent monster
				System.out.println("While exploring the dungeon, you run into a monster." + lineBreak);
				newMonster(floor);
				state = GameState.BATTLE;
			} else if (chance < 90) { // 10 percent gold
				// Small chest gives 0 to (floor+1)*10-1 gold.
				int bonus = (int) (Math.random() * (floor + 1) * 10);
				System.out.println("While exploring the dungeon, you run into a chest of gold.\n" + "It contained "
						+ bonus + " gold coins!" + lineBreak);
				gold += bonus;

			} else if (chance < 97) { // 7 percent potion
				System.out.println("While exploring the dungeon, you run into a chest containing a potion." + lineBreak);
				potions++;
			} else { // 3 percent big chest
				// Large chest gives 10 to (floor+1)^2*10+9 gold.
				int bonus = (int) (Math.random() * (floor + 1) * (floor + 1) * 10 + 10);
				System.out.println("While exploring the dungeon, you run into a large chest of gold.\n" + "It contained "
						+ bonus + " gold coins!" + lineBreak);
				gold += bonus;
			}
		} else if (action.matches("(?i).*ADVANCE.*")) {
			// player wants to advance the dungeon floor
			if (bossesBeat[floor] == true) {
				// Advancing stops at floor 8, which keeps newBoss within the monsters array.
				// bossesBeat[9] is never set.
				if (floor < 8) {
					// boss is defeated, advance
					System.out.println("You advance to the next floor of the dungeon." + lineBreak);
					floor++;
				} else {
					// you are on the last floor and have defeated the boss
					System.out.println("You have already defeated the monstrous dragon." + lineBreak);
				}
			} else {
				// boss is not defeated, player must fight
				System.out.println("While trying to advance to the next floor of the\n" + "dungeon, you run into a monster." + lineBreak);
				// The boss is re-rolled on every attempt, including after fleeing.
				newBoss(floor);
				state = GameState.BATTLE;
			}
		} else if (action.matches("(?i).*FLEE.*")) {
			// player wants to leave the dungeon
			System.out.println("You bravely fled the dungeon." + lineBreak);
			state = GameState.TOWN;
		} else {
			// command is unknown, return a new prompt
			System.out.println("Unknown command: " + action + lineBreak);
		}
	}

	/**
	 * This method handles the user's actions while in the town.
	 */
	static void town() {
		// Entering town always sends the player back to floor 0. bossesBeat keeps progress, so
		// beaten floors can be advanced through without a fight.
		floor = 0;
		System.out.println("You are standing in the center of town.\n" + "You can goto the \"INN\", \"SHOP\", or \"DUNGEON\"\n"
				+ "You can type \"HELP\" for basic information.");

		String action = input.nextLine();
		System.out.println(lineBreak);

		// handle default actions
		if (defaultActions(action) == true) {
			// default action was handled
		} else if (action.matches("(?i).*INN.*")) {
			state = GameState.INN;
		} else if (action.matches("(?i).*SHOP.*")) {
			state = GameState.SHOP;
		} else if (action.matches("(?i).*DUNGEON.*")) {
			state = GameState.DUNGEON;
		} else {
			// unknown action
			System.out.println("Unknown command: " + action + lineBreak);
		}
	}

	/**
	 * This method handles the user's actions while in the shop.
	 */
	static void shop() {
		// The shop also resets the floor to 0.
		floor = 0;
		System.out.println("You are standing inside a crowded shop.\n" + "You can purchase a \"POTION\", \"WEAPON\", or \"ARMOR\", "
				+ "\nor you can \"EXIT\" the store.");

		String action = input.nextLine();
		System.out.println(lineBreak);

		// handle default actions
		if (defaultActions(action) == true) {
			// default action was handled
		} else if (action.matches("(?i).*POTION.*")) {
			// buy a potion
			buyPotions();
		} else if (action.matches("(?i).*WEAPON.*")) {
			// buy a weapon
			buyWeapon();
		} else if (action.matches("(?i).*ARMOR.*")) {
			// buy armor
			buyArmor();
		} else if (action.matches("(?i).*EXIT.*")) {
			// goto town
			state = GameState.TOWN;
		} else {
			// unknown action
			System.out.println("Unknown command: " + action + lineBreak);
		}
	}

	/**
	 * This method handles the user's actions while buying potions.
	 */
	static void buyPotions() {
		System.out.println("Potions cost 50 gold each. \n" + "You have " + gold + " gold coins.\n"
				+ "How many potions do you want to buy?");
		String action = input.nextLine();
		System.out.println(lineBreak);

		int buying = 0;
		try {
			// Non-numeric input leaves buying at 0. Zero or negative amounts buy nothing and print
			// no message.
			buying = Integer.parseInt(action);
		} catch (NumberFormatException e) {
		}

		if (buying > 0) {
			// Each potion costs 50 gold. Nothing is bought unless the whole amount is affordable.
			if (gold >= buying * 50L) {
				// have enough money
				gold -= buying * 50;
				potions += buying;
				if (buying > 1) {
					System.out.println("You purchase " + buying + " potions for " + buying * 50 + " gold.");
				} else {
					System.out.println("You purchase " + buying + " potion for " + buying * 50 + " gold.");
				}
			} else {
				System.out.println("You don't have enough money.");
			}
		}
		System.out.println(lineBreak);
	}
	/**
	 * This method handles the user's actions while buying a weapon.
	 */
	static void buyWeapon() {
		System.out.println("The shopkeep looks at your weapon and laughs. \n"
				+ "He offers to sell you a better weapon for "  + weapon * weapon * 25 + " gold.\n"
				+ "You have " + gold + " gold coins.\n"
				+ "Would you like to \"UPGRADE\" your weapon?");
		String action = input.nextLine();
		System.out.println(lineBreak);

		// YES also confirms. Any other input declines silently, and default actions are not
		// offered here.
		if (action.matches("(?i).*UPGRADE.*") || action.matches("(?i).*YES.*")) {
			// The price grows with the square of the level: 25, 100, 225. Each upgrade adds a flat
			// 5 attack.
			if (gold >= weapon * weapon * 25) {
				System.out.println("You hand over the gold and receive a new weapon.");
				gold -= weapon * weapon * 25;
				weapon++;
				attack += 5;
			} else {
				System.out.println("You don't have enough money.");
			}
		}
		System.out.println(lineBreak);
	}
	
	/**
	 * This method handles the user's actions while buying armor.
	 */
	static void buyArmor() {
		System.out.println("The shopkeep looks at your armor and laughs. \n"
				+ "He offers to sell you a better set of armor for "  + armor * armor * 25 + " gold.\n"
				+ "You have " + gold + " gold coins.\n"
				+ "Would you like to \"UPGRADE\" your armor?");
		String action = input.nextLine();
		System.out.println(lineBreak);

		if (action.matches("(?i).*UPGRADE.*") || action.matches("(?i).*YES.*")) {
			// Armor has the same pricing as weapons: 25, 100, 225. Each upgrade adds 5 defense.
			if (gold >= armor * armor * 25) {
				System.out.println("You hand over the gold and receive a new set of armor.");
				gold -= armor * armor * 25;
				armor++;
				defense += 5;
			} else {
				System.out.println("You don't have enough money.");
			}
		}
		System.out.println(lineBreak);
	}
	
	/**
	 * This method handles the user's actions while in the inn.
	 */
	static void inn() {
		System.out.println("You are inside a cozy inn. The innkeeper welcomes \n"
				+ "you and tells you it costs 5 gold to spend the night.\n"
				+ "You can \"SLEEP\" or \"EXIT\"");
		
		String action = input.nextLine();
		System.out.println(lineBreak);
		
		// handle default actions
		if (defaultActions(action) == true) {
			// default action was handled
		} else if (action.matches("(?i).*EXIT.*")) {
			// exit the inn and return to town
			state = GameState.TOWN;
		} else if (action.matches("(?i).*SLEEP.*")) {
			// pay to sleep the night
			if (gold >= 5) {
				// Five gold always restores hp to maxhp.
				gold -= 5;
				hp = maxhp;
				System.out.println("You have a restful sleep and wake up feeling fully rested." + lineBreak);
			} else {
				System.out.println("The innkeeper shakes his head and tells you\n"
						+ "to come back when you have more money." + lineBreak);
			}
		} else {
			// unknown action
			System.out.println("Unknown command: " + action + lineBreak);
		}
	}
}
