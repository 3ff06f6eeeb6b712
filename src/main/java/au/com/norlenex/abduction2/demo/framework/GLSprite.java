/*
 * Holds what drawing needs for one sprite: a GL texture name, the shared quad buffer, the image
 * size used for anchoring, and the quad's side length.
 */
package au.com.norlenex.abduction2.demo.framework;

import java.nio.FloatBuffer;

public class GLSprite {
	
	private FloatBuffer quad;
	private int texture;
	private int width,height;
	/**
	 * The power-of-two quad side from createSprite, not the image height; e.g. a 100x40 image has
	 * 128.
	 */
	private int quadHeight;
	
	
	public int getTexture() {
		return texture;
	}

	public FloatBuffer getQuad() {
		return quad;
	}
	
	
	public GLSprite(FloatBuffer quad,int texture,int width,int height,int quadHeight){
		this.quad = quad;
		this.width = width;
		this.height = height;
		this.texture = texture;
		this.quadHeight = quadHeight;
	}
	
	public int getWidth(){
		return width;
	}
	
	public int getHeight(){
		return height;
	}	
	
	public int getQuadHeight(){
		return quadHeight;
	}
}
