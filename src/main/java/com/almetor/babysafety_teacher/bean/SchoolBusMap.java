/*
 * Describes a school bus on a map: bus number, bus and school coordinates, location name, speed,
 * and a track of LocationNode points, all parsed from one JSON object. Missing or empty
 * coordinates fall back to one fixed pair, the same pair for bus and school. The constructor
 * leaves busLocation and schoolLocation null and points empty; no code here fills them.
 */
package com.almetor.babysafety_teacher.bean;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolBusMap {
	private String busnumber;
    
    /**
     * These initialisers give the no-argument constructor the same fallback bus coordinates the
     * JSON constructor uses. The school coordinates have no initialiser and stay 0.0 there.
     */
    private double buslocationx=23.13836120631;

    private double buslocationy=113.35143102022;
    
    private double schoollocationx;
    private double schoollocationy;
    
    private String buslocationname;

    private String busspeed;

    public LatLng busLocation,schoolLocation;
    
    public List<LatLng> points = new ArrayList<LatLng>(); 
    
	private List<LocationNode> trackNodes;
	
	public SchoolBusMap(){
	}
	
	public SchoolBusMap(JSONObject jobj) throws JSONException{
		busnumber = jobj.has("busnumber")?jobj.getString("busnumber"):"";
        // The key must exist and its text must be non-empty before getDouble runs. So "" falls
        // back to the default instead of throwing JSONException, while non-numeric text still
        // throws.
        buslocationx = (jobj.has("buslocationx")&&!TextUtils.isEmpty(jobj.getString("buslocationx")))?jobj.getDouble("buslocationx"):23.13836120631;
        buslocationy = (jobj.has("buslocationy")&&!TextUtils.isEmpty(jobj.getString("buslocationy")))?jobj.getDouble("buslocationy"):113.35143102022;
        
        // School coordinates come from the keys schoollocalx and schoollocaly, not from keys
        // matching the field names.
        schoollocationx = (jobj.has("schoollocalx")&&!TextUtils.isEmpty(jobj.getString("schoollocalx")))?jobj.getDouble("schoollocalx"):23.13836120631;
        schoollocationy = (jobj.has("schoollocaly")&&!TextUtils.isEmpty(jobj.getString("schoollocaly")))?jobj.getDouble("schoollocaly"):113.35143102022;
        buslocationname = jobj.has("buslocationname")?jobj.getString("buslocationname"):"";
        busspeed = jobj.has("busspeed")?jobj.getString("busspeed"):"";
        // Each localxy element must be a JSON object, and the nodes keep the array order.
        JSONArray localArray = jobj.has("localxy")?jobj.getJSONArray("localxy"):new JSONArray();
    	trackNodes = new ArrayList<LocationNode>(localArray.length());
		for(int i = 0 ; i < localArray.length() ;i++){
			JSONObject jo = localArray.getJSONObject(i);
			LocationNode location = new LocationNode(jo);
			trackNodes.add(location);
		}
	}
	
	public String getBusnumber() {
		return busnumber;
	}
	public void setBusnumber(String busnumber) {
		this.busnumber = busnumber;
	}
	public double getBuslocationx() {
		return buslocationx;
	}
	public void setBuslocationx(double buslocationx) {
		this.buslocationx = buslocationx;
	}
	public double getBuslocationy() {
		return buslocationy;
	}
	public void setBuslocationy(double buslocationy) {
		this.buslocationy = buslocationy;
	}
	public String getBuslocationname() {
		return buslocationname;
	}
	public void setBuslocationname(String buslocationname) {
		this.buslocationname = buslocationname;
	}
	public String getBusspeed() {
		return busspeed;
	}
	public void setBusspeed(String busspeed) {
		this.busspeed = busspeed;
	}
	
	public double getSchoollocationx() {
		return schoollocationx;
	}

	public void setSchoollocationx(double buslocationx) {
		this.schoollocationx = buslocationx;
	}

	public double getSchoollocationy() {
		return schoollocationy;
	}

	public void setSchoollocationy(double buslocationy) {
		this.schoollocationy = buslocationy;
	}
	
	/**
	 * Returns null for an object made with the no-argument constructor, because only the JSON
	 * constructor creates the list.
	 */
	public List<LocationNode> getTrackNodes() {
		return trackNodes;
	}

	
}
