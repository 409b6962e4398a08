package com.zaldetra.fahad.agc.Models;

/**
 * One row of DatabaseHandler's table: the date and time of an update, as the String given.
 */
public class DatabaseModel {
    String DateandTime;

    public String getDateandTime() {
        return DateandTime;
    }

    public void setDateandTime(String dateandTime) {
        DateandTime = dateandTime;
    }
}
