package com.tallavex.laxman.eonsquareappplus1.projects;

import java.util.ArrayList;
import java.util.List;

/**
 * A housing project and its buildings, kept in ProjectConstants.projects and, through ProjectList,
 * in preferences. Building names stay unique within one project, ignoring case, as long as
 * addBuilding is used.
 */
public class Project {
    private String name;
    private List<Building> buildings = new ArrayList<Building>();

    /**
     * For Gson, so that the building list starts empty when the JSON has none.
     */
    public Project() {
    }

    public Project(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Building> getBuildings() {
        return buildings;
    }

    public void setBuildings(List<Building> buildings) {
        this.buildings = buildings;
    }

    /**
     * Returns false for null or for a building whose name is already present.
     */
    public boolean addBuilding(Building building) {
        if (building != null) {
            for (Building b: buildings) {
                if (b.getName().equalsIgnoreCase(building.getName()))
                    return false;
            }

            buildings.add(building);

            return true;
        }

        return false;
    }
}
