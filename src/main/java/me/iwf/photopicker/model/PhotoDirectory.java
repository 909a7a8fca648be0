/*
 * Models a photo folder: id, name, path, date added and its photos. equals and hashCode depend
 * only on id and path. setPhotos and addPhoto keep only photos whose path passes
 * PhotoUtils.isValidPath.
 */
package me.iwf.photopicker.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoUtils;

public class PhotoDirectory {

    private String id;
    private String name;
    private String path;
    private long dateAdded;

    private List<Photo> photos = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof PhotoDirectory) {
            PhotoDirectory other = (PhotoDirectory) o;
            boolean idEquals = false;
            boolean pathEquals = false;

            // A directory with an empty or null id equals no other instance, only itself.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(other.id)) {
                idEquals = TextUtils.equals(id, other.id);
            }

            if (idEquals) {
                pathEquals = TextUtils.equals(path, other.path);
            }
            return idEquals && pathEquals;

        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // This matches equals: equal directories share a non-empty id and a path, so they hash the
        // same. With an empty id, only the path is hashed.
        int result = 0;
        if (!TextUtils.isEmpty(id)) {
            result += id.hashCode();

            if (!TextUtils.isEmpty(path)) {
                result = result * 31 + path.hashCode();
            }
        } else {
            if (!TextUtils.isEmpty(path)) {
                result = path.hashCode();
            }
        }
        return result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    /**
     * Filters the caller's list in place and then keeps that same list. A null argument leaves the
     * current photos untouched.
     */
    public void setPhotos(List<Photo> photos) {
        if (photos != null) {
            int len = photos.size();
            int index = 0;
            // The loop runs once for each original element, and index advances only when a photo
            // is kept, because remove shifts later items left. For example, [bad, good, bad]
            // becomes [good].
            for (int i = 0; i < len; i++) {
                final Photo photo = photos.get(index);
                if (photo == null || !PhotoUtils.isValidPath(photo.getPath())) {
                    photos.remove(index);
                } else {
                    index++;
                }
            }
            this.photos = photos;
        }
    }

    public List<String> getPhotoPaths() {
        // Builds a new list on each call, in photo order.
        List<String> resultList = new ArrayList<>(photos.size());
        for (Photo photo : photos) {
            resultList.add(photo.getPath());
        }
        return resultList;
    }

    public void addPhoto(int id, String path) {
        if (PhotoUtils.isValidPath(path)) {
            photos.add(new Photo(id, path));
        }
    }
}
