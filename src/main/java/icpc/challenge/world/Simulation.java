/*
 * Runs a two-player, turn-based game on a 100 by 100 field: pushers steered by player moves,
 * markers they knock around, and convex map regions that each hold a color. initialize or loadMap
 * fills the map and checks it with sanitizeMap; run then builds the entity list and the per-edge
 * unit vectors, and alternates turn and betweenTurns. turn gathers and caps each player's
 * accelerations, then advances the world through step in STEPS_PER_TURN substeps. step is
 * event-driven: it finds the earliest wall hit or pairwise collision, moves every entity up to
 * that time, and applies it. betweenTurns applies slope sliding and marker friction, then runs the
 * color-pressure counters; views are called back at every stage.
 */
package icpc.challenge.world;

import icpc.challenge.geom.Vec3;

import java.awt.geom.Point2D;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

public class Simulation extends World {
	/**
	 * Receives every view callback; initialize also appends the players, so they get the same
	 * callbacks.
	 */
	private ArrayList<AbstractView> views;
	private ArrayList<AbstractPlayer> players;

	/**
	 * Milliseconds a player gets per turn after the first, which run gives 1000.
	 */
	public static final int TURN_INTERVAL = 100;
	/**
	 * Each turn covers one time unit, cut into this many substeps.
	 */
	public static final int STEPS_PER_TURN = 3;
	
	private abstract class Event {
		/**
		 * Time offset from the current stime, not an absolute time.
		 */
		double t;

		public abstract void fire();
	}
	
	/**
	 * Placeholder event that changes nothing; step ends its loop when this is still the earliest
	 * event.
	 */
	private class DummyEvent extends Event {
		public void fire() {}
	}
	
	void fatalError(String message) {
		System.err.println(message);
		System.exit(1);
	}
	
	/**
	 * In place: a += factor*b.
	 */
	private static void addScaledVec(Point2D a, double factor, Point2D b) {
		a.setLocation(a.getX()+factor*b.getX(),a.getY()+factor*b.getY()); 
	}
	
	/**
	 * In place: r = a - b.
	 */
	private static void setDiff(Point2D r, Point2D a, Point2D b) {
		r.setLocation(a.getX()-b.getX(),a.getY()-b.getY());
	}
	
	private static void addTo(Point2D a, Point2D b) {
		a.setLocation(a.getX()+b.getX(),a.getY()+b.getY());
	}
	
	public static Point2D sum(Point2D a, Point2D b) {
		return new Point2D.Double(a.getX()+b.getX(),a.getY()+b.getY());
	}
	
	public static Point2D diff(Point2D a, Point2D b) {
		return new Point2D.Double(a.getX()-b.getX(),a.getY()-b.getY());
	}
	
	/**
	 * A zero vector gives NaN components, because of the 0/0 division.
	 */
	public static Point2D norm(Point2D a) {
		double ls=Math.sqrt(a.getX()*a.getX()+a.getY()*a.getY());
		return new Point2D.Double(a.getX()/ls,a.getY()/ls);
	}
	
	public static Point2D scale(Point2D a, double b) {
		return new Point2D.Double(a.getX()*b,a.getY()*b);
	}
	
	public static void scaleTo(Point2D a, double b) {
		a.setLocation(a.getX()*b,a.getY()*b);
	}
	
	public static double dot(Point2D a, Point2D b) {
		return a.getX()*b.getX()+a.getY()*b.getY();
	}
	
	public static double squaredMag(Point2D a) {
		return a.getX()*a.getX()+a.getY()*a.getY();
	}
	
	public static double mag(Point2D a) {
		return Math.sqrt(a.getX()*a.getX()+a.getY()*a.getY());
	}
	
	public static double cross(Point2D a, Point2D b) {
		return a.getX()*b.getY()-a.getY()*b.getX();
	}
	
	/**
	 * Shrinks a to length b and keeps its direction; for example, (3,4) capped at 2 becomes
	 * (1.2,1.6). Shorter vectors are left unchanged.
	 */
	private static void capVector(Point2D a, double b) {
		double length=mag(a);
		if(length>b) scaleTo(a, b/length);
	}
	
