/*
 * A mutable vector of three doubles. sub, mul and cross build new vectors and leave both operands
 * unchanged.
 */
package icpc.challenge.geom;

/**
 * A vector in three dimensions.
 */
public class Vec3 {
	public double x, y, z;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double dot(Vec3 b) {
		return x*b.x+y*b.y+z*b.z;
	}

	public Vec3 sub(Vec3 b) {
		return new Vec3(x-b.x,y-b.y,z-b.z);
	}

	public Vec3 mul(double b) {
		return new Vec3(x*b,y*b,z*b);
	}

	/**
	 * The result is right-handed: (1,0,0) cross (0,1,0) gives (0,0,1).
	 */
	public Vec3 cross(Vec3 b) {
		return new Vec3(y*b.z-z*b.y,z*b.x-x*b.z,x*b.y-y*b.x);
	}
}
