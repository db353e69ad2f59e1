package com.tallavex.laxman.eonsquareappplus1.projects;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper that Gson stores under the "projectList" preference as {"projects":[...]}.
 */
public class ProjectList {
    private List<Project> projects = new ArrayList<Project>();

    /**
     * For Gson, so that the list starts empty when the JSON has none.
     */
    public ProjectList() {
    }

    public ProjectList(List<Project> projects) {
        this.projects = projects;
    }

    public List<Project> getProjects() {
        return projects;
    }
}