	/**
	 * Per-region plane normals from computeNormals, used by betweenTurns to work out slope
	 * sliding.
	 */
	private Vec3[] rNormal;
	/**
	 * rUnit[region][i] is the unit direction of the edge from vertex i to vertex i+1, wrapping
	 * around.
	 */
	private Point2D[][] rUnit;
	/**
	 * Colors 0 to 2 are the ones pressuring; 3 means no pressure in progress.
	 */
	private int[] rPressureColor;
	private int[] rPressureCount;
	private int[] mPressureColor;
	private int[] mPressureCount;
	/**
	 * Running total of score after each turn; breaks the tie when final scores are equal.
	 */
	private int[] cumulativeScore = { 0, 0 };

	private double stime = 0.0;
	/**
	 * Pushers first, then markers, so marker i sits at index pusher.length+i.
	 */
	private Entity[] eList;

	/**
	 * Position at time t for start s and velocity v: s + t*v.
	 */
	private static Point2D PTV(Point2D s, double t, Point2D v) {
		return new Point2D.Double(s.getX()+t*v.getX(),s.getY()+t*v.getY());
	}
	
	private static double perpDot(Point2D a, Point2D b) {
		return a.getX()*b.getY()-a.getY()*b.getX();
	}
	
	private static double clamp(double a, double b, double c) {
		if (a<b) return b;
		if (a>c) return c;
		return a;
	}

	/**
	 * Turns NaN or infinite player input into 0 so it cannot spread through the physics.
	 */
	private static double sanitize(double value) {
		if (Double.isNaN(value)) return 0;
		if (Double.isInfinite(value)) return 0;
		return value;
	}

	/**
	 * Cross product of each edge with (p - a); p counts as inside only if every value is strictly
	 * negative. With the square (0,0),(10,0),(10,10),(0,10), point (5,5) gives -50 on the first
	 * edge. A point on an edge counts as outside.
	 */
	private boolean inside(int region, Point2D p) {
		// convex

		// face check
		int r=rList[region].length;
		for (int i=0;i<r;i++) {
			Vertex a = vList[ rList[region][i] ];
			Vertex b = vList[ rList[region][(i+1)%r] ];
			double ax = b.x - a.x;
			double ay = b.y - a.y;

			double d = (p.getX()-a.x)*ay - (p.getY()-a.y)*ax;
			if (d >= 0) return false;
		}

		return true;
	}

	/**
	 * Signed distance from p to each edge line through the unit edge vectors, taking the largest:
	 * negative inside, positive outside. With the same square, (5,1) gives -1, its distance to the
	 * nearest edge.
	 */
	private double outDist(int region, Point2D p) {
		// face check
		double max = 0;

		int r=rList[region].length;
		for (int i=0;i<r;i++) {
			Vertex a = vList[ rList[region][i] ];

			double d = (p.getX()-a.x)*rUnit[region][i].getY() - (p.getY()-a.y)*rUnit[region][i].getX();
			// Checking i == 0 makes the first edge's value replace the starting 0, so an inside
			// point can return a negative result.
			if (i == 0 || d > max) {
				max = d;
			}
		}

		return max;
	}

	/**
	 * Here r is the entity radius and r2 the vertex count.
	 */
	private boolean touch(int region, double r, Point2D p) {
		// convex

		// face check
		int r2=rList[region].length;

		if (inside(region, p)) return true;

		for (int i=0;i<r2;i++) {
			Vertex a = vList[ rList[region][i] ];
			Vertex b = vList[ rList[region][(i+1)%r2] ];
			double ax = b.x - a.x;
			double ay = b.y - a.y;
			// Projects p onto edge a→b as a fraction of its length, clamped to [0,1], so the
			// closest point on the segment is found, including the endpoints.
			double d = ((p.getX()-a.x)*ax + (p.getY()-a.y)*ay) / (ax*ax + ay*ay);
			if (d < 0) d = 0;
			if (d > 1) d = 1;

			double wx = (a.x+d*ax)-p.getX();
			double wy = (a.y+d*ay)-p.getY();
			if (wx*wx+wy*wy < r*r) return true;
		}

		return false;
	}


