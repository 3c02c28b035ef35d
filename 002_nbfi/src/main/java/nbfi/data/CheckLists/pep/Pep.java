/*
 * Lombok generates accessors, equals and hashCode for this bean; equality covers the three flags
 * and the scalar fields but not the four nested lists, so two instances with equal scalars compare
 * equal whatever their declarations, jobs or related entries hold.
 */
package nbfi.data.CheckLists.pep;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
public class Pep {
	
	private boolean check;
	private boolean categoryChange;
	private boolean lostRec;

	private String list;
	private Integer idpep;
	private String name;
	private String dateb;
	private String job;
	private String region;
	private String ipn;
	private String photo;
	private String level;
	private String categoryPEP;
	private Short typePEP;
	private String descriptiontypePEP;
	
	// nested lists are not part of equality
	@EqualsAndHashCode.Exclude
	private List<PepDeclaration> declarations = new ArrayList<PepDeclaration>();
	@EqualsAndHashCode.Exclude
	private List<PepJob>         jobdetails   = new ArrayList<PepJob>();
	@EqualsAndHashCode.Exclude
	private List<PepRelatedPerson> relatedPersons = new ArrayList<PepRelatedPerson>();
	@EqualsAndHashCode.Exclude
	private List<RelatedPep>     relatedPeps  = new ArrayList<RelatedPep>();
	
	public Pep() {}

	/**
	 * Sets only five fields; the other strings stay null, check and categoryChange stay false, and
	 * the lists start empty from their initializers.
	 */
	public Pep(boolean lostRec, String list, Integer idpep, String categoryPEP, Short typePEP) {
		super();
		this.lostRec = lostRec;
		this.list = list;
		this.idpep = idpep;
		this.categoryPEP = categoryPEP;
		this.typePEP = typePEP;
	}
		
}
