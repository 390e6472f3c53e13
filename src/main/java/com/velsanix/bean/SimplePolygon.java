/*
 * Keeps a polygon's vertex list and tests points by ray casting: each edge crossed by a ray from
 * the point toward larger x toggles the inside flag, so an odd count means inside.
 */
package com.velsanix.bean;

import java.util.List;

public class SimplePolygon {
	private List<Vector2dCoords> m_Vector2dList;
	
	public void Initialize(List<Vector2dCoords> vector2dList){
		m_Vector2dList = vector2dList;
	}
	
	/**
	 * 判断点是否在多边形里面的写法
	 * @param pos        点
	 * @return true 在内 false 在外
	 */
	boolean PointInPolygon(Vector2dCoords pos){
	    List<Vector2dCoords> polygon = m_Vector2dList;
	    boolean inside = false;
	    final int polygonSize = polygon.size();
	    for(int i = 0 ; i < polygonSize; i++){
	        // The modulo joins the last vertex back to the first; a repeated closing vertex makes
	        // that edge zero-length, and neither branch can count it.
	        Vector2dCoords p1 =  polygon.get((i+polygonSize) % polygonSize);
	        Vector2dCoords p2 =  polygon.get((i + 1 + polygonSize) % polygonSize);
	        // Each branch takes an edge only when pos.y lies in a half-open span from its lower
	        // end up to its upper end, so a vertex shared by two edges is counted once.
	        if(pos.y < p2.y){
	            if(pos.y >= p1.y){
	                double val1 = (pos.y - p1.y)*( p2.x - p1.x);
	                double val2 = (pos.x - p1.x)*( p2.y - p1.y);
	                if(val1 > val2){
	                    if(inside){
	                        inside = false;
	                    }else{
	                        inside = true;
	                    }
	                }
	            }
	        }else if(pos.y < p1.y){
	            double val1 = (pos.y - p1.y)*( p2.x - p1.x);
                double val2 = (pos.x - p1.x)*( p2.y - p1.y);
                if(val1 < val2){
                    if(inside){
                        inside = false;
                    }else{
                        inside = true;
                    }
                }
	        }
	    }
	    return inside;
	}
}