	/**
	 * Builds the default layout: three color-0 pushers near corner (5,5), three color-1 pushers
	 * near (95,95), and the DefaultMap geometry. The first three markers are color 0, the last
	 * three color 1, and the rest color 2.
	 */
	public void initialize(ArrayList<AbstractView> views, ArrayList<AbstractPlayer> players) {
		this.views=views;
		this.players=players;
		
		for(AbstractPlayer p:players) {
			this.views.add(p);
		}
		
		stime=0;
		pusher=new Pusher[6];
		pusher[0]=new Pusher();
		pusher[0].pos.setLocation(5,10);
		pusher[0].color=0;
		pusher[1]=new Pusher();
		pusher[1].pos.setLocation(5,5);
		pusher[1].color=0;
		pusher[2]=new Pusher();
		pusher[2].pos.setLocation(10,5);
		pusher[2].color=0;
		pusher[3]=new Pusher();
		pusher[3].pos.setLocation(90,95);
		pusher[3].color=1;
		pusher[4]=new Pusher();
		pusher[4].pos.setLocation(95,95);
		pusher[4].color=1;
		pusher[5]=new Pusher();
		pusher[5].pos.setLocation(95,90);
		pusher[5].color=1;
		vList = DefaultMap.vList;
		rList = DefaultMap.rList;
		rColor = DefaultMap.rColor;
		marker = new Marker[DefaultMap.mPos.length];
		for (int i=0;i<marker.length;i++) {
			marker[i]=new Marker();
			marker[i].color=2;
			if(i<3) marker[i].color=0;
			if(i>=marker.length-3) marker[i].color=1;
			marker[i].pos.setLocation(DefaultMap.mPos[i]);
		}
		
		if(!sanitizeMap()) {
			System.exit(1);
		}
	}
	
	/**
	 * The file holds the vertex count, then x y z for each vertex, then the region count, then for
	 * each region its vertex count, its vertex indices and its color. Only the geometry is
	 * replaced, so pushers and markers still come from initialize. If the file can't be opened,
	 * the program exits with status 1.
	 */
	public void loadMap(String path) {
		try (Scanner fin=new Scanner(new FileInputStream(path))) {
			vList=new Vertex[fin.nextInt()];
			for(int i=0;i<vList.length;i++) {
				vList[i]=new Vertex();
				vList[i].x=fin.nextInt();
				vList[i].y=fin.nextInt();
				vList[i].z=fin.nextInt();
			}
			rList=new int[fin.nextInt()][];
			rColor=new int[rList.length];
			for(int i=0;i<rList.length;i++) {
				rList[i]=new int[fin.nextInt()];
				for(int k=0;k<rList[i].length;k++) {
					rList[i][k]=fin.nextInt();
				}
				rColor[i]=fin.nextInt();
			}
		} catch (IOException e) {
			System.err.println("Can't load map file: "+e);
			System.exit(1);
		}
		
		if(!sanitizeMap()) {
			System.exit(1);
		}
	}
	
