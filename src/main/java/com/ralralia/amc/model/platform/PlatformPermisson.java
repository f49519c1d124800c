/*
 * Maps one permission row of sv_platform_permisson with a name, description and modulePower
 * string; Lombok adds accessors only, leaving equality to BaseEntity or Object.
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
@Table(name = "sv_platform_permisson")
public class PlatformPermisson extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Column(name = "name")
	private String name;
	@Column(name = "description")
	private String description;
	@Column(name = "module_power")
	private String modulePower;
}
