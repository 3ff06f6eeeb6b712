/*
 * Builds Level objects from comma-separated make-up strings and checks the platforms and bonuses
 * they lay out. It checks how platforms are ordered and spaced up to a goal, how the frequency
 * fields pick platform types and bonuses, and how the two constructor flags make layouts new each
 * time or take out hazards. Variants are made by text replacement on a make-up string, so each
 * replacement must match only the field it means to change.
 */
package au.com.norlenex.abduction2.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import au.com.norlenex.abduction2.demo.objects.Bonus;
import au.com.norlenex.abduction2.demo.objects.Platform;
import au.com.norlenex.abduction2.demo.types.Level;

import java.util.Arrays;

import org.junit.Test;

/** How a level is built from its make-up. */
public class LevelTest {
	/** world, level, theme, weather, animal, cages, speed, height, difficulties, frequencies, pies */
	static final String ADVENTURE = "10,2,10,0,1,3,40,3000,0,10,10,10,10,10,10,10,0";

	/**
	 * Counts bonuses of one type by a linear scan; a level with none gives 0.
	 */
	static int count(Level l, int bonusType) {
		int n = 0;
		for (Bonus b : l.getBonuses()) if (b.getType() == bonusType) n++;
		return n;
	}

	@Test
	public void adventureLevelRisesToTheGoalWithThreeAnimalsGrowingGapsAndFittingTimes() {
		Level l = new Level(ADVENTURE, false, false);
		Platform[] ps = l.getPlatforms();
		// Heights never drop from one platform to the next, so the last platform is the highest.
		for (int i = 1; i < ps.length; i++) assertTrue(ps[i].getY() >= ps[i - 1].getY());
		Platform goal = ps[ps.length - 1];
		assertEquals(Platform.GOAL, goal.getType());
		// With a height of 3000 the goal lies within 40 below it.
		assertTrue("the goal at the height or a gap below", goal.getY() > 2960 && goal.getY() <= 3000);
		assertEquals(3, count(l, Bonus.TYPE_FRIEND));
		// low is the rise over the first five gaps; high is the rise over the last five gaps
		// before the goal, from index length-7 to length-2.
		float low = ps[5].getY() - ps[0].getY(), high = ps[ps.length - 2].getY() - ps[ps.length - 7].getY();
		assertTrue("gaps grow from the from- to the to-difficulty", high > low * 1.5);
		for (int i = 1; i < ps.length; i++) assertTrue("within a jump", ps[i].getY() - ps[i - 1].getY() < 125);
		assertTrue(l.getGoldTime() > 10 && l.getGoldTime() < l.getSilverTime());
		// Doubling the height from 3000 to 6000 doubles the gold time to within 1.
		assertEquals(2 * l.getGoldTime(), new Level(ADVENTURE.replace("3000", "6000"), false, false).getGoldTime(), 1);
		// A level that is not a quick game is laid out the same each time from the same string.
		assertEquals("the same each time", Arrays.toString(ps), Arrays.toString(new Level(ADVENTURE, false, false).getPlatforms()));
		assertEquals(Arrays.toString(l.getBonuses()), Arrays.toString(new Level(ADVENTURE, false, false).getBonuses()));
		// The replacement sets the cages field from 3 to 0, so no animals are placed.
		assertEquals(0, count(new Level(ADVENTURE.replace(",3,40,", ",0,40,"), false, false), Bonus.TYPE_FRIEND));
	}

	@Test
	public void frequenciesDrawPlatformTypesBombsAndPowerUps() {
		// Both difficulties are 0 and the first three frequencies are 100, so every platform but
		// the goal is a trampoline and carries both a bomb and a power-up.
		Level l = new Level("0,0,0,0,0,0,40,2000,0,0,100,100,100,0,0,0,0", false, false);
		Platform[] ps = l.getPlatforms();
		for (int i = 0; i < ps.length - 1; i++) assertEquals(Platform.TRAMPOLINE, ps[i].getType());
		assertEquals(ps.length - 1, count(l, Bonus.TYPE_BOMB));
		assertEquals(ps.length - 1, count(l, Bonus.TYPE_POWER_UP));
		for (Bonus b : l.getBonuses()) if (b.getType() == 0) assertTrue(Arrays.asList(0, 1, 3, 5).contains(b.getSubType()));
		assertTrue(new Level("0,0,0,0,0,0,40,2000,0,0,0,0,0,0,100,0,0", false, false).hasFans());
		Level hard = new Level("0,0,0,0,0,0,40,20000,10,10,0,0,0,0,0,0,0", false, false);
		assertTrue(hard.hasSpikes() && hard.hasMovable());
		// The only match of ",0,10," in ADVENTURE is the difficulty pair, so this lowers the
		// to-difficulty from 10 to 3, and then no spikes appear.
		assertTrue(!new Level(ADVENTURE.replace(",0,10,", ",0,3,"), false, false).hasSpikes());
	}

	@Test
	public void quickGamesAreNewEachTimeAndFunHasNothingThatKills() {
		String quick = "0,0,22,0,0,0,40,50000,10,10,100,10,10,10,5,10,0";
		// With the first flag true, two builds of one string differ.
		assertNotEquals(Arrays.toString(new Level(quick, true, false).getPlatforms()), Arrays.toString(new Level(quick, true, false).getPlatforms()));
		// The second flag leaves out bombs and spikes even though this make-up's frequencies are
		// nonzero.
		Level fun = new Level(quick, true, true);
		assertEquals(0, count(fun, Bonus.TYPE_BOMB));
		assertTrue(!fun.hasSpikes());
	}
}
