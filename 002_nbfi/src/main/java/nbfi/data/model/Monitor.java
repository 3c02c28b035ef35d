/*
 * Tracks one event: its type, status, progress, start and end times, description and user. Lombok
 * adds accessors, equals and hashCode over every field, and empty and all-field constructors. Save
 * and both Update overloads pass the whole object to ClientDaoImpl.saveObject, so each status or
 * progress change is written at once.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import nbfi.dao.ClientDaoImpl;

@Getter
@Setter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class Monitor implements Serializable {

    private long id;
    private EventType eventType;
    private EventStatus eventStatus;
    private Short eventProgress;
    private Timestamp startEventTime;
    private Timestamp endEventTime;
    private String description;
    private String iduser;

    /**
     * Leaves id at its default 0.
     */
    public Monitor(EventType eventType, EventStatus eventStatus, Short eventProgress, Timestamp startEventTime,
                   Timestamp endEventTime, String description, String iduser) {
        this.eventType = eventType;
        this.eventStatus = eventStatus;
        this.eventProgress = eventProgress;
        this.startEventTime = startEventTime;
        this.endEventTime = endEventTime;
        this.description = description;
        this.iduser = iduser;
    }

    public void Save() {
        ClientDaoImpl.saveObject(this);
    }

    /**
     * Reuses the current eventStatus, so only the progress changes before the save.
     */
    public void Update(Short eventProgress) {
        Update(eventStatus, eventProgress);
    }

    public void Update(EventStatus eventStatus, Short eventProgress) {
        this.eventStatus = eventStatus;
        this.eventProgress = eventProgress;
        ClientDaoImpl.saveObject(this);
    }
}
