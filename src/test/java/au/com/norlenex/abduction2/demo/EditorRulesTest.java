/*
 * Checks two rules the editor relies on: new level ids come from the stored files, and retyping
 * steps an item through its types and then wraps.
 */
package au.com.norlenex.abduction2.demo;

import static org.junit.Assert.assertEquals;

import au.com.norlenex.abduction2.demo.filesystem.FileAdaptor;
import au.com.norlenex.abduction2.demo.objects.Bonus;
import au.com.norlenex.abduction2.demo.objects.Platform;
import au.com.norlenex.abduction2.demo.types.Level;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the editor's jobs rest on: level ids, the level file, retyping. */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {
	@Before
	public void device() {
		GLHost.prepareDevice();
	}

	private static Level level(int id) {
		Level l = new Level();
		l.setId(id);
		return l;
	}

	@Test
	public void nextLevelIdIsOneMoreThanTheHighestStored() {
		assertEquals(1, FileAdaptor.getNextLevelId());
		FileAdaptor.saveLevelFile(level(5));
		FileAdaptor.saveLevelFile(level(2));
		assertEquals(6, FileAdaptor.getNextLevelId());
		FileAdaptor.deleteLevelFile(5);
		// Deleting 5 leaves 2 as the highest stored id, so the next id drops to 3 rather than
		// staying at 6.
		assertEquals(3, FileAdaptor.getNextLevelId());
	}

	@Test
	public void retypingCyclesThroughEveryType() {
		Platform p = new Platform(0, Platform.PLATFORM, 0, 0, 32, 16, 0);
		Bonus b = new Bonus(0, -1, 0, 0, Bonus.TYPE_POWER_UP, 0);
		for (int i = 1; i <= Platform.MAX_PLATFORM; i++) {
			assertEquals(i, p.getType());
			p.nextType();
		}
		// After MAX_PLATFORM steps from type 1, the platform wraps back to PLATFORM, which the
		// first pass shows is 1.
		assertEquals(Platform.PLATFORM, p.getType());
		for (int i = 0; i <= Bonus.TYPE_ROCKET; i++) {
			assertEquals(i, b.getType());
			b.nextType();
		}
		// Bonuses run from 0 to TYPE_ROCKET, then wrap to TYPE_POWER_UP.
		assertEquals(Bonus.TYPE_POWER_UP, b.getType());
	}
}