	public void run(int turns) {
		// Rebuilt on each run, so it picks up the current pusher and marker arrays.
		eList = new Entity[pusher.length+marker.length];
		for(int i=0;i<pusher.length;i++) {
			eList[i] = pusher[i];
		}
		for(int i=0;i<marker.length;i++) {
			eList[pusher.length+i] = marker[i];
		}
		
		rPressureColor=new int[rList.length];
		rPressureCount=new int[rList.length];
		for(int i=0;i<rList.length;i++) {
			rPressureCount[i]=0;
			rPressureColor[i]=3;
		}
		mPressureColor=new int[marker.length];
		mPressureCount=new int[marker.length];
		for(int i=0;i<marker.length;i++) {
			mPressureCount[i]=0;
			mPressureColor[i]=3;
		}
		
		for(AbstractView v:views) {
			v.ready();
		}
		
		// precompute normals
		rNormal = computeNormals();
		rUnit = new Point2D[rList.length][];
		for (int i=0;i<rList.length;i++) {
			int r=rList[i].length;
			rUnit[i] = new Point2D[r];
			for (int t=0;t<r;t++) {
				Vertex a = vList[ rList[i][t] ];
				Vertex b = vList[ rList[i][(t+1)%r] ];
				rUnit[i][t] = norm(new Point2D.Double(b.x-a.x,b.y-a.y));
			}
		}
		
		computeScore();
		
		for(AbstractView a:views) {
			a.begin(stime, this);
		}
		
		// Turn 0 applies only sliding and friction; pressure counting starts from turn 1.
		betweenTurns(0);
		
		for (int i=0;i<turns;i++) {
			// The first turn gives players 1000 ms, for example to start up; later turns use
			// TURN_INTERVAL.
			turn(i==0 ? 1000 : TURN_INTERVAL);
			betweenTurns(i+1);
			cumulativeScore[0] += score[0]; cumulativeScore[1] += score[1];
		}
		
		// Ends any pressure still in progress and broadcasts color 3 with count 0, so views finish
		// with every indicator off.
		for(int i=0;i<rList.length;i++) {
			if(rPressureColor[i]!=3) {
				rPressureColor[i]=3;
				rPressureCount[i]=0;
				for(AbstractView a:views) {
					a.regionPressure(stime, i, 3, 0);
				}
			}
		}
		for(int i=0;i<marker.length;i++) {
			if(mPressureColor[i]!=3) {
				mPressureColor[i]=3;
				mPressureCount[i]=0;
				for(AbstractView a:views) {
					a.markerPressure(stime, i, 3, 0);
				}
			}
		}
		
		for(AbstractView a:views) {
			a.end(stime, this);
		}

		// declare winner
		if (score[0] > score[1]) System.out.printf("Winner: 0\n");
		else if (score[0] < score[1]) System.out.printf("Winner: 1\n");
		else if (cumulativeScore[0] > cumulativeScore[1]) System.out.printf("Winner: 0\n");
		else if (cumulativeScore[0] < cumulativeScore[1]) System.out.printf("Winner: 1\n");
		else System.out.printf("Tie\n");
		System.out.printf("Score: %d (%d) %d (%d)\n", score[0], cumulativeScore[0], score[1], cumulativeScore[1]);
	}
	
