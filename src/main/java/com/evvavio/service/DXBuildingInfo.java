/*
 * Plain record of a place, filled through setters, that can test whether a longitude/latitude lies
 * inside its outline.
 */
package com.evvavio.service;

import com.velsanix.foundation.utils.InOutDoorConfig.DXPoint;
import com.velsanix.foundation.utils.InOutDoorConfig.DXPolygonRing;

//场所信息; location is the building outline "lon,lat;lon,lat;..."
public class DXBuildingInfo {
	private String bdid, cn_name, cat, address, icon, path, describe, location, citycode, basePath;

	public String getBdid() { return bdid; }
	public void setBdid(String bdid) { this.bdid = bdid; }
	public String getCn_name() { return cn_name; }
	public void setCn_name(String cn_name) { this.cn_name = cn_name; }
	public void setCat(String cat) { this.cat = cat; }
	public void setAddress(String address) { this.address = address; }
	public void setIcon(String icon) { this.icon = icon; }
	public void setPath(String path) { this.path = path; }
	public void setDescribe(String describe) { this.describe = describe; }
	public void setLocation(String location) { this.location = location; }
	public String getCitycode() { return citycode; }
	public void setCitycode(String citycode) { this.citycode = citycode; }
	public void setBasePath(String basePath) { this.basePath = basePath; }

	//判断经纬度是否在场所范围内
	public boolean checkLatLon(double lon, double lat) {
		DXPolygonRing ring = new DXPolygonRing();
		// location must be set; each ';' entry is one vertex, longitude first.
		for (String pt : location.split(";")) {
			String[] xy = pt.split(",");
			// Entries without exactly two parts are skipped, e.g. an empty one after a trailing
			// ';'; a part that is not a number throws NumberFormatException.
			if (xy.length == 2) ring.points.add(new DXPoint(Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim())));
		}
		// The test point is built as (lon, lat) to match the vertex order.
		return ring.PointInPolygon(new DXPoint(lon, lat));
	}
}
