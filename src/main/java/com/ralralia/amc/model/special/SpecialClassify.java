package com.ralralia.amc.model.special;

import com.ralralia.amc.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 专辑分类
 *
 */
@Entity
@Table(name = "sv_special_classify")
@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class SpecialClassify extends BaseEntity {

  /**
   * 分类名称
   */
  @Column(name = "classify_name")
  private String classifyName;
  /**
   * 排序
   */
  @Column(name = "sort")
  private Integer sort;
  /**
   * 归属用户ID
   */
  @Column(name = "node_user_id")
  private Integer nodeUserId;
  /**
   * 编码
   */
  @Column(name = "code")
  private String code;
  /**
   * 资源ID
   */
  @Column(name = "resource_id")
  private Integer resourceId;
  /**
   * 父级ID
   */
  @ManyToOne
  @JoinColumn(name = "parent_classify_id")
  private SpecialClassify parentClassify;

}
