/*
 * Checks the project catalogue that ProjectHelper keeps in the static list
 * ProjectConstants.projects. The tests cover three things: seeding, case-insensitive lookups that
 * stay inside one project, and the apartment-number rules of a Building. Each test puts in a fresh
 * list before it starts, and clearSharedList puts in another afterwards. This is needed because
 * the list is static, so whatever one test leaves in it would change what the next test sees.
 */
package com.tallavex.laxman.eonsquareappplus1.projects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;

public class ProjectCatalogueTest {

    @After
    public void clearSharedList() {
        ProjectConstants.projects = new ArrayList<Project>();
    }

    @Test
    public void initDataSeedsTheThreeProjectsOnlyIntoAnEmptyList() {
        ProjectHelper helper = new ProjectHelper();
        ProjectConstants.projects = new ArrayList<Project>();
        // Before seeding, an empty list is expected to give null, not an empty array.
        assertNull(helper.getProjects());

        helper.initData();
        // The second call checks that seeding is not repeated. If it were, getProjects would list
        // six names and the array assertion would fail.
        helper.initData();

        assertArrayEquals(new String[]{"CASA9", "THE ADDRESS", "YOO PUNE"}, helper.getProjects());
        assertEquals(9, helper.getBuilding("A", "CASA9").getApartments().size());
        assertEquals(24, helper.getBuilding("A", "THE ADDRESS").getApartments().size());
        assertEquals(6, helper.getProject("YOO PUNE").getBuildings().size());
        assertEquals(38, helper.getBuilding("F", "YOO PUNE").getApartments().size());

        // A list that already holds any project is expected to be left alone by initData, so only
        // the one project added here is listed.
        ProjectConstants.projects = new ArrayList<Project>();
        ProjectConstants.projects.add(new Project("Lakeside Residency"));
        helper.initData();
        assertArrayEquals(new String[]{"Lakeside Residency"}, helper.getProjects());
    }

    @Test
    public void lookupsIgnoreCaseAndStayWithinTheirProject() {
        ProjectHelper helper = new ProjectHelper();
        ProjectConstants.projects = new ArrayList<Project>();
        helper.initData();

        assertTrue(helper.isProjectPresent("yoo pune"));
        assertFalse(helper.isProjectPresent("Hill View"));
        assertTrue(helper.isBuildingPresent("f", "Yoo Pune"));
        assertFalse(helper.isBuildingPresent("F", "CASA9"));
        // Apartment 1902 exists in building F of one seeded project but not in building A of
        // another, so a lookup does not reach across projects.
        assertTrue(helper.isApartmentPresent(1902, "f", "yoo pune"));
        assertFalse(helper.isApartmentPresent(1902, "A", "CASA9"));
        assertFalse(helper.isApartmentPresent(102, "A", "CASA9"));
    }

    @Test
    public void buildingKeepsApartmentNumbersUniqueAndPositive() {
        Building building = new Building("A");

        assertTrue(building.addApartment(101));
        assertFalse(building.addApartment(101));
        // Zero and negative numbers are refused. An Apartment object whose number is already
        // present also counts as a duplicate.
        assertFalse(building.addApartment(0));
        assertFalse(building.addApartment(-5));
        assertFalse(building.addApartment(new Apartment(101)));
        assertTrue(building.addApartment(new Apartment(102)));
        assertEquals(2, building.getApartments().size());
    }
}