	void betweenTurns(int turn) {
		// add gravity
		Vec3 gravity = new Vec3(0, 0, -1);
		
		// count contacts
		int[][] count = new int[rList.length][3];
		// Bitmask for each eList index of the region colors a marker touches; it is read through
		// the marker index.
		int[] mCount = new int[eList.length];
		for (int i=0;i<eList.length;i++) {
			Entity e = eList[i];
			for (int k=0;k<rList.length;k++) {
				// Only entities whose center lies strictly inside region k slide. The pull is
				// gravity minus its component along the region normal, projected to xy. A normal
				// along z gives zero push.
				if (outDist(k,e.pos) < 1e-3 && inside(k,e.pos)) {
					Vec3 norm = rNormal[k];
					double norm2gravity = norm.dot(gravity);
					// bring slide component
					Vec3 slideGravity = gravity.sub(norm.mul(norm2gravity));
					
					// slightly push
					addTo(e.vel, new Point2D.Double(slideGravity.x,slideGravity.y));
				}
				
				if (e instanceof Marker) {
					// markers!
					if (outDist(k,e.pos) < e.radius() && touch(k, e.radius(), e.pos)) {
						count[k][e.color]++;
						mCount[i-pusher.length]|=1<<rColor[k];
					}
				}
			}
		}
		
		for(int i=0;i<marker.length;i++) {
			Marker m=marker[i];
			double v=mag(m.vel);
			// Friction removes 0.35 of speed per turn: speed 1.0 becomes 0.65, and anything under
			// 0.35 stops. Pushers are not slowed here.
			if(v<0.35) {
				m.vel.setLocation(0,0);
			} else {
				m.vel.setLocation( scale(m.vel,(v-0.35)/v) );
			}
		}
		
		if (turn>0) {
			// New colors are buffered and written only after both loops, so every decision this
			// turn uses the colors from before the turn.
			int[] rchange = new int[rList.length];
			int[] mchange = new int[marker.length];

			for (int i=0;i<rList.length;i++) {
				rchange[i] = rColor[i];

				// majority by strength
				boolean begun = false;

				for (int c=0;c<=2;c++) {
					// Color c must strictly outnumber both other colors among touching markers,
					// differ from the region's color, and the region must not be a home region. A
					// tie such as 2,2,0 qualifies no color, so the pressure is cancelled.
					if (count[i][c] > count[i][(c+1)%3] && count[i][c] > count[i][(c+2)%3] && c != rColor[i] && i!=homeIdx[0] && i!=homeIdx[1]) {
						// color counts
						begun = true;
						if (rPressureColor[i]!=c) {
							// now pressuring
							rPressureColor[i]=c;
							rPressureCount[i]=1;
							// view broadcast: region (on)
							for(AbstractView a:views) {
								a.regionPressure(stime, i, c, rPressureCount[i]);
							}
						} else {
							rPressureCount[i]++;
							// The first qualifying turn sets the count to 1, so the color flips on
							// the 20th turn in a row.
							if (rPressureCount[i] >= 20) {
								// change color
								rchange[i] = c;
								rPressureCount[i]=0;
								rPressureColor[i]=3;
								// view broadcast (change color)
								for(AbstractView a:views) {
									a.regionChange(stime, i, c);
								}
							} else {
								// view broadcast: holding region (holding)
								for(AbstractView a:views) {
									a.regionPressure(stime, i, c, rPressureCount[i]);
								}
							}
						}
					}



				}

				// if nothing and currently pressing, cancel it
				if (!begun && rPressureColor[i]!=3) {
					rPressureColor[i]=3;
					rPressureCount[i]=0;
					// view broadcast: cancel region (off)
					for(AbstractView a:views) {
						a.regionPressure(stime, i, 3, 0);
					}
				}
				
			}
			
			for (int i=0;i<marker.length;i++) {
				mchange[i] = marker[i].color;

				// marker touches regions of exactly one other color
				boolean begun = false;

				for (int c=0;c<=2;c++) {
					// Matches only when the mask is exactly one bit, so a marker touching regions
					// of two colors, or none, builds no pressure. It flips after 40 turns in a
					// row.
					if (mCount[i] == 1<<c && marker[i].color != c) {
						begun = true;
						if (mPressureColor[i]!=c) {
							// now pressuring
							mPressureColor[i]=c;
							mPressureCount[i]=1;
							// view broadcast: marker (on)
							if(marker[i].color!=c) {
								for(AbstractView a:views) {
									a.markerPressure(stime, i, c, mPressureCount[i]);
								}
							}
						} else {
							mPressureCount[i]++;
							if (mPressureCount[i] >= 40) {
								// change color
								if (marker[i].color != c) {
									mchange[i] = c;
									mPressureCount[i]=0;
									mPressureColor[i]=3;
									// view broadcast (change color)
									for(AbstractView a:views) {
										a.markerChange(stime, i, c);
									}
								}
							} else {
								// view broadcast: holding marker (holding)
								if(marker[i].color!=c) {
									for(AbstractView a:views) {
										a.markerPressure(stime, i, c, mPressureCount[i]);
									}
								}
							}
						}
					}
				}

				// if nothing and currently pressing, cancel it
				if (!begun && mPressureColor[i]!=3) {
					mPressureColor[i]=3;
					mPressureCount[i]=0;
					// view broadcast: cancel marker (off)
					for(AbstractView a:views) {
						a.markerPressure(stime, i, 3, 0);
					}
				}
			}

			for (int i=0;i<rList.length;i++) {
				rColor[i] = rchange[i];
			}
			for (int i=0;i<marker.length;i++) {
				marker[i].color = mchange[i];
			}
		}
		
		computeScore();
	}

