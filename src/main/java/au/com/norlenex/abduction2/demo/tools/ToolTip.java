package au.com.norlenex.abduction2.demo.tools;

public class ToolTip {
	private int id;

	public ToolTip(int id, String text, int x, int y) { this.id = id; }
	public int getId() { return id; }
}
