/*
 * Maps one row of sv_push_content to a JPA entity extending BaseEntity, holding a push title, the
 * pushed content's id, title and type, and a push time and status; Lombok adds accessors,
 * constructors and superclass-aware equals/hashCode.
 */
package com.ralralia.amc.model.content;

import com.ralralia.amc.model.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@Table(name="sv_push_content")
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class PushContent extends BaseEntity {

    @Column(name="content_push_title")
    private String contentPushTitle;
    @Column(name="contnt_push_sub_title")
    private String contentPushSubTitle;
    @Column(name="content_id")
    private Integer contentId;
    @Column(name="content_title")
    private String contentTitle;
    @Column(name="contnet_sub_title")
    private String contentSubTitle;
    @Column(name="content_type")
    private Integer contentType;
    @Column(name="content_push_time")
    private Date contentPushTime;
    @Column(name="content_push_status")
    private Integer contentPushStatus;
    @Column(name="content_push_object")
    private String contentPushObject;
    @Column(name="node_userid")
    private Integer nodeUserid;
    private String code;


}
