package au.com.norlenex.abduction2.demo.types;

/**
 * A place the player has been: world position and whether the sprite faced left.
 */
public class Coord {
	public float x;
	public float y;
	public boolean flipped;
}