	void turn(int limit) {
		// BEFORE
		for(AbstractView a:views) {
			a.snapshot(stime, this);
		}
		long start=System.currentTimeMillis();
		Move[] move=new Move[2];
		for(int i=0;i<players.size();i++) {
			// get input
			long time=start+limit-System.currentTimeMillis(); // milliseconds
			Move m=players.get(i).waitForMove(stime, time);
			
			for(int p=0;p<3;p++) {
				m.accel[p].setLocation(sanitize(m.accel[p].getX()), sanitize(m.accel[p].getY()));
				// Each acceleration is capped at magnitude 2, and pusher velocity below at 6.
				capVector(m.accel[p],2.0);
			}
			move[i]=m;
		
		}
		for(AbstractView a:views) {
			a.moveReport(stime, move[0], move[1]);
		}
		
		// APPLY
		for(int t=0;t<players.size();t++) {
			Move m=move[t];
			for(int p=0;p<3;p++) {
				// Player t controls pushers t*3 to t*3+2.
				addTo(pusher[t*3+p].vel, m.accel[p]);
				capVector(pusher[t*3+p].vel, 6.0);
			}
		}
		
		double prevTime = stime;
		for(int substep=0;substep<STEPS_PER_TURN;substep++) {
			// Targets are prevTime+1/3, +2/3 and +1. Views get step calls only between substeps;
			// the final state shows up in the next snapshot or in end.
			double nextTime = prevTime+(substep+1.0)/STEPS_PER_TURN;
			step(nextTime);
			if(substep+1<STEPS_PER_TURN) {
				for(AbstractView a:views) {
					a.step(stime, this);
				}
			}
		}
	}

