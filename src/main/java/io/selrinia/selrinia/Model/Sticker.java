/*
 * Mutable data holder for one sticker: album name, header text, thumbnail and image paths, an int
 * accessibility value, and three flags. Each getter returns the value last set, and fields default
 * to 0, null or false before any setter runs.
 */
package io.selrinia.selrinia.Model;

public class Sticker {
    /**
     * No range is enforced; any int is stored as given.
     */
    private int accessibility;
    private String albumName;
    private String header;
    private String thumbnailPath;
    private String imagePath;
    /**
     * The three flags start false, and their meaning is left to callers.
     */
    private boolean isInFirstFloor;
    private boolean isLeftover;
    private boolean isSelected;

    public boolean isSelected(){
        return isSelected;
    }

    public void setSelected(boolean state){
        isSelected=state;
    }

    public boolean isLeftover() {
        return isLeftover;
    }

    public void setLeftover(boolean leftover) {
        isLeftover = leftover;
    }

    public boolean isInFirstFloor() {
        return isInFirstFloor;
    }

    public void setInFirstFloor(boolean inFirstFloor) {
        isInFirstFloor = inFirstFloor;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * The parameter name differs from the field, but the value is stored in thumbnailPath.
     */
    public void setThumbnailPath(String thumbnail) {
        this.thumbnailPath = thumbnail;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String image) {
        this.imagePath = image;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getAccessibility() {
        return accessibility;
    }

    public void setAccessibility(int accessibility) {
        this.accessibility = accessibility;
    }
}
