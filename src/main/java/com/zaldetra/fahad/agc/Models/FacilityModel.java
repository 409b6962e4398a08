/*
 * Describes one facility with thirteen String values: identity, name and description, an active
 * flag, one opening-time string per weekday, an image reference and a supervisor name. It is a
 * plain holder that is either built empty and filled through setters or filled at once by the full
 * constructor. No value is validated or converted.
 */
package com.zaldetra.fahad.agc.Models;

public class FacilityModel {
    String id;
    String Name;
    String Description;
    /**
     * The active flag is kept as text rather than a boolean, so any test of it is a string
     * comparison done by whoever reads it.
     */
    String isActive;
    String FriTiming;
    String MonTiming;
    String SatTiming;
    String SunTiming;
    /**
     * The Thursday and Tuesday fields spell timing with a lower-case t, and their accessors keep
     * that spelling as getThutiming and getTuetiming, unlike the other five days.
     */
    String Thutiming;
    String Tuetiming;
    String WedTiming;

    public FacilityModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getFriTiming() {
        return FriTiming;
    }

    public void setFriTiming(String friTiming) {
        FriTiming = friTiming;
    }

    public String getMonTiming() {
        return MonTiming;
    }

    public void setMonTiming(String monTiming) {
        MonTiming = monTiming;
    }

    public String getSatTiming() {
        return SatTiming;
    }

    public void setSatTiming(String satTiming) {
        SatTiming = satTiming;
    }

    public String getSunTiming() {
        return SunTiming;
    }

    public void setSunTiming(String sunTiming) {
        SunTiming = sunTiming;
    }

    public String getThutiming() {
        return Thutiming;
    }

    public void setThutiming(String thutiming) {
        Thutiming = thutiming;
    }

    public String getTuetiming() {
        return Tuetiming;
    }

    public void setTuetiming(String tuetiming) {
        Tuetiming = tuetiming;
    }

    public String getWedTiming() {
        return WedTiming;
    }

    public void setWedTiming(String wedTiming) {
        WedTiming = wedTiming;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName(String supervisorName) {
        this.supervisorName = supervisorName;
    }

    String image;
    String supervisorName;

    /**
     * Weekday timings are taken in alphabetical order of the day abbreviations (Fri, Mon, Sat,
     * Sun, Thu, Tue, Wed), not calendar order. Because every parameter is a String, passing them
     * in calendar order still compiles but stores each time under the wrong day.
     */
    public FacilityModel(String id, String name, String description, String isActive, String friTiming, String monTiming, String satTiming, String sunTiming, String thutiming, String tuetiming, String wedTiming, String image, String supervisorName) {
        this.id = id;
        Name = name;
        Description = description;
        this.isActive = isActive;
        FriTiming = friTiming;
        MonTiming = monTiming;
        SatTiming = satTiming;
        SunTiming = sunTiming;
        Thutiming = thutiming;
        Tuetiming = tuetiming;
        WedTiming = wedTiming;
        this.image = image;
        this.supervisorName = supervisorName;
    }
}
