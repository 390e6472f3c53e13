/*
 * Builds fixed floor outlines for one station and answers whether a located position falls inside
 * the outline for its floor. Initialize fills a map from floor key to IndoorFloorPolygon: a single
 * ring for F2, and a ring with one excluded hole for B2. LocatedInStation picks the entry by the
 * location's Z and runs the polygon test on its longitude and latitude. Initialize must be called
 * first, or the map is still null.
 */
package com.velsanix.bean;

import android.annotation.SuppressLint;

import com.soldalix.DXLocationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StationPolygonMap {
	
	/**
	 * Vertex lists are kept as fields; each one is also handed to a SimplePolygon, which stores
	 * the same list.
	 */
	List<Vector2dCoords> m_Vector2dList_F2;
	List<Vector2dCoords> m_Vector2dList_B2;
	List<Vector2dCoords> m_Vector2dList_B2_b2;
	/**
	 * Keyed by the value compared against location.Z; only keys 3 and 0 are filled.
	 */
	HashMap<Integer, IndoorFloorPolygon> m_IndoorPolygonMap;
	
	//初始化
	@SuppressLint("UseSparseArrays")
	public void Initialize()
	{
		m_IndoorPolygonMap = new HashMap<Integer, IndoorFloorPolygon>();
		//F2
		SimplePolygon outterPolygonF2 = new SimplePolygon();
		m_Vector2dList_F2 = new ArrayList<Vector2dCoords>();
		
		//外环的点序列
		m_Vector2dList_F2.add(new Vector2dCoords(116.37811735760488, 39.8661380718969));
		m_Vector2dList_F2.add(new Vector2dCoords(116.37851409967473, 39.866132013211754));
		m_Vector2dList_F2.add(new Vector2dCoords(116.3788398, 39.8660054));
		m_Vector2dList_F2.add(new Vector2dCoords(116.3802986, 39.8648273));
		m_Vector2dList_F2.add(new Vector2dCoords(116.38044032121915, 39.86464080228876));
		m_Vector2dList_F2.add(new Vector2dCoords(116.38053606828927, 39.86423762251728));
		m_Vector2dList_F2.add(new Vector2dCoords(116.37989766963415, 39.86373072220386));
		m_Vector2dList_F2.add(new Vector2dCoords(116.37939143365675, 39.86379843064807));
		m_Vector2dList_F2.add(new Vector2dCoords(116.379078, 39.863994));
		m_Vector2dList_F2.add(new Vector2dCoords(116.377738, 39.865148));
		m_Vector2dList_F2.add(new Vector2dCoords(116.37753340441631, 39.86571104599038));
		// The last point repeats the first, closing the ring; the ray-casting test adds nothing
		// for the zero-length edge this makes.
		m_Vector2dList_F2.add(new Vector2dCoords(116.37811735760488, 39.8661380718969));
		outterPolygonF2.Initialize(m_Vector2dList_F2);
		IndoorFloorPolygon floorPolygonF2 = new IndoorFloorPolygon();
		floorPolygonF2.Initialize(outterPolygonF2, null);
		// F2 is stored under key 3, so a location whose Z is 3 is tested against this ring.
		m_IndoorPolygonMap.put(3, floorPolygonF2);
		
		//B2
		IndoorFloorPolygon floorPolygonB2 = new IndoorFloorPolygon();
		//外环的点序列
		SimplePolygon outerPolygonB2 = new SimplePolygon();
		m_Vector2dList_B2 = new ArrayList<Vector2dCoords>();
		m_Vector2dList_B2.add(new Vector2dCoords(116.37889340491373, 39.86342491050693));
		m_Vector2dList_B2.add(new Vector2dCoords(116.37706902614073, 39.86501972254619));
		m_Vector2dList_B2.add(new Vector2dCoords(116.37760358526948, 39.86546217631618));
		m_Vector2dList_B2.add(new Vector2dCoords(116.37757626269557, 39.86597590076773));
		m_Vector2dList_B2.add(new Vector2dCoords(116.37790541614835, 39.86619749002839));
		m_Vector2dList_B2.add(new Vector2dCoords(116.37864149008814, 39.86610294472195));
		m_Vector2dList_B2.add(new Vector2dCoords(116.37916651840717, 39.86648879271797));
		m_Vector2dList_B2.add(new Vector2dCoords(116.38103229891776, 39.86489449881198));
		m_Vector2dList_B2.add(new Vector2dCoords(116.38059155883116, 39.86457571032368));
		m_Vector2dList_B2.add(new Vector2dCoords(116.38061931902658, 39.86422405073033));
		m_Vector2dList_B2.add(new Vector2dCoords(116.38046702554418, 39.86397520206008));
		m_Vector2dList_B2.add(new Vector2dCoords(116.38013625793658, 39.86375703575944));
		m_Vector2dList_B2.add(new Vector2dCoords(116.37983247736862, 39.86365445838867));
		m_Vector2dList_B2.add(new Vector2dCoords(116.37932090416899, 39.86372804789465));
		// Closes the ring back at the first vertex, apart from one extra trailing latitude digit.
		m_Vector2dList_B2.add(new Vector2dCoords(116.37889340491373, 39.863424910506936));
		outerPolygonB2.Initialize(m_Vector2dList_B2);
		//内环的点序列（只用一个）
		SimplePolygon simplePolygon_B2 = new SimplePolygon();
		m_Vector2dList_B2_b2 = new ArrayList<Vector2dCoords>();
		m_Vector2dList_B2_b2.add(new Vector2dCoords(116.37892267223741, 39.8654213421335));
		m_Vector2dList_B2_b2.add(new Vector2dCoords(116.37844434732956, 39.865093055296));
		m_Vector2dList_B2_b2.add(new Vector2dCoords(116.37860364891141, 39.8649272469198));
		m_Vector2dList_B2_b2.add(new Vector2dCoords(116.37887722515462, 39.8646979415359));
		m_Vector2dList_B2_b2.add(new Vector2dCoords(116.3791317381988, 39.86449807392732));
		m_Vector2dList_B2_b2.add(new Vector2dCoords(116.37960400474653, 39.8648286141804));
		m_Vector2dList_B2_b2.add(new Vector2dCoords(116.37944634248862, 39.8650185393995));
		m_Vector2dList_B2_b2.add(new Vector2dCoords(116.37921747928671, 39.8652197982083));
		// The hole is closed the same way; a point inside it counts as off the floor even though
		// the outer ring contains it.
		m_Vector2dList_B2_b2.add(new Vector2dCoords(116.37892267223741, 39.8654213421335));
		simplePolygon_B2.Initialize(m_Vector2dList_B2_b2);
		List<SimplePolygon> innerPolygonsB2 = new ArrayList<SimplePolygon>();
		innerPolygonsB2.add(simplePolygon_B2);
		floorPolygonB2.Initialize(outerPolygonB2, innerPolygonsB2);
		// B2 goes under key 0, so any Z other than 0 and 3 finds no polygon.
		m_IndoorPolygonMap.put(0, floorPolygonB2);
	}
	
	public boolean LocatedInStation(DXLocationResult location) 
	{
		Integer floorIndex = location.Z;
		IndoorFloorPolygon floorPolygon = m_IndoorPolygonMap.get(floorIndex);
		// No entry for the floor means not in the station, with no geometry test.
		if(floorPolygon == null)
		{
			return false;
		}
		else
		{
			// Longitude goes first and latitude second, the same order used for every ring vertex,
			// so like axes are compared. Example: on key 0, a point near (116.3790, 39.8650) lies
			// inside the hole and gives false.
			if(floorPolygon.PointInFloorPolygon(new Vector2dCoords(location.longitude, location.latitude)))
				return true;
			else
				return false;
		}
	}

}
