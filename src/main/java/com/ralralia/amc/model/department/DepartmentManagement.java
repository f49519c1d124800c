/*
 * JPA entity for the sv_department_management table, holding a department's name, parent name,
 * contact details, sort values and a display flag. Unlike other entities, it declares its own
 * generated id.
 */
package com.ralralia.amc.model.department;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * GenerationType.AUTO lets the persistence provider choose how ids are generated. Lombok's equals
 * and hashCode cover every field, including id, so the hash of a new instance changes once the id
 * is assigned on save. departmentSort is stored as text, so ordering by it compares characters
 * rather than numbers.
 */
@Entity
@Table(name = "sv_department_management")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class DepartmentManagement {
    //部门ID
    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Integer id;
    //部门名称
    @Column(name = "department_parent_name")
    private String departmentParentName;
    //单位名称（隶属部门）
    @Column(name = "department_name")
    private String departmentName;
    //部门负责人名称
    @Column(name = "department_principal")
    private String departmentPrincipal;
    //部门联系邮箱
    @Column(name = "department_email")
    private String departmentEmail;
    //部门联系电话
    @Column(name = "department_contact_number")
    private String departmentContactNumber;
    //排序方式
    @Column(name = "department_sort")
    private String departmentSort;
    //是否显示  1：显示  0：隐藏
    @Column(name = "display")
    private Integer display;
    //部门名称排序
    @Column(name = "department_parent_sort")
    private Integer departmentParentSort;
}
