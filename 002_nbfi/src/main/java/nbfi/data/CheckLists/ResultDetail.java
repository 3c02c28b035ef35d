/*
 * Gathers lists of typed records from the checklist packages into one object: each field holds the
 * list for one record type, except edrchanges, which is a single object. Lombok generates a
 * builder, an all-arguments constructor, a no-arguments constructor and getters but no setters, so
 * the field references are fixed once the object is built.
 */
package nbfi.data.CheckLists;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import nbfi.data.CheckLists.EDR.EDR;
import nbfi.data.CheckLists.EDR.EDRPerson;
import nbfi.data.CheckLists.EDR.EDRResultChanges;
import nbfi.data.CheckLists.EDRFull.FullEDR;
import nbfi.data.CheckLists.Risks.Risks;
import nbfi.data.CheckLists.bankrupt.Bankrupt;
import nbfi.data.CheckLists.debtor.debtor;
import nbfi.data.CheckLists.doc.Passport;
import nbfi.data.CheckLists.executive.executive;
import nbfi.data.CheckLists.justice.Justice;
import nbfi.data.CheckLists.license.License;
import nbfi.data.CheckLists.nerezedent.Nonrezedent;
import nbfi.data.CheckLists.notarius.Notarius;
import nbfi.data.CheckLists.okupant.Okupant;
import nbfi.data.CheckLists.pep.Pep;
import nbfi.data.CheckLists.sanction.SanctionFullEntity;
import nbfi.data.CheckLists.taxdebt.taxdebtor;
import nbfi.data.CheckLists.zrada.Zrada;

/**
 * A field not given to the builder stays null rather than becoming an empty list, so code reading
 * these getters has to handle null.
 */
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
public class ResultDetail {
  /**
   * The all-arguments constructor takes the fields in this declaration order, so reordering them
   * changes its parameter order.
   */
  private List<Pep> peps;
  private List<SanctionFullEntity> sanctions;
  private List<Passport> lostdocs;
  private List<EDRPerson> edr;
  private List<EDR> edrinfo;
  private List<FullEDR> edrfullinfo;
  private List <taxdebtor> taxdebtor;
  private List <debtor> debtor;
  private List <License> licenses;
  private List <Justice> justice;
  private List <executive> executive;
  private EDRResultChanges edrchanges;
  private List <Zrada> zrada;
  private List <Okupant> okupant;
  private List <Nonrezedent> nonrezedent;
  private List <Notarius> notarius;
  private List <Bankrupt> bankrupt;
  private List <Risks> risks;

}
