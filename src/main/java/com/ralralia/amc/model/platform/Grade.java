/*
 * Maps one grade row of sv_grade with an experience-point range; Lombok adds accessors only.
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
@Table(name = "sv_grade")
public class Grade extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	@Column(name = "name")
	private String name;
	@Column(name = "description")
	private String description;
	@Column(name = "icon_url")
	private String iconUrl;
	@Column(name = "picture_id")
	private Integer pictureId;
	/**
	 * The two bounds are stored as given; this class checks neither their order nor any overlap
	 * with other grades.
	 */
	@Column(name = "min_experience_point")
	private Integer minExperiencePoint;
	@Column(name = "max_experience_point")
	private Integer maxExperiencePoint;
	@Column(name = "unique_code")
	private String uniqueCode;
}
