package au.com.norlenex.abduction2.demo.types;

public class Coord {
	public float x;
	public float y;
	public boolean flipped;
}