	private void step(double goingUntil) {
		while (true) {
			DummyEvent skipEvent = new DummyEvent();
			Event event = skipEvent;
			// The default event is "nothing happens until goingUntil"; any earlier wall hit or
			// collision replaces it.
			event.t = goingUntil - stime;
			for (int e=0;e<eList.length;e++) {
				final Entity entity = eList[e];

				// find smallest time for this entity
				if (entity.vel.getX() != 0) {
					// Time for the center to reach x = radius, the left wall. For example, x=5,
					// radius 1 and vx=-2 give tx=2. Wall codes: 0 left, 1 bottom, 2 right, 3 top.
					// hitPos is the other coordinate at impact.
					final double tx = (entity.radius()-entity.pos.getX()) / entity.vel.getX();
					if (entity.vel.getX() < 0 && tx < event.t) {
						final double hitTime=stime+tx;
						final double hitPos=entity.pos.getY()+tx*entity.vel.getY();
						final int index=e;
						event = new Event() {
							public void fire() {
								// adjust velocity
								entity.vel.setLocation(-entity.vel.getX(),entity.vel.getY());
								for(AbstractView a:views) {
									a.hitWall(hitTime, index, 0, hitPos, entity.vel.getX());
								}
							}
						};
						event.t = tx;
					}
					final double tx2 = (100-entity.pos.getX()-entity.radius()) / entity.vel.getX();
					if (entity.vel.getX() > 0 && tx2 < event.t) {
						final double hitTime=stime+tx2;
						final double hitPos=entity.pos.getY()+tx2*entity.vel.getY();
						final int index=e;
						event = new Event() {
							public void fire() {
								// adjust velocity
								entity.vel.setLocation(-entity.vel.getX(),entity.vel.getY());
								for(AbstractView a:views) {
									a.hitWall(hitTime, index, 2, hitPos, entity.vel.getX());
								}
							}
						};
						event.t = tx2;
					}
				}

				if (entity.vel.getY() != 0) {
					final double ty = (entity.radius()-entity.pos.getY()) / entity.vel.getY();
					if (entity.vel.getY() < 0 && ty < event.t) {
						final double hitTime=stime+ty;
						final double hitPos=entity.pos.getX()+ty*entity.vel.getX();
						final int index=e;
						event = new Event() {
							public void fire() {
								// adjust velocity
								entity.vel.setLocation(entity.vel.getX(),-entity.vel.getY());
								for(AbstractView a:views) {
									a.hitWall(hitTime, index, 1, hitPos, entity.vel.getY());
								}
							}
						};
						event.t = ty;
					}
					final double ty2 = (100-entity.pos.getY()-entity.radius()) / entity.vel.getY();
					if (entity.vel.getY() > 0 && ty2 < event.t) {
						final double hitTime=stime+ty2;
						final double hitPos=entity.pos.getX()+ty2*entity.vel.getX();
						final int index=e;
						event = new Event() {
							public void fire() {
								// adjust velocity
								entity.vel.setLocation(entity.vel.getX(),-entity.vel.getY());
								for(AbstractView a:views) {
									a.hitWall(hitTime, index, 3, hitPos, entity.vel.getY());
								}
							}
						};
						event.t = ty2;
					}
				}
			}

			// find collisions (N^2)
			Point2D.Double dv=new Point2D.Double();
			Point2D.Double ds=new Point2D.Double();
			for (int e=0;e<eList.length;e++) {
				for (int to=e+1;to<eList.length;to++) {
					// compute collision event
					final int f1=e,f2=to;
					final Entity a=eList[f1];
					final Entity b=eList[f2];
					final Point2D as = a.pos;
					final Point2D bs = b.pos;
					final Point2D av = a.vel;
					final Point2D bv = b.vel;

					// a(t)-b(t) = (dsx,dsy) + t*(dvx,dvy)
					setDiff(dv, av, bv);
					setDiff(ds,as,bs);

					// |ds+t*dv|^2 - (a.s+b.s)^2 = 0
					// t^2*dv dot dv + 2*t*ds dot dv + ds dot ds - (a.s+b.s)^2 = 0

					double qa = squaredMag(dv);
					double qb = 2*dot(dv,ds);
					double qc = squaredMag(ds) - Math.pow(a.radius()+b.radius(), 2);

					// qa t^2 + qb t + qc = 0
					double disc = qb*qb - 4*qa*qc;
					// If both velocities are equal, qa and qb are 0, so disc is 0 and the pair is
					// skipped.
					if (disc > 0) {
						// collision detected
						double t = (-qb - Math.sqrt(disc))/(2*qa);
						// on contact, relative velocity is moving inwards
						
						Point2D between = norm(diff(bs,as));
						// The pair must approach along the line between centers. Allowing t
						// slightly negative catches pairs that already overlap a little.
						if (dot(between, bv)-dot(between,av) <= 0 && t > -1e-3 && (event==null || t<event.t)) {
							Point2D cap = norm(diff(PTV(as,t,av),PTV(bs,t,bv)));
							
							double uA = dot(av,cap);
							Point2D wA = diff(av,scale(cap,uA));
							double uB = dot(bv,cap);
							Point2D wB = diff(bv,scale(cap,uB));
							
							// 1D elastic exchange along the contact normal, with tangential parts
							// kept. Equal masses give uP=uB and uQ=uA, so the normal components
							// swap; uQ-uP equals uA-uB.
							double uP = (a.mass()*uA + b.mass()*(2*uB-uA)) / (a.mass()+b.mass());
							double uQ = uA-uB+uP;
							final Point2D nVA = PTV(wA,uP,cap);
							final Point2D nVB = PTV(wB,uQ,cap);
							
							event = new Event() {
								public void fire() {
									a.vel.setLocation(nVA);
									b.vel.setLocation(nVB);
									for(AbstractView v:views) {
										// fire runs before stime is advanced, so stime+t is the
										// contact time.
										v.collision(stime+t, f1, f2);
									}
								}
							};
							event.t = t;
						}
					}
				}
			}
			
			// apply timestep
			double t = event.t;
			// Negative times from overlapping pairs are clamped, so the event fires without moving
			// anything.
			if (t <= 0) t = 0;
			else {
				for (int e=0;e<eList.length;e++) {
					// update state
					Entity entity = eList[e];
					addScaledVec(entity.pos,t,entity.vel);
				}
			}
			
			event.fire();
			stime += t;
			// Stops once no real event occurred before goingUntil, which leaves stime at
			// goingUntil.
			if (skipEvent == event) break;
		}
	}
}
