/*
 * Holds one news item as eight String values: an id, an employee id, creation and update
 * timestamps, a description, a news date, a subject and a system value. It is filled either
 * through setters after the no-argument constructor or all at once through the full constructor,
 * with no parsing or checks on any value.
 */
package com.zaldetra.fahad.agc.Models;

public class NewsModel {
    String id;
    String empId;
    String createDateTime;
    String newsDescrip;
    String newsDate;
    String subject;

    public NewsModel() {
    }

    /**
     * Takes the values in the order id, empId, createDateTime, newsDescrip, newsDate, subject,
     * system, updateDateTime. All are String, so a misplaced argument is not caught by the
     * compiler.
     */
    public NewsModel(String id, String empId, String createDateTime, String newsDescrip, String newsDate, String subject, String system, String updateDateTime) {
        this.id = id;
        this.empId = empId;
        this.createDateTime = createDateTime;
        this.newsDescrip = newsDescrip;
        this.newsDate = newsDate;
        this.subject = subject;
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

    public String getNewsDescrip() {
        return newsDescrip;
    }

    public void setNewsDescrip(String newsDescrip) {
        this.newsDescrip = newsDescrip;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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
