/*
 * Maps a row of sv_app_set to a JPA entity extending BaseEntity, with Lombok generating accessors,
 * constructors, toString, and equals and hashCode that include BaseEntity's.
 */
package com.ralralia.amc.model.appSet;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Entity
@Table(name = "sv_app_set")
@AllArgsConstructor
@ToString
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class AppSet extends BaseEntity {
    /**
     * With columnDefinition text, schema generation creates a text column instead of the default
     * 255-character varchar; homeButton is declared the same way.
     */
    @Column(name = "background_pic", columnDefinition = "text")
    private String backgroundPic;

    @Column(name = "theme")
    private Integer theme;

    @Column(name = "home_button", columnDefinition = "text")
    private String homeButton;

    @Column(name = "code")
    private String code;
}
