package com.tallavex.laxman.eonsquareappplus1.helpers;

/**
 * Result of downloading or extracting one structure file. key is the typeid and value the pageid
 * of the structure page; name is the file name for a download and the file path for an extract.
 */
public class FileOperationResponse {
    private boolean status;
    private int key;
    private int value;
    private String name;
    private String path;
    private float size;
    private String error;

    public FileOperationResponse(boolean status, int key, int value, String name) {
        this.status = status;
        this.key = key;
        this.value = value;
        this.name = name;
    }

    public boolean isStatus() {
        return status;
    }

    public int getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "FileOperationResponse{" +
                "status=" + status +
                ", key=" + key +
                ", value=" + value +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", error='" + error + '\'' +
                '}';
    }
}
