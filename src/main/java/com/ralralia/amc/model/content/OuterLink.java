/*
 * Maps one row of the sv_outer_link table to a JPA entity that inherits the shared columns of
 * BaseEntity. Lombok generates the accessors, both constructors and an equals/hashCode that also
 * compares the superclass state.
 */
package com.ralralia.amc.model.content;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * The all-args constructor takes the fields in declaration order, so reordering or adding fields
 * changes its signature for every caller.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name="sv_outer_link")
@AllArgsConstructor
@NoArgsConstructor
@Entity
public class OuterLink extends BaseEntity {

    private String title;
    private String subtitle;
    @Column(name="editor_name")
    private String editorName;
    private String source;
    private String link;
    @Column(name="key_word")
    private String keyWord;
    private String summary;
    /**
     * Boxed Integer rather than int, so a missing picture id stays null instead of becoming zero.
     */
    @Column(name="focus_pictureid")
    private Integer focusPictureid;
    @Column(name="small_pictureid")
    private Integer smallPictureid;
    @Column(name="node_userid")
    private Integer nodeUserid;
    @Column(name="node_user_nick_name")
    private String nodeUserNickName;
    private String code;
    @Column(name="top_count")
    private Integer topCount;
    @Column(name="play_count")
    private Integer playCount;
    @Column(name="column_name")
    private String columnName;
    @Column(name="third_type")
    private Integer thirdType;
    private String pictureIds;
    @Column(name="reporter")
    private String reporter;
    @Column(name="author")
    private String author;
}
