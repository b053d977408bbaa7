/*
 * Holds a start and an end LocationWS as one step. Both come from the constructor and can be
 * replaced through the setters.
 */
package com.elterix.mawazine.pojos;

public class Step {

	private LocationWS start_location;
	private LocationWS end_location;

	public Step(LocationWS start_location, LocationWS end_location) {
		this.start_location = start_location;
		this.end_location = end_location;
	}

	public LocationWS getStart_location() {
		return start_location;
	}

	public void setStart_location(LocationWS start_location) {
		this.start_location = start_location;
	}

	public LocationWS getEnd_location() {
		return end_location;
	}

	public void setEnd_location(LocationWS end_location) {
		this.end_location = end_location;
	}

}
