/*
 * Decides whether a point is on a floor: inside the outer polygon and inside none of the inner
 * ones, with a null inner list meaning no exclusions. Initialize must run first.
 */
package com.velsanix.bean;

import java.util.List;

//室内场景的楼层多边形信息
public class IndoorFloorPolygon {
	//外部大多边形，如楼层的范围
	private SimplePolygon m_outerPolygon;
	//内部需要排除的一个或多个面积
	private List<SimplePolygon> m_innterPolygons;
	
	public void Initialize(SimplePolygon outerPolygon, List<SimplePolygon> innerPolygons)
	{
		m_outerPolygon = outerPolygon;
		m_innterPolygons = innerPolygons;
	}
	
	public boolean PointInFloorPolygon(Vector2dCoords vector2d)
	{
		boolean result = false;
		if(m_outerPolygon.PointInPolygon(vector2d))
		{
			if(m_innterPolygons != null)
			{
				for(int i=0;i<m_innterPolygons.size();i++)
				{
					SimplePolygon polygon = m_innterPolygons.get(i);
					boolean isIn = polygon.PointInPolygon(vector2d);
					// The first hole that contains the point ends the search with false.
					if(isIn)
						return result;
				}
				result = true;
			}
			else
				result = true;
		}
		
		return result;
	}
}
