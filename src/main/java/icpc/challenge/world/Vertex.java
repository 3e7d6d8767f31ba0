/*
 * Holds integer coordinates, so map text carries whole numbers.
 */
package icpc.challenge.world;

/**
 * A corner of the map and its height.
 */
public class Vertex {
	public int x, y, z;
}
