/*
 * Seeds the shared project list in ProjectConstants with three fixed projects and answers lookups
 * against it. initData must run first for the lookups to find those projects; it fills the list
 * only while it is empty, so repeated calls add nothing. Lookups match project and building names
 * ignoring case and return the first match, with null or false when nothing matches.
 */
package com.tallavex.laxman.eonsquareappplus1.projects;

import java.util.ArrayList;

public class ProjectHelper {
    private String TAG = getClass().getSimpleName();

    public void initData() {
        // The list field is public and may have been set to null, so it is recreated before use.
        if (ProjectConstants.projects == null)
            ProjectConstants.projects = new ArrayList<Project>();

        // Seeding depends only on emptiness: if the list already holds any project, none of the
        // three is added.
        if (ProjectConstants.projects.size() <= 0) {
            if (!isProjectPresent("CASA9")) {
                Project project1 = new Project("CASA9");

                // The building gets its project reference here and is added to that project before
                // the project joins the shared list.
                Building building = new Building("A", project1);

                // Nine apartments, one per hundred from 101 to 901.
                building.addApartment(101);
                building.addApartment(201);
                building.addApartment(301);
                building.addApartment(401);
                building.addApartment(501);
                building.addApartment(601);
                building.addApartment(701);
                building.addApartment(801);
                building.addApartment(901);

                project1.addBuilding(building);

                ProjectConstants.projects.add(project1);
            }

            if (!isProjectPresent("THE ADDRESS")) {
                Project project1 = new Project("THE ADDRESS");

                Building building = new Building("A", project1);

                // Twenty-four apartments, numbered 101 and 102 up to 1201 and 1202.
                building.addApartment(101);
                building.addApartment(102);
                building.addApartment(201);
                building.addApartment(202);
                building.addApartment(301);
                building.addApartment(302);
                building.addApartment(401);
                building.addApartment(402);
                building.addApartment(501);
                building.addApartment(502);
                building.addApartment(601);
                building.addApartment(602);
                building.addApartment(701);
                building.addApartment(702);
                building.addApartment(801);
                building.addApartment(802);
                building.addApartment(901);
                building.addApartment(902);
                building.addApartment(1001);
                building.addApartment(1002);
                building.addApartment(1101);
                building.addApartment(1102);
                building.addApartment(1201);
                building.addApartment(1202);

                project1.addBuilding(building);

                ProjectConstants.projects.add(project1);
            }

            if (!isProjectPresent("YOO PUNE")) {
                Project project1 = new Project("YOO PUNE");

                // Six buildings, A to F, each filled with the same 38 numbers, giving 228
                // apartments in this project.
                addBuildingToYOOPune("A", project1);
                addBuildingToYOOPune("B", project1);
                addBuildingToYOOPune("C", project1);
                addBuildingToYOOPune("D", project1);
                addBuildingToYOOPune("E", project1);
                addBuildingToYOOPune("F", project1);

                ProjectConstants.projects.add(project1);
            }
        }
    }

    /**
     * Builds one building with numbers 101 and 102 through 1901 and 1902, two for each of 19
     * hundreds, and attaches it to the given project.
     */
    private void addBuildingToYOOPune(String name, Project project) {
        Building building = new Building(name, project);

        building.addApartment(101);
        building.addApartment(102);
        building.addApartment(201);
        building.addApartment(202);
        building.addApartment(301);
        building.addApartment(302);
        building.addApartment(401);
        building.addApartment(402);
        building.addApartment(501);
        building.addApartment(502);
        building.addApartment(601);
        building.addApartment(602);
        building.addApartment(701);
        building.addApartment(702);
        building.addApartment(801);
        building.addApartment(802);
        building.addApartment(901);
        building.addApartment(902);
        building.addApartment(1001);
        building.addApartment(1002);
        building.addApartment(1101);
        building.addApartment(1102);
        building.addApartment(1201);
        building.addApartment(1202);
        building.addApartment(1301);
        building.addApartment(1302);
        building.addApartment(1401);
        building.addApartment(1402);
        building.addApartment(1501);
        building.addApartment(1502);
        building.addApartment(1601);
        building.addApartment(1602);
        building.addApartment(1701);
        building.addApartment(1702);
        building.addApartment(1801);
        building.addApartment(1802);
        building.addApartment(1901);
        building.addApartment(1902);

        project.addBuilding(building);
    }

    public boolean isProjectPresent(String name) {
        return getProject(name) != null ? true : false;
    }

    public boolean isProjectPresent(Project project) {
        // A null project counts as not present.
        return (project != null && getProject(project.getName()) != null) ? true : false;
    }

    /**
     * equalsIgnoreCase returns false for a null name, so getProject(null) yields null; "casa9"
     * finds "CASA9".
     */
    public Project getProject(String name) {
        if (ProjectConstants.projects != null) {
            for (Project project: ProjectConstants.projects) {
                if (project.getName().equalsIgnoreCase(name))
                    return project;
            }
        }

        return null;
    }

    public boolean isBuildingPresent(String name, String project) {
        return getBuilding(name, project) != null ? true : false;
    }

    public Building getBuilding(String name, String project) {
        // Null names return null at once; otherwise the first building in the named project whose
        // name matches ignoring case is returned.
        if (name != null && project != null) {
            Project project2 = getProject(project);

            if (project2 != null) {
                for (Building building: project2.getBuildings()) {
                    if (building.getName().equalsIgnoreCase(name))
                        return building;
                }
            }
        }

        return null;
    }

    /**
     * Unlike getBuilding, this checks every building with a matching name, not just the first, and
     * skips null entries. After initData, (1902, "f", "yoo pune") is true and (1902, "A", "THE
     * ADDRESS") is false, since that building stops at 1202.
     */
    public boolean isApartmentPresent(int number, String building, String project) {
        if (building != null && project != null) {
            Project project2 = getProject(project);

            if (project2 != null) {
                for (Building building2: project2.getBuildings()) {
                    if (building2.getName().equalsIgnoreCase(building)) {
                        for (Apartment apartment: building2.getApartments()) {
                            if (apartment != null) {
                                if (apartment.getNumber() == number)
                                    return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns null rather than an empty array when there are no projects, so callers must check;
     * after initData the names are CASA9, THE ADDRESS and YOO PUNE in that order.
     */
    public String[] getProjects() {
        if (ProjectConstants.projects != null && ProjectConstants.projects.size() > 0) {
            String[] names = new String[ProjectConstants.projects.size()];

            for (int x = 0; x < ProjectConstants.projects.size(); x++) {
                names[x] = ProjectConstants.projects.get(x).getName();
            }

            return names;
        }

        return null;
    }
}
