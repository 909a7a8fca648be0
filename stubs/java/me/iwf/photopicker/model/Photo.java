// Stand-in for the PhotoPicker library's photo model, written from PhotoDirectory's calls.
package me.iwf.photopicker.model;

public class Photo {
    private final int id;
    private final String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
