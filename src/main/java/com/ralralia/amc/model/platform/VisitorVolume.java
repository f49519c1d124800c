/*
 * JPA entity for table sv_visitor_volume that pairs a text date with an integer increment. Lombok
 * supplies accessors, constructors, toString, and equals/hashCode including BaseEntity fields.
 */
package com.ralralia.amc.model.platform;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Table(name = "sv_visitor_volume")
@Entity
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString
public class VisitorVolume extends BaseEntity {
    /**
     * Stored as a String, so this class neither parses nor validates the value as a date.
     */
    @Column(name = "date")
    private String date;

    @Column(name = "increment")
    private Integer increment;
}
