/*
 * Maps one server row of sv_trans_server with its name, address and status; Lombok adds accessors
 * only.
 */
package com.ralralia.amc.model.platform;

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
@Table(name = "sv_trans_server")
public class TransServer extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Column(name = "name")
	private String name;
	@Column(name = "ip")
	private String ip;
	/**
	 * Integer, so a row without a port yields null rather than 0, and unboxing it to int throws.
	 */
	@Column(name = "port")
	private Integer port;
	@Column(name = "introduction")
	private String introduction;
	@Column(name = "status")
	private Integer status;
}
