package com.tallavex.laxman.eonsquareappplus1.objects;

/**
 * Project details from the server-installation get/info reply. errorCode is 0 when the reply was
 * parsed; otherwise 1 (parse error), 2 (not bracketed), 3 (not four parts) or 404 (server needs
 * update), and the other fields stay empty.
 */
public class AutomationServerProjectDetailsObj {
    private int errorCode;
    private String project;
    private String building;
    private int flat;
    private String comment;

    public AutomationServerProjectDetailsObj(String project, String building, int flat, String comment) {
        this.errorCode = 0;
        this.project = project;
        this.building = building;
        this.flat = flat;
        this.comment = comment;
    }

    public AutomationServerProjectDetailsObj(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProject() {
        return project;
    }

    public String getBuilding() {
        return building;
    }

    public int getFlat() {
        return flat;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return "AutomationServerProjectDetailsObj{" +
                "errorCode=" + errorCode +
                ", project='" + project + '\'' +
                ", building='" + building + '\'' +
                ", flat=" + flat +
                ", comment='" + comment + '\'' +
                '}';
    }
}
