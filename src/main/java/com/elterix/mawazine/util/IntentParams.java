/*
 * Keeps one shared, mutable holder of string and integer parameters that any code can reach
 * through getInstance. Each setter overwrites its field on that shared object, so a later reader
 * sees whatever value was set last, by any caller. Values persist until they are overwritten or
 * the holder is replaced through setInstance.
 */
package com.elterix.mawazine.util;

public class IntentParams {

    /**
     * This field is public, so callers can read or swap it directly without going through
     * getInstance, and it is null until getInstance or setInstance assigns it.
     */
    public static IntentParams instance;

    /**
     * An unset String stays null and an unset int stays 0, so a getter cannot tell a stored 0 from
     * a value that was never set.
     */
    private String  activity;
    private int     artistId;
    private int     placeId;
    private String  link;
    private int     day;
    private int     stageId;
    private String  type;
    private int     newId;
    private int     galleryId;
    private int     mediaId;
    private int     mediaSize;



    /**
     * Builds the holder on the first call and returns that same object afterwards, so two calls
     * share every field.
     */
    public static IntentParams getInstance() {
        if (instance == null) {
            instance  = new IntentParams();
        }

        return instance;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    public int getNewId() {
        return newId;
    }

    public void setNewId(int newId) {
        this.newId = newId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public int getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(int galleryId) {
        this.galleryId = galleryId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public int getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(int mediaSize) {
        this.mediaSize = mediaSize;
    }

    /**
     * Replaces the shared holder; passing null makes the next getInstance call build a fresh
     * object with all fields at their defaults.
     */
    public static void setInstance(IntentParams instance) {
        IntentParams.instance = instance;
    }


}
