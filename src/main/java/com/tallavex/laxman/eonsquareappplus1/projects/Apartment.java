package com.tallavex.laxman.eonsquareappplus1.projects;

/**
 * One apartment of a building, known by its number.
 */
public class Apartment {
    private int number;

    public Apartment(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
