/*
 * A four-corner shape kept as a PointF array in ll, tl, tr, lr order, plus the rectangle it
 * started from. Each geometry query rebuilds a closed Path from the corners, so changes made
 * through the setters, or to shared PointF objects, show up in the next boundingRect, center or
 * getPath call.
 */
package io.selrinia.selrinia.Canvas;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.Serializable;

public class Quad implements Serializable
{
	private RectF initialRect;
	private PointF[] positions;
	private Path path;

	public Quad()
	{
		initialRect = new RectF();
		positions = new PointF[4];
		path = new Path();
	}

	/**
	 * Example: a rect with left 0, top 0, right 10 and bottom 20 gives corners (0,0), (0,20),
	 * (10,20) and (10,0) at indices 0 to 3.
	 */
	public Quad(RectF rect)
	{
		initialRect = rect;
		positions = new PointF[4];

		positions[0] = new PointF(rect.left, rect.top);
		positions[1] = new PointF(positions[0].x, positions[0].y + rect.height());
		positions[2] = new PointF(positions[0].x + rect.width(), positions[0].y + rect.height());
		positions[3] = new PointF(positions[2].x, positions[0].y);

		path = new Path();
	}

	/**
	 * Copies the initial rect and the corner references, not the PointF values, so both quads
	 * share the same point objects.
	 */
	public Quad(Quad q)
	{
		positions = new PointF[4];
		setInitialRect(q.getInitialRect());
		setLL(q.ll());
		setLR(q.lr());
		setTR(q.tr());
		setTL(q.tl());

		path = new Path();
	}

	/**
	 * The arguments arrive as ll, lr, tr, tl but are stored in index order ll, tl, tr, lr.
	 */
	public Quad(RectF ir, PointF ll, PointF lr, PointF tr, PointF tl)
	{
		initialRect = ir;
		positions = new PointF[4];

		positions[0] = ll;
		positions[1] = tl;
		positions[2] = tr;
		positions[3] = lr;

		path = new Path();
	}

	public Quad(RectF initialRect, PointF[] positions)
	{
		this.initialRect = initialRect;
		this.positions = positions;
		path = new Path();
		initPath();
	}

	/**
	 * Example: (0,0) and (1,1) match; (0,0) and (1.5,0) do not.
	 */
	private boolean pointsEqual(PointF a, PointF b)
	{
		return Math.abs(a.x - b.x) <= 1 && Math.abs(a.y - b.y) <= 1;
	}

	// Corners are compared with a tolerance of one unit on each axis
	public boolean equals(Quad quad)
	{
		// This overloads Object.equals rather than overriding it, so it is chosen only when the
		// argument's static type is Quad.
		return pointsEqual(quad.ll(), ll())
				&& pointsEqual(quad.lr(), lr())
				&& pointsEqual(quad.tl(), tl())
				&& pointsEqual(quad.tr(), tr());
	}

	public RectF getInitialRect()
	{
		return initialRect;
	}

	public void setInitialRect(RectF initialRect)
	{
		this.initialRect = initialRect;
	}

	public void setLL(PointF p)
	{
		positions[0] = p;
	}

	public void setTL(PointF p)
	{
		positions[1] = p;
	}

	public void setTR(PointF p)
	{
		positions[2] = p;
	}

	public void setLR(PointF p)
	{
		positions[3] = p;
	}

	public PointF ll()
	{
		return positions[0];
	}

	public PointF tl()
	{
		return positions[1];
	}

	public PointF tr()
	{
		return positions[2];
	}

	public PointF lr()
	{
		return positions[3];
	}

	public RectF boundingRect()
	{
		RectF r = new RectF();
		initPath();
		path.computeBounds(r, true);
		return r;
	}

	public PointF center()
	{
		RectF r = new RectF();
		initPath();
		path.computeBounds(r, true);

		return new PointF(r.centerX(), r.centerY());
	}

	public Path getPath()
	{
		initPath();
		return path;
	}

	/**
	 * All four positions must be non-null; the no-argument constructor leaves them null until
	 * every setter has run.
	 */
	private void initPath()
	{
		path.reset();
		path.moveTo(positions[0].x, positions[0].y);
		path.lineTo(positions[1].x, positions[1].y);
		path.lineTo(positions[2].x, positions[2].y);
		path.lineTo(positions[3].x, positions[3].y);
		path.close();
	}
}
