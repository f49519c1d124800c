/*
 * JPA entity in sv_assemble pairing, for one node code, a score quantity with a virtual-coin
 * quantity, plus an integer status and a manager's id and name.
 */
package com.ralralia.amc.model.virtual;

import com.ralralia.amc.model.BaseEntity;
import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "sv_assemble")
public class Assemble extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Column(name = "node_code")
	private String nodeCode;
	@Column(name = "score_quantity")
	private Integer scoreQuantity;	// 积分数
	@Column(name = "virtual_quantity")
	private Integer virtualQuantity;	// 虚拟币数
	@Column(name = "status")
	private Integer status;
	@Column(name = "manager_id")
	private Integer managerId;
	@Column(name = "manager_name")
	private String managerName;
}
