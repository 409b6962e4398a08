/*
 * Holds one event record as nine String values, with a no-argument constructor for building an
 * empty instance and filling it through setters, and a full constructor that sets every field at
 * once. Nothing is parsed or checked: dates, ids and timestamps stay as whatever text was passed
 * in, and null is stored as given.
 */
package com.zaldetra.fahad.agc.Models;

public class EventsModel {
    String id;
    String empId;
    String createDateTime;
    String events;
    String eventsDate;
    String eventsName;
    String facilityId;

    public EventsModel() {
    }

    /**
     * The argument order differs from the field declaration order, with system and updateDateTime
     * last to match the fields declared at the bottom of the class. Callers must pass the nine
     * values in exactly this sequence, because all are String and a swapped pair compiles
     * silently.
     */
    public EventsModel(String id, String empId, String createDateTime, String events, String eventsDate, String eventsName, String facilityId, String system, String updateDateTime) {
        this.id = id;
        this.empId = empId;
        this.createDateTime = createDateTime;
        this.events = events;
        this.eventsDate = eventsDate;
        this.eventsName = eventsName;
        this.facilityId = facilityId;
        this.system = system;
        this.updateDateTime = updateDateTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public String getEventsDate() {
        return eventsDate;
    }

    public void setEventsDate(String eventsDate) {
        this.eventsDate = eventsDate;
    }

    public String getEventsName() {
        return eventsName;
    }

    public void setEventsName(String eventsName) {
        this.eventsName = eventsName;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    String system;
    String updateDateTime;

}
