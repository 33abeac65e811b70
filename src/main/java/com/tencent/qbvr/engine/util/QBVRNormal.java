/*
 * Holds one normal vector whose equality tolerates tiny float differences, so a HashSet of them
 * keeps one entry per direction. average sums such a set and normalises the result through
 * QBVRObjLoader.
 */
package com.tencent.qbvr.engine.util;

import java.util.Iterator;
import java.util.Set;

public class QBVRNormal {
      
    public static final float EPSILON = 1e-07F;
	float x;
	float y;
	float z;
 
	public QBVRNormal(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
 
	@Override
	public boolean equals(Object obj) {
		boolean isEquals = false;
		if (obj instanceof QBVRNormal) {
			QBVRNormal normal = (QBVRNormal) obj;
			// Every component must differ by less than EPSILON; any non-QBVRNormal argument is
			// unequal.
			if (Math.abs(x - normal.x) < EPSILON
					&& Math.abs(y - normal.y) < EPSILON
					&& Math.abs(z - normal.z) < EPSILON) {
				isEquals = true;
			}
		}
		return isEquals;
	}
 
	@Override
	public int hashCode() {
		return 1; // 保证equals相同的对象，hashcode一定相同
	}
 
	/**
	 * Example: (1,0,0) and (0,1,0) average to about (0.707,0.707,0). An empty set sums to the zero
	 * vector, and normalize then divides by zero, giving NaN components.
	 */
	public static float[] average(Set<QBVRNormal> normals) {
		float[] normal = { 0.0f, 0.0f, 0.0f };
		for (Iterator<QBVRNormal> iterator = normals.iterator(); iterator
				.hasNext();) {
			QBVRNormal n = (QBVRNormal) iterator.next();
			normal[0] += n.x;
			normal[1] += n.y;
			normal[2] += n.z;
		}
		return QBVRObjLoader.normalize(normal);
	} 
}
