/*
 * JPA entity for sv_my_start_picture, recording a start advertisement id in startAdId alongside
 * the BaseEntity fields.
 */
package com.ralralia.amc.model.advertisement;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Table(name = "sv_my_start_picture")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class MyStartPicture extends BaseEntity{

    @Column(name = "startAdId")
    private Integer startAdId ;

}
