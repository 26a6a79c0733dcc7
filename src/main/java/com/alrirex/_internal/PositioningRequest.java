/*
 * A chainable builder for a positioning target.
 */
package com.alrirex._internal;

/**
 * What to position on: building, level and floor plan. The floor plan id is the session's location.
 */
public class PositioningRequest {

    private String buildingId;
    private String levelId;
    private String floorPlanId;

    /**
     * Each setter returns this so the calls can be chained.
     */
    public PositioningRequest setBuildingId(String buildingId) {
        this.buildingId = buildingId;
        return this;
    }

    public PositioningRequest setLevelId(String levelId) {
        this.levelId = levelId;
        return this;
    }

    public PositioningRequest setFloorPlanId(String floorPlanId) {
        this.floorPlanId = floorPlanId;
        return this;
    }

    /**
     * Only the floor plan id is read back; building and level have no getter.
     */
    public String getLocationId() {
        return floorPlanId;
    }
}
