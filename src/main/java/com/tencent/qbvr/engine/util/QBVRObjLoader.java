/*
 * Parses a Wavefront OBJ asset into flat arrays of positions, smooth normals and texture
 * coordinates for QBVRObjModel. load reads the file once, collecting v and vt lines into lookup
 * lists. Each f line expands into three copies of its position and texture data, and every
 * distinct face normal touching each referenced position is recorded. After reading, each face
 * corner gets the normalised average of its position's normals. Any parse or I/O failure is logged
 * and yields null, and the asset stream is closed in finally.
 */
package com.tencent.qbvr.engine.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.tencent.qbvr.engine.node.QBVRObjModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QBVRObjLoader {
	
    /**
     * Cross product v1 × v2; with edges p2-p1 and p3-p1 it points toward the side from which the
     * corners run counter-clockwise.
     */
    private static float[] crossProduct(float v1x, float v1y, float v1z, float v2x, float v2y, float v2z) {
    	return new float[] { v1y * v2z - v2y * v1z, v1z * v2x - v2z * v1x, v1x * v2y - v2x * v1y };
    }
    
    /**
     * Returns a new array; a zero-length input gives NaN components, which load keeps out of the
     * per-vertex sets.
     */
    public static float[] normalize(float[] vector) {
    	float length = (float) Math.sqrt(vector[0] * vector[0] + vector[1] * vector[1] + vector[2] * vector[2]);
    	
    	return new float[] { vector[0] / length, vector[1] / length, vector[2] / length };
    }
    
    public static QBVRObjModel load(Context context, String path) {
    	// The temp lists hold data in file order, indexed by OBJ index; vertices and texcoords
    	// hold one entry per face corner in draw order.
    	List<Float> temp_vertices = new ArrayList<Float>();
    	List<Integer> temp_faces = new ArrayList<Integer>();
    	List<Float> vertices = new ArrayList<Float>();
    	
    	// Keyed by zero-based position index; each set drops a normal within EPSILON of one it
    	// already holds.
    	Map<Integer, HashSet<QBVRNormal>> vertex_normals = new HashMap<Integer, HashSet<QBVRNormal>>();
    	
    	List<Float> temp_texcoords = new ArrayList<Float>();
    	List<Float> texcoords = new ArrayList<Float>();
    	InputStream stream = null;
    	
    	try {    		
    		AssetManager manager = context.getAssets();
    		stream = manager.open(path);
    		
    		InputStreamReader reader = new InputStreamReader(stream);
    		BufferedReader buffer = new BufferedReader(reader);
    		
    		String line;
    		
    		while ((line = buffer.readLine()) != null) {
    			// Splits on runs of spaces only, so a tab is not a separator, and a leading space
    			// leaves an empty first token that matches no prefix.
    			String[] splits = line.split("[ ]+");
                String prefix = splits[0];
                
                if (prefix.trim().equals("v")) {
                	temp_vertices.add(Float.parseFloat(splits[1]));
                	temp_vertices.add(Float.parseFloat(splits[2]));
                	temp_vertices.add(Float.parseFloat(splits[3]));
                
                } else if (prefix.trim().equals("vt")) {
                    float u = Float.parseFloat(splits[1]);
                    float v = Float.parseFloat(splits[2]);

                    // 纹理坐标缩小一半
                    temp_texcoords.add(u / 2.0f);
                    temp_texcoords.add(v / 2.0f);
                    
                } else if (prefix.trim().equals("f")) {
                	// 顶点
                	int indexs[] = new int[3];
                	// OBJ indices start at 1, hence the -1. Only the first three corners are read,
                	// and each token must be v/vt or v/vt/vn, because the texture part is parsed
                	// below.
                	indexs[0] = Integer.parseInt(splits[1].split("/")[0]) - 1;
                	
                	// Positions are stored flat, three floats per vertex, so vertex k starts at
                	// k*3.
                	float px1 = temp_vertices.get(indexs[0] * 3);
        			float py1 = temp_vertices.get(indexs[0] * 3 + 1);
        			float pz1 = temp_vertices.get(indexs[0] * 3 + 2);
                	
        			vertices.add(px1);
    				vertices.add(py1);
    				vertices.add(pz1);
    				
    				indexs[1] = Integer.parseInt(splits[2].split("/")[0]) - 1;
    				
    				float px2 = temp_vertices.get(indexs[1] * 3);
        			float py2 = temp_vertices.get(indexs[1] * 3 + 1);
        			float pz2 = temp_vertices.get(indexs[1] * 3 + 2);
                	
        			vertices.add(px2);
    				vertices.add(py2);
    				vertices.add(pz2);
    				
    				indexs[2] = Integer.parseInt(splits[3].split("/")[0]) - 1;
    				
    				float px3 = temp_vertices.get(indexs[2] * 3);
        			float py3 = temp_vertices.get(indexs[2] * 3 + 1);
        			float pz3 = temp_vertices.get(indexs[2] * 3 + 2);
                	
        			vertices.add(px3);
    				vertices.add(py3);
    				vertices.add(pz3);
    				
    				// Original indices in corner order, used after reading to look up each
    				// corner's shared normals.
    				temp_faces.add(indexs[0]);
    				temp_faces.add(indexs[1]);
    				temp_faces.add(indexs[2]);
    				
    				/**
    				 * 1.获得一个三角形的法向量，即 两个向量的叉积
    				 * 2.放入所有有关的顶点所连接的三角形集合
    				 * 3.计算全部均值
    				 */
    				float[] normals = QBVRObjLoader.normalize(QBVRObjLoader.crossProduct(px2 - px1, py2 - py1, pz2 - pz1, 
    						px3 - px1, py3 - py1, pz3 - pz1));
    				
    				// A degenerate face with collinear corners has a NaN normal and adds nothing.
    				// Its corners still get a set, so a position used only by such faces averages
    				// an empty set to NaN.
    				for (int index : indexs) {
    					HashSet<QBVRNormal> normal_hash = vertex_normals.get(index);
    					
    					if (normal_hash == null) {
    						normal_hash = new HashSet<QBVRNormal>();
    					}
    					
    					if (!Float.isNaN(normals[0]) && !Float.isNaN(normals[1]) && !Float.isNaN(normals[2])) {
    						normal_hash.add(new QBVRNormal(normals[0], normals[1], normals[2]));
    					}
    					
    					vertex_normals.put(index, normal_hash);
    				}
    				
    				// 贴图坐标
    				int ui = Integer.parseInt(splits[1].split("/")[1]) - 1;
                	// The texture index is the second part of each token; coordinates are stored
                	// two per entry, so coordinate k starts at k*2.
                	texcoords.add(temp_texcoords.get(ui * 2));
                	texcoords.add(temp_texcoords.get(ui * 2 + 1));
                	
                	int vi = Integer.parseInt(splits[2].split("/")[1]) - 1;
                	texcoords.add(temp_texcoords.get(vi * 2));
                	texcoords.add(temp_texcoords.get(vi * 2 + 1));
                	
                	int wi = Integer.parseInt(splits[3].split("/")[1]) - 1;
                	texcoords.add(temp_texcoords.get(wi * 2));
                	texcoords.add(temp_texcoords.get(wi * 2 + 1));
                }
    		}
    		
    		// 把 List<Float> 转换为 float[]
    		int n = vertices.size();
    		
    		float[] varray = new float[n];
    		
    		for (int i = 0; i < n; i++) {
    			varray[i] = vertices.get(i).floatValue();
    		}
    		
    		// Three normal floats per face corner, matching the three position floats per corner
    		// in varray.
    		n = temp_faces.size() * 3;
    		
    		float[] narray = new float[n];
    		int i = 0;
    		
    		Iterator<Integer> iterator = temp_faces.iterator();
    		
    		while (iterator.hasNext()) {
    			int index = iterator.next().intValue();
    			
    			// Corners sharing a position get the same normal. For example, a corner on two
    			// coplanar faces and one perpendicular face has two distinct normals, so it gets
    			// their normalised sum, each direction counted once.
    			float[] normals = QBVRNormal.average(vertex_normals.get(index));
    			
    			narray[i++] = normals[0];
    			narray[i++] = normals[1];
    			narray[i++] = normals[2];
    		}
    		
    		n = texcoords.size();
    		
    		float[] tarray = new float[n];
    		
    		for (i = 0; i < n; i++) {
    			tarray[i] = texcoords.get(i);
    		}
    		
    		return new QBVRObjModel(varray, narray, tarray);
    		
        } catch (Exception e) {
        	// Catches every exception, including malformed numbers and out-of-range indices, and
        	// then falls through to return null.
        	Log.d("load error", "load error");
            e.printStackTrace();
        } finally {
        	// Runs after success and failure alike.
        	if (stream != null) {
        		try {
        			stream.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
    	
    	return null;
    }
}
