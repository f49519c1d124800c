/*
 * Maps sv_content_associate, one link row tying a content (originalId with contentType) to a
 * source record sourceId under a referenceType, plus a nodeName string. All fields are plain
 * columns rather than JPA relations, so loading a row fetches no linked entity.
 */
package com.ralralia.amc.model.associate;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 各种原始信息关联: a content (originalId, contentType) referenced from sourceId under referenceType,
 * in the column nodeName.
 */
@Table(name = "sv_content_associate")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class ContentAssociate extends BaseEntity {

    @Column(name = "original_id")
    private Integer originalId;
    @Column(name = "content_type")
    private Integer contentType;
    @Column(name = "reference_type")
    private Integer referenceType;
    @Column(name = "source_id")
    private Integer sourceId;
    @Column(name = "node_name")
    private String nodeName;
}
