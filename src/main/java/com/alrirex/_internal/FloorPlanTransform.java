/*
 * Derives a floor plan's scale between plan units and meters from reference markers, each pairing
 * a geographic point with a plan point. fromMarkers copies the coordinates into two 2-by-n arrays.
 * computeScale then compares the perimeter of the triangle formed on the ground by the first three
 * markers with its perimeter on the plan. The two public scale fields stay zero until computeScale
 * writes them.
 */
package com.alrirex._internal;

public class FloorPlanTransform {
	
	private double[][] geoPoints; // Latitude, longitude - indexed by lat/lon (0/1), marker number (0-2)
	private double[][] floorPoints; // x/y - indexed by x/y (0/1), marker number (0-2)
	
	//Scaling factors:
	public double metersPerUnit=0, unitsPerMeter=0;
	
	/**
	 * Markers must hold at least three entries, because computeScale reads indices 0 to 2. Only
	 * the first floor point of each marker is used.
	 */
	public static FloorPlanTransform fromMarkers( Marker[] markers){
		FloorPlanTransform transform = new FloorPlanTransform();
		transform.extractPoints( markers );
		transform.computeScale();
		return transform;
	}
	
	private void extractPoints( Marker[] markers ){
		floorPoints = new double[2][markers.length];
		geoPoints = new double[2][markers.length];
		for(int i=0; i<markers.length; i++) {
			floorPoints[0][i] = markers[i].getFloorPoints()[0].getX();
			geoPoints[0][i] = markers[i].getGeoPoint().getLatitude();
			floorPoints[1][i] = markers[i].getFloorPoints()[0].getY();
			geoPoints[1][i] = markers[i].getGeoPoint().getLongitude();
		}
	}
	
	private void computeScale(){
		//Calculate lengths between markers in GEO coordinates (meters):
		double A_Alatlon = geoDistance(geoPoints[0][0],geoPoints[1][0],geoPoints[0][1],geoPoints[1][1],2)*1000;
		double B_Blatlon = geoDistance(geoPoints[0][1],geoPoints[1][1],geoPoints[0][2],geoPoints[1][2],2)*1000;
		double C_Clatlon = geoDistance(geoPoints[0][2],geoPoints[1][2],geoPoints[0][0],geoPoints[1][0],2)*1000;	
		
		//Calculate lengths between markers in image XY! 
		double[] A = extractColumn(floorPoints,0);
		double[] B = extractColumn(floorPoints,1);
		double[] C = extractColumn(floorPoints,2);
		double PerimeterXY = vectorDistance(A,B) + vectorDistance(B,C) + vectorDistance(C,A);
		
		//Image scale:
		double PerimeterLatlon = A_Alatlon+B_Blatlon+C_Clatlon;
		// Example: a ground perimeter of 300 m and a plan perimeter of 600 units give
		// metersPerUnit 0.5 and unitsPerMeter 2.
		metersPerUnit = PerimeterLatlon/PerimeterXY;
		unitsPerMeter = PerimeterXY/PerimeterLatlon;
	}
	
	//Simple distance function for GEO coordinates. Two methods (1-2)
	public double geoDistance( double lat1,double lon1,double lat2,double lon2,int method) {

		// Out-of-range degrees return the value 9999 instead of throwing. Negative longitudes are
		// shifted by 360, so both the -180..180 and the 0..360 conventions are accepted.
		if (Math.abs(lat1)>90.0 || Math.abs(lat2)>90.0 || Math.abs(lon1)>360.0 || Math.abs(lon2)>360.0) {
			System.out.println("CoordinateTransformations.pos2dist: Degree(s) illegal. Returning distance 9999.");
			return 9999;
		}
		
		if(lon1<0) {lon1=360+lon1;}
		if(lon2<0) {lon2=360+lon2;}
		
		//Method 1:
		if(method==1) {
			double RLatTrue = 111.3237; //km
			double RLonTrue = 111.135; //km
			double y= (RLatTrue * (lat1-lat2));
			double x=Math.abs(lon1-lon2);
			if(x>180.0) { x=360.0-x; }
			// Flat-earth approximation: the longitude gap, wrapped to at most 180 degrees, is
			// scaled by the cosine of the mean latitude converted to radians.
			x= RLonTrue * x * Math.cos( Math.PI * (lat1+lat2) / 360.0);
			return Math.hypot(y, x);
		}
		
		//Method 2:
		else if(method==2) {
			double R_Earth = 6374; //km, Earth radius
			double lat1rad = (Math.PI / 180.0) * lat1;
			double lon1rad = (Math.PI / 180.0) * lon1;
			double lat2rad = (Math.PI / 180.0) * lat2;
			double lon2rad = (Math.PI / 180.0) * lon2;	
			double sline = Math.sin(lat1rad)*Math.sin(lat2rad) + 
					Math.cos(lat1rad)*Math.cos(lat2rad)*Math.cos(lon1rad-lon2rad);			
			// Spherical law of cosines, in kilometers. Example: two equator points one degree
			// apart give acos(cos 1°) = 0.01745 rad, times 6374 ≈ 111.2 km.
			return R_Earth * Math.acos( sline );
		} else {
			System.out.println("CoordinateTransformations.pos2dist: Illegal method. Returning distance 9999");
			return 9999;
		}
	}
	
	public static double[] extractColumn(double[][] matrix,int col) {
			double[] vector = new double[matrix.length];
			for(int i=0;i<matrix.length;i++) {
				vector[i]=matrix[i][col];
			}
			return vector;
	} //extractColumn

	public static final double vectorDistance(double[] v, double[] w) {
		// vectorSubtract writes into its first argument, so cloning keeps the caller's array
		// unchanged.
		v = v.clone();
		return vectorNorm(vectorSubtract(v, w));
	}
	
	//Returns norm of given vector
	public static final double vectorNorm(double[] v) {
		double ret = 0;
		for(double a : v) {
			ret+=a*a;
		}
		return Math.sqrt(ret);
	} 
	
	//Returns v-w!
	public static final double[] vectorSubtract(double[] v,double[] w) {
		for(int i=0;i<v.length;i++) {
			v[i]=v[i]-w[i];
		}
		return v;
	}	


}
