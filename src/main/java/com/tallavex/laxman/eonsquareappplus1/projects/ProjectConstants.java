/*
 * Holds the shared project list, public and reassignable, that ProjectHelper seeds and searches.
 */
package com.tallavex.laxman.eonsquareappplus1.projects;

import java.util.ArrayList;
import java.util.List;

public class ProjectConstants {
    public static List<Project> projects = new ArrayList<Project>();
}
