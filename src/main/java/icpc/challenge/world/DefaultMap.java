/*
 * Builds the built-in map once, in a static initialiser, into public static arrays. It holds 25
 * vertices 25 apart on the 0..100 grid, 16 square regions that are all neutral except the two
 * corner homes, and ten marker start points near home 0, the centre and home 1.
 */
package icpc.challenge.world;

import java.awt.geom.Point2D;

/**
 * The built-in map: a 5 x 5 grid of corners sloping down to the centre, its 16 squares the
 * regions, and the markers' starting places.
 */
public class DefaultMap {
	public static Vertex[] vList = new Vertex[25];
	public static int[][] rList = new int[16][];
	/**
	 * These arrays are shared by every holder of the reference, so writing into them changes the
	 * built-in map for all later users.
	 */
	public static int[] rColor = new int[16];
	public static Point2D[] mPos = {
		new Point2D.Double(20,10), new Point2D.Double(15,15), new Point2D.Double(10,20),
		new Point2D.Double(40,40), new Point2D.Double(60,40), new Point2D.Double(40,60), new Point2D.Double(60,60),
		new Point2D.Double(80,90), new Point2D.Double(85,85), new Point2D.Double(90,80)
	};

	static {
		int[] h = { 4, 2, 0, 2, 4 };
		for (int j=0;j<5;j++) {
			for (int i=0;i<5;i++) {
				Vertex v = new Vertex();
				v.x=25*i;
				v.y=25*j;
				// Corner (0,0) gets height 8, (50,0) gets 4 and the centre (50,50) gets 0, so
				// every square slopes down toward the centre.
				v.z=h[i]+h[j];
				vList[j*5+i]=v;
			}
		}
		// The square at column i and row j, its corners counter-clockwise.
		for (int j=0;j<4;j++) {
			for (int i=0;i<4;i++) {
				int k=j*5+i;
				// For i=1, j=0, k is 1 and the corners are 1, 2, 7, 6, which are (25,0), (50,0),
				// (50,25), (25,25).
				rList[j*4+i]=new int[] { k, k+1, k+6, k+5 };
				rColor[j*4+i]=2;
			}
		}
		// Square 0 spans 0..25 in both axes and square 15 spans 75..100, so the homes sit at
		// opposite corners.
		rColor[0]=0;
		rColor[15]=1;
	}
}
