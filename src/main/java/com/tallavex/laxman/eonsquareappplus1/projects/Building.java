/*
 * Models a named building that holds a list of apartments and a reference back to its project.
 * Both addApartment forms refuse a number already in the list and return false; only the int form
 * also refuses numbers of 0 or less. toString reports the apartment count and leaves out the
 * project.
 */
package com.tallavex.laxman.eonsquareappplus1.projects;

import java.util.ArrayList;
import java.util.List;

public class Building {
    private String name;
    private List<Apartment> apartments = new ArrayList<Apartment>();
    private Project project;

    public Building(String name) {
        this.name = name;
    }

    public Building(String name, Project project) {
        this.name = name;
        this.project = project;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Apartment> getApartments() {
        return apartments;
    }

    public void setApartments(List<Apartment> apartments) {
        this.apartments = apartments;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Example: adding 101 twice returns true then false, leaving one apartment.
     */
    public boolean addApartment(int number) {
        if (number > 0) {
            for (Apartment m: apartments) {
                if (m.getNumber() == number)
                    return false;
            }

            apartments.add(new Apartment(number));

            return true;
        }

        return false;
    }

    /**
     * Accepts any number, including 0 or negative, and stores the given object itself.
     */
    public boolean addApartment(Apartment apartment) {
        if (apartment != null) {
            for (Apartment m: apartments) {
                if (m.getNumber() == apartment.getNumber())
                    return false;
            }

            apartments.add(apartment);

            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "Building{" +
                "name='" + name + '\'' +
                ", apartments=" + apartments.size() +
                '}';
    }
}
