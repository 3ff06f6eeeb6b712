package au.com.norlenex.abduction2.demo.tools;

/**
 * A help message shown in a bubble until the player taps continue. x and y place the bubble's
 * centre on the canvas; -1 centres it.
 */
public class ToolTip {
	private int id;
	private String text;
	private int x;
	private int y;

	public ToolTip(int id, String text, int x, int y) {
		this.id = id;
		this.text = text;
		this.x = x;
		this.y = y;
	}

	public int getId() { return id; }
	public String getText() { return text; }
	public int getX() { return x; }
	public int getY() { return y; }
}
