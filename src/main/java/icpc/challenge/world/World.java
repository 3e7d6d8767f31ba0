/*
 * Holds a match's map and state as public arrays that other code fills and reads directly.
 * computeNormals derives each region's upward unit normal, computeScore recounts the
 * player-coloured regions, and sanitizeMap checks a map and records the homes. Anything that uses
 * homeIdx, or assumes regions are convex, depends on sanitizeMap having returned true first.
 */
package icpc.challenge.world;

import icpc.challenge.geom.Vec3;

/**
 * The state of a match: the map, its regions' colours, the entities and the score.
 */
public class World {
	/** The map's corners. */
	public Vertex[] vList;
	/** Each region's vertex indices, counter-clockwise. */
	public int[][] rList;
	/** Each region's colour: 0 and 1 are the players', 2 is neutral. */
	public int[] rColor;
	public Pusher[] pusher;
	public Marker[] marker;
	/** The region of each player's home, set by sanitizeMap. */
	public int[] homeIdx = new int[2];
	/** The number of regions of each player's colour. */
	public int[] score = new int[2];

	/**
	 * For each region, the unit normal of the plane through its first three vertices, pointing up.
	 */
	public Vec3[] computeNormals() {
		Vec3[] normal = new Vec3[rList.length];
		for (int i=0;i<rList.length;i++) {
			Vec3[] p = new Vec3[3];
			for (int k=0;k<3;k++) {
				Vertex v = vList[ rList[i][k] ];
				p[k] = new Vec3(v.x,v.y,v.z);
			}
			// This is the cross product of two edges from the first vertex. For built-in region 0,
			// (25,0,-2) cross (25,25,-4) gives (50,50,625).
			Vec3 n = p[1].sub(p[0]).cross(p[2].sub(p[0]));
			// The sign flip makes the normal point up, and the result is divided by its length.
			// (50,50,625) has length about 629, and its positive x and y mark a slope falling
			// toward the centre.
			normal[i] = n.mul((n.z < 0 ? -1 : 1) / Math.sqrt(n.dot(n)));
		}
		return normal;
	}

	public void computeScore() {
		score[0] = 0;
		score[1] = 0;
		for (int c : rColor) {
			// Only colours 0 and 1 add to the score; neutral regions count for nobody.
			if (c < 2) score[c]++;
		}
	}

	/**
	 * The method returns false so that callers can report and fail in one statement.
	 */
	private static boolean fault(String message) {
		System.err.println(message);
		return false;
	}

	/**
	 * Checks the map and finds the two homes. At the first fault it prints a line naming it and
	 * returns false.
	 */
	public boolean sanitizeMap() {
		for (int i=0;i<vList.length;i++) {
			// x and y must lie in 0..100 inclusive; z is not checked.
			if (vList[i].x < 0 || vList[i].x > 100 || vList[i].y < 0 || vList[i].y > 100)
				return fault("Vertex "+i+" lies outside the field");
		}
		int[] homes = { 0, 0 };
		for (int i=0;i<rList.length;i++) {
			int r=rList[i].length;
			if (r < 3) return fault("Region "+i+" has fewer than three vertices");
			for (int k : rList[i]) {
				if (k < 0 || k >= vList.length) return fault("Region "+i+" names no vertex "+k);
			}
			// Each corner must turn strictly left, as inside and outDist expect.
			for (int k=0;k<r;k++) {
				Vertex a = vList[ rList[i][k] ];
				// The modulo wraps the last two corners back to the start, so every turn of the
				// polygon is checked.
				Vertex b = vList[ rList[i][(k+1)%r] ];
				Vertex c = vList[ rList[i][(k+2)%r] ];
				// This is the z of the cross product of edges a→b and b→c. For built-in square 0,
				// (25,0) then (0,25) gives 625, which passes. A clockwise turn gives a negative
				// value and collinear points give 0, and both are refused.
				if ((b.x-a.x)*(c.y-b.y) - (b.y-a.y)*(c.x-b.x) <= 0)
					return fault("Region "+i+" is not convex and counter-clockwise");
			}
			if (rColor[i] < 0 || rColor[i] > 2) return fault("Region "+i+" has colour "+rColor[i]);
			if (rColor[i] < 2) {
				homes[rColor[i]]++;
				homeIdx[rColor[i]] = i;
			}
		}
		if (homes[0] != 1 || homes[1] != 1) return fault("The map needs exactly one home for each player");
		return true;
	}
}
