/*
 * Maps one administrator category of sv_platform_admin_category, which PlatformAdmin joins on
 * platform_admin_category_id; Lombok adds accessors only.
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
@Table(name = "sv_platform_admin_category")
public class PlatformAdminCategory extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Column(name = "category_name")
	private String categoryName;
	@Column(name = "alias")
	private String alias;
	/**
	 * A plain integer id, not a mapped relation, so loading a category loads nothing else.
	 */
	@Column(name = "platform_permisson_id")
	private Integer platformPermissonId;
	@Column(name = "power")
	private String power;
}
