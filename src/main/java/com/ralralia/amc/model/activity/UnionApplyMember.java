/*
 * JPA entity for sv_union_apply_member that joins an ApplyMember, a UnionAdmin and an Activity
 * through three many-to-one foreign keys. Lombok's equals and hashCode also include BaseEntity's
 * fields.
 */
package com.ralralia.amc.model.activity;

import com.ralralia.amc.model.BaseEntity;
import com.ralralia.amc.model.platform.UnionAdmin;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "sv_union_apply_member")
public class UnionApplyMember extends BaseEntity {

    @ManyToOne
    @JoinColumn(name = "apply_member_id")
    private ApplyMember applyMember;

    /**
     * Typed as UnionAdmin, but its join column is enterprise_id.
     */
    @ManyToOne
    @JoinColumn(name = "enterprise_id")
    private UnionAdmin unionAdmin;

    @ManyToOne
    @JoinColumn(name = "activity_id")
    private Activity activity;
}
