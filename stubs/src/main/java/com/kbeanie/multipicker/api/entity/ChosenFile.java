// Stand-in for ChosenFile of the kbeanie multipicker library, which no package registry here serves.
// Written from the app's own use: a picked or already uploaded attachment with its path, the
// server's id for it, its description and the action (Add / Delete) to send for it.
package com.kbeanie.multipicker.api.entity;

public class ChosenFile {
    private String originalPath;
    private String image_id;
    private String description;
    private String action;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
