/*
 * Wraps one SQLite database whose six tables the nested helper creates; every table but profiles
 * is keyed by a profile id. open() builds the helper and puts a writable database into db, which
 * every other method uses, so open must precede any call and close follow the last one. Unlocks,
 * purchases and messages are per-profile sets kept unique by their primary keys and INSERT OR
 * IGNORE. Progress holds one row per profile, world and level. Readers turn each cursor into an
 * array or Vector and close it before returning.
 */
package au.com.norlenex.abduction2.demo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import au.com.norlenex.abduction2.demo.types.GameProgress;
import au.com.norlenex.abduction2.demo.types.Unlockable;

import java.util.Vector;

/**
 * The game's SQLite store: profiles, level results, unlocks, purchases, one-time messages and
 * high scores. Open it before use and close it after.
 */
public class DbAdaptor {
	private static final String DATABASE_NAME = "abduction.db";
	/**
	 * onUpgrade does nothing, so raising this number alone leaves tables of an existing database
	 * as they are.
	 */
	private static final int DATABASE_VERSION = 1;

	/** Each new profile starts with one accessory, one character (the cow) and one extra. */
	private static final int[] STARTING_UNLOCKS = {1, 1000, 2000};

	private final Context context;
	private DatabaseHelper helper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE profiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, "
					+ "character INTEGER NOT NULL, accessory INTEGER NOT NULL DEFAULT 0, active INTEGER NOT NULL)");
			// type is not part of the key; submitGameProgress derives it from the world, so the
			// world number alone decides which list a result belongs to.
			db.execSQL("CREATE TABLE progress (profile INTEGER NOT NULL, type INTEGER NOT NULL, world INTEGER NOT NULL, "
					+ "level INTEGER NOT NULL, medal INTEGER NOT NULL, cages INTEGER NOT NULL, time REAL NOT NULL, "
					+ "PRIMARY KEY (profile, world, level))");
			db.execSQL("CREATE TABLE unlocks (profile INTEGER NOT NULL, unlockable INTEGER NOT NULL, "
					+ "PRIMARY KEY (profile, unlockable))");
			db.execSQL("CREATE TABLE purchases (profile INTEGER NOT NULL, unlockable INTEGER NOT NULL, "
					+ "PRIMARY KEY (profile, unlockable))");
			db.execSQL("CREATE TABLE messages (profile INTEGER NOT NULL, message INTEGER NOT NULL, "
					+ "PRIMARY KEY (profile, message))");
			// Scores have their own id, so one profile can hold any number of rows here.
			db.execSQL("CREATE TABLE highscores (_id INTEGER PRIMARY KEY AUTOINCREMENT, profile INTEGER NOT NULL, "
					+ "score INTEGER NOT NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DbAdaptor(Context context) {
		this.context = context;
	}

	public DbAdaptor open() {
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	/**
	 * Turns each value into text with String.valueOf, e.g. args(3, 35.5f) gives {"3", "35.5"}.
	 * SQLite's column affinity turns these back into numbers when they are compared with or stored
	 * in the INTEGER and REAL columns.
	 */
	private static String[] args(Object... values) {
		String[] out = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = String.valueOf(values[i]);
		}
		return out;
	}

	/**
	 * Reads by position, so it needs the column order _id, name, character, accessory, active that
	 * both profile queries select.
	 */
	private static Profile readProfile(Cursor c) {
		Profile p = new Profile(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(4) != 0);
		p.setAccessory(c.getInt(3));
		return p;
	}

	// Profiles

	public Profile[] getProfiles() {
		Cursor c = db.rawQuery("SELECT _id, name, character, accessory, active FROM profiles ORDER BY _id", null);
		// The array is sized from the row count first; moveToNext starts before the first row, so
		// the loop fills it from index 0.
		Profile[] profiles = new Profile[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			profiles[i] = readProfile(c);
		}
		c.close();
		return profiles;
	}

	/** Adds the profile under a new id, with the starting unlocks; an active one becomes the only active one. */
	public void addProfile(Profile p) {
		// Clearing before the insert is what leaves the new row as the only active one.
		if (p.isActive()) {
			db.execSQL("UPDATE profiles SET active = 0");
		}
		ContentValues values = new ContentValues();
		values.put("name", p.getName());
		values.put("character", p.getCharacter());
		values.put("accessory", p.getAccessory());
		values.put("active", p.isActive() ? 1 : 0);
		long id = db.insert("profiles", null, values);
		// Keyed to the new row id; OR IGNORE lets a repeated starting id leave one row.
		for (int unlock : STARTING_UNLOCKS) {
			db.execSQL("INSERT OR IGNORE INTO unlocks (profile, unlockable) VALUES (?, ?)", args(id, unlock));
		}
	}

	/** Stores the profile's character and accessory. */
	public void updateProfile(Profile p) {
		db.execSQL("UPDATE profiles SET character = ?, accessory = ? WHERE _id = ?",
				args(p.getCharacter(), p.getAccessory(), p.getId()));
	}

	public void deleteProfile(Profile p) {
		String[] id = args(p.getId());
		// Removes the profile's rows from each dependent table before the profile row itself, so
		// no row keeps its id.
		for (String table : new String[] {"progress", "unlocks", "purchases", "messages", "highscores"}) {
			db.delete(table, "profile = ?", id);
		}
		db.delete("profiles", "_id = ?", id);
	}

	/** The active profile, or null when there is none. */
	public Profile getActiveProfile() {
		Cursor c = db.rawQuery("SELECT _id, name, character, accessory, active FROM profiles WHERE active = 1", null);
		// Should several rows be flagged, the first one the query returns is used.
		Profile p = c.moveToFirst() ? readProfile(c) : null;
		c.close();
		return p;
	}

	public void setActiveProfile(Profile p) {
		// Clears every flag, then sets one; an id with no row leaves no profile active.
		db.execSQL("UPDATE profiles SET active = 0");
		db.execSQL("UPDATE profiles SET active = 1 WHERE _id = ?", args(p.getId()));
	}

	// Progress

	private int totalCages(Profile p) {
		// TOTAL yields 0.0 rather than null over no rows, so a profile without progress counts 0
		// cages.
		Cursor c = db.rawQuery("SELECT TOTAL(cages) FROM progress WHERE profile = ?", args(p.getId()));
		c.moveToFirst();
		int total = c.getInt(0);
		c.close();
		return total;
	}

	/**
	 * Keeps the best result per world and level: the higher medal, the more cages and the shorter
	 * time. World 30 and up is a classic (type 1) result. Returns the profile's cage totals before
	 * and after, which CageUnlockConstants reads.
	 */
	public int[] submitGameProgress(Profile p, GameProgress gp) {
		// Taken before the write so the caller can compare it with the total after.
		int before = totalCages(p);
		// World 31 gives type 1 and world 29 gives type 0.
		int type = gp.getWorld() >= 30 ? 1 : 0;
		Cursor c = db.rawQuery("SELECT medal, cages, time FROM progress WHERE profile = ? AND world = ? AND level = ?",
				args(p.getId(), gp.getWorld(), gp.getLevel()));
		// Each field is merged on its own, so the stored row can combine several runs. For
		// example, stored medal 2, cages 1, time 40.0 and submitted medal 1, cages 3, time 35.5
		// become 2, 3, 35.5. The type column is left as first written.
		if (c.moveToFirst()) {
			db.execSQL("UPDATE progress SET medal = ?, cages = ?, time = ? WHERE profile = ? AND world = ? AND level = ?",
					args(Math.max(c.getInt(0), gp.getMedal()), Math.max(c.getInt(1), gp.getCages()),
							Math.min(c.getFloat(2), gp.getTime()), p.getId(), gp.getWorld(), gp.getLevel()));
		} else {
			db.execSQL("INSERT INTO progress (profile, type, world, level, medal, cages, time) VALUES (?, ?, ?, ?, ?, ?, ?)",
					args(p.getId(), type, gp.getWorld(), gp.getLevel(), gp.getMedal(), gp.getCages(), gp.getTime()));
		}
		c.close();
		// With a stored cage count of 1 raised to 3 and a prior total of 10, this returns {10,
		// 12}; an unchanged best gives equal totals.
		return new int[] {before, totalCages(p)};
	}

	/** The stored results of one type (0 adventure, 1 classic), each as it was submitted. */
	public GameProgress[] getGameProgress(Profile p, int type) {
		// Ordered by world, then level.
		Cursor c = db.rawQuery("SELECT world, level, medal, cages, time FROM progress WHERE profile = ? AND type = ? "
				+ "ORDER BY world, level", args(p.getId(), type));
		GameProgress[] progress = new GameProgress[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			progress[i] = new GameProgress(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getFloat(4));
		}
		c.close();
		return progress;
	}

	// Unlocks and purchases

	private Vector<Integer> ids(String sql, Profile p) {
		// sql must have exactly one placeholder, bound to the profile id, and its first column
		// must be the id read back.
		Cursor c = db.rawQuery(sql, args(p.getId()));
		Vector<Integer> ids = new Vector<Integer>();
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
		}
		c.close();
		return ids;
	}

	public Vector<Unlockable> getUnlockablesList(Profile p) {
		Vector<Unlockable> list = new Vector<Unlockable>();
		for (int id : ids("SELECT unlockable FROM unlocks WHERE profile = ? ORDER BY unlockable", p)) {
			// Each stored id becomes an Unlockable through Unlockable.getShopItem, in ascending id
			// order.
			list.add(Unlockable.getShopItem(id));
		}
		return list;
	}

	/** True only when the profile did not have this unlock yet. */
	public boolean submitUnlockable(Profile p, int id) {
		ContentValues values = new ContentValues();
		values.put("profile", p.getId());
		values.put("unlockable", id);
		// Any failed insert also returns -1, so an error reads as false too.
		return db.insertWithOnConflict("unlocks", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	public Vector<Integer> getPurchasedUnlockablesList(Profile p) {
		return ids("SELECT unlockable FROM purchases WHERE profile = ? ORDER BY unlockable", p);
	}

	public void purchaseUnlockable(Profile p, int id) {
		// Buying the same id twice leaves a single row.
		db.execSQL("INSERT OR IGNORE INTO purchases (profile, unlockable) VALUES (?, ?)", args(p.getId(), id));
	}

	// One-time messages

	public boolean getMessageStatus(Profile p, int id) {
		Cursor c = db.rawQuery("SELECT 1 FROM messages WHERE profile = ? AND message = ?", args(p.getId(), id));
		// Any matching row means the message was already marked.
		boolean shown = c.moveToFirst();
		c.close();
		return shown;
	}

	public void setMessageStatus(Profile p, int id) {
		db.execSQL("INSERT OR IGNORE INTO messages (profile, message) VALUES (?, ?)", args(p.getId(), id));
	}

	// High scores

	public void submitHighScore(Profile p, int score) {
		// Each score adds a row and none is ever replaced; getHighScores limits the list when
		// reading.
		db.execSQL("INSERT INTO highscores (profile, score) VALUES (?, ?)", args(p.getId(), score));
	}

	/** The ten best high scores of all profiles, best first. */
	public HighScore[] getHighScores() {
		// The join drops any score whose profile row is missing.
		Cursor c = db.rawQuery("SELECT profiles.name, highscores.score FROM highscores JOIN profiles "
				+ "ON profiles._id = highscores.profile ORDER BY highscores.score DESC LIMIT 10", null);
		// The LIMIT keeps this array at ten entries or fewer.
		HighScore[] scores = new HighScore[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			scores[i] = new HighScore(c.getString(0), c.getInt(1));
		}
		c.close();
		return scores;
	}
}
