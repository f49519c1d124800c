/*
 * JPA entity for the sv_mms_program table, storing a program id, program video id, picture URL and
 * node code as plain columns.
 */
package com.ralralia.amc.model.stream;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 注入节目信息内容商平台点播节目
 */
@Table(name= "sv_mms_program")
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
public class MmsProgram extends BaseEntity {

    @Column(name = "program_id")
    private Integer programId;
    /**
     * Held as a plain Integer, not a mapped relation, so no join to the episode's program_video_id
     * column is declared.
     */
    @Column(name = "program_video_id")
    private Integer programVideoId;
    @Column(name = "pic_url")
    private String picUrl;
    @Column(name = "node_code")
    private String nodeCode;
}
