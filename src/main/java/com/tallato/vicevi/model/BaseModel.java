/*
 * Holds the fields shared by stored models: row id, server id, last-update text and visibility. In
 * Category, id selects rows for delete and getById, while idOnServer matches rows for update and
 * createOrUpdate.
 */
package com.tallato.vicevi.model;

public class BaseModel {
    protected Long id;
    protected Long idOnServer;
    protected String lastUpdate;
    protected Long visibility;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdOnServer() {
        return idOnServer;
    }

    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Long getVisibility() {
        return visibility;
    }

    public void setVisibility(Long visibility) {
        this.visibility = visibility;
    }

    /**
     * Lists the four base fields; Category overrides it with its own fields.
     */
    @Override
    public String toString() {
        return "BaseModel{" +
                "id=" + id +
                ", idOnServer=" + idOnServer +
                ", lastUpdate='" + lastUpdate + '\'' +
                ", visibility=" + visibility +
                '}';
    }
}
