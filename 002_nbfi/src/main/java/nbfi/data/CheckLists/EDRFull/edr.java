/*
 * Holds one register record as flat fields and turns it into a Subject or a FullEDR. Scalar values
 * are copied straight across. List-like values arrive as delimited text and are parsed into child
 * entities that go into the target's collections; branch records also carry nested lists.
 * toSubject copies more scalar fields and reads a much wider founder layout than toFullEDR.
 * Neither method assigns to this object's fields and each call builds a new target, so they can
 * run in any order and more than once. Equality and hashing cover every field except founders_kbv.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Jackson drops these property names when reading JSON instead of binding them. Because "record"
 * is listed, the record getter and setter take no part in JSON: a serialized edr carries no record
 * value, and one read from JSON keeps the default 0. The other names are not fields of this class,
 * so listing them only matters if such properties appear in input.
 */
@JsonIgnoreProperties({"frozen", "proxiedInterfaces", "proxyTargetClass","targetClass","exposeProxy","preFiltered","advisors","targetSource","record"})
public class edr {
    // Kept, compared and hashed, but neither conversion method copies status to its target.
    private String status;
    private String name;
    private String shortName;
    private String edrpou;
    private String address;
    // This field and the ones down to isnoprofit, together with kved, founders_kbv, percent and
    // level, are read only by toSubject; toFullEDR does not copy any of them.
    private String address_mreg;
    private String manager;
    private String m_pep;
    private String m_san;
    private String m_pep_ids;
    private String m_san_ids;
    private Integer n_mfounder;
    private String mfounder_edrpou;
    // Boxed Booleans keep three states (true, false, or null when absent) and are handed to
    // Subject unchanged, so null is not turned into false.
    private Boolean isrussian;
    private Boolean isbilorussian;
    private Boolean isriskbonds;
    private Boolean isnoprofit;
    private String authorizedCapital;
    private String registration;
    private String managingPaper;
    private String terminatedInfo;
    private String terminationCancelInfo;
    private String contacts;
    private String vpDates;
    private String branchstate;
    // Stays as raw delimited text here. Nothing is parsed until a conversion method runs, and the
    // text is parsed again from scratch on every call.
    private String assignees;
    // Starts as an empty list, so an object made with the no-arg constructor passes a non-null
    // list to Subject.setFounders. The full constructor and setFounders_kbv replace it outright,
    // null included. Its fully qualified type differs from the unqualified Founders built from the
    // founders string.
    private List<nbfi.data.CheckLists.EDR.Founders> founders_kbv = new ArrayList<>();
    // Delimited founder records. toSubject reads up to eighteen positions per record; toFullEDR
    // reads only the first.
    private String founders;
    private String signers;
    private String tsis;
    // Although stans, fdns, opfs, statutes, cas and sms hold delimited text, each produces one
    // value in the conversions, taken from the last record.
    private String stans;
    private String bankrupts;
    private String eps;
    private String fdns;
    private String opfs;
    // Copied to Subject as one string. Unlike aks, it is not split into entries.
    private String kved;
    private String aks;
    private String statutes;
    private String predecs;
    private String exdatas;
    private String cas;
    private String sms;
    // The most nested field. Each branch record may carry its own aks list in position 6 and its
    // own exdata list in position 7.
    private String branches;
    // Copied to Subject as it is. Comma-to-dot handling applies only to the percent values inside
    // founder records.
    private Float percent;
    private String level;
    // Left out of JSON by the class annotation, but still part of equals and hashCode.
    private int record;

    // Builds a new Subject from this record. Scalar fields are copied first. Then each non-null
    // delimited field is parsed; a null field adds nothing and leaves the related Subject value
    // untouched. A NumberFormatException from a founder record's numeric positions propagates out,
    // and no Subject is returned.
    public Subject toSubject() {
        // A fresh target is made per call, so entries parsed here never pile up across repeated
        // calls.
        Subject subject = new Subject();
        subject.setName(this.name);
        subject.setShortName(this.shortName);
        subject.setEdrpou(this.edrpou);
        subject.setAddress(this.address);

        subject.setAuthorizedCapital(this.authorizedCapital);
        subject.setRegistration(this.registration);
        subject.setManagingPaper(this.managingPaper);
        subject.setTerminatedInfo(this.terminatedInfo);
        subject.setTerminationCancelInfo(this.terminationCancelInfo);
        subject.setContacts(this.contacts);
        subject.setVpDates(this.vpDates);
        subject.setBranchstate(this.branchstate);
        subject.setAddress_mreg(this.address_mreg);
        subject.setManager(this.manager);
        subject.setKved(this.kved);
        subject.setM_pep(this.m_pep);
        subject.setM_san(this.m_san);
        subject.setM_pep_ids(this.m_pep_ids);
        subject.setM_san_ids(this.m_san_ids);
        subject.setN_mfounder(this.n_mfounder);
        subject.setMfounder_edrpou(this.mfounder_edrpou);
        subject.setIsrussian(this.isrussian);
        subject.setIsbilorussian(this.isbilorussian);
        subject.setIsriskbonds(this.isriskbonds);
        subject.setIsnoprofit(this.isnoprofit);
        // Passes this object's founders_kbv list to Subject. This is separate from the founders
        // string, which is parsed below into another Founders type and stored through
        // getFoundersFullEDR.
        subject.setFounders(this.founders_kbv);
        subject.setPercent(this.percent);
        subject.setLevel(this.level);
        // Records are separated by "###", fields by "@@@" ("#-#" is treated as a field separator too)
        if(this.assignees!=null) for(final var item:this.assignees.replace("#-#","@@@").split("###",-1)) {
            // The -1 limit keeps trailing empty fields, so "123@@@" gives ["123", ""]: the name
            // slot is present but empty and becomes null. The record split above works the same
            // way, so a trailing "###" leaves one final empty item.
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                // Unlike in toFullEDR, each assignee here is built with the Subject it belongs to
                // passed in.
                final var entity = new Assignees(subject);
                // A position becomes null when it is missing or empty. For "@@@Beta" the split
                // gives ["", "Beta"], so code is null and name is "Beta". For "123#-#Alpha" the
                // text first becomes "123@@@Alpha", which yields code "123" and name "Alpha".
                entity.setCode(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setName(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                // An entity is kept only when its own isEmpty() returns false. Whether a record
                // with every position null or empty counts as empty is decided by isEmpty(), not
                // here.
                if(!entity.isEmpty()) subject.getAssignees().add(entity);
            }
        }
        // Up to three positions per record: code, name and prima. Any positions after the third
        // are ignored.
        if(this.aks!=null) for(final var item:this.aks.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Ak();
                entity.setCode(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setName(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                entity.setPrima(itemValues.length > 2 && !itemValues[2].isEmpty() ? itemValues[2] : null);
                if(!entity.isEmpty()) subject.getAks().add(entity);
            }
        }
        // Founder records use positions 0 through 17 and are added to getFoundersFullEDR, not to
        // the list set from founders_kbv. A shorter record simply leaves the later properties
        // null, because each index is bounds-checked before use.
        if(this.founders!=null) {
            for(final var item:this.founders.replace("#-#","@@@").split("###",-1)) {
                final var itemValues = item.split("@@@",-1);
                if(itemValues.length > 0) {
                    final var entity = new Founders();
                    entity.setFounder(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                    entity.setName(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                    entity.setEdrpou(itemValues.length > 2 && !itemValues[2].isEmpty() ? itemValues[2] : null);
                    entity.setCountry_of_origin(itemValues.length > 3 && !itemValues[3].isEmpty() ? itemValues[3] : null);
                    entity.setAddress_f(itemValues.length > 4 && !itemValues[4].isEmpty() ? itemValues[4] : null);
                    // Float.valueOf throws NumberFormatException for text that is still not a
                    // number after the comma becomes a dot. Examples are "1 000,50" with an inner
                    // space, or "1.000,50", which turns into "1.000.50". Nothing here catches it,
                    // so the whole conversion stops.
                    entity.setPart_suma(itemValues.length > 5 && !itemValues[5].isEmpty() ? Float.valueOf(itemValues[5].replace(',', '.')) : null);
                    // A decimal comma is accepted here as well, so "12,5" and "12.5" both parse
                    // as 12.5f.
                    entity.setPercent(itemValues.length > 6 && !itemValues[6].isEmpty() ? Float.valueOf(itemValues[6].replace(',', '.')) : null);
                    // Boolean.valueOf gives true only for "true" in any letter case, so "1", "yes"
                    // and "t" all become false. An empty position becomes null rather than false.
                    entity.setN_fop(itemValues.length > 7 && !itemValues[7].isEmpty() ? Boolean.valueOf(itemValues[7]) : null);
                    entity.setN_founder(itemValues.length > 8 && !itemValues[8].isEmpty() ? itemValues[8] : null);
                    entity.setRel_edrpou(itemValues.length > 9 && !itemValues[9].isEmpty() ? itemValues[9] : null);
                    entity.setAddress_founder(itemValues.length > 10 && !itemValues[10].isEmpty() ? itemValues[10] : null);
                    entity.setEdrpou_adr_founder(itemValues.length > 11 && !itemValues[11].isEmpty() ? itemValues[11] : null);
                    entity.setN_pep(itemValues.length > 12 && !itemValues[12].isEmpty() ? itemValues[12] : null);
                    entity.setN_pep_ids(itemValues.length > 13 && !itemValues[13].isEmpty() ? itemValues[13] : null);
                    entity.setN_san(itemValues.length > 14 && !itemValues[14].isEmpty() ? itemValues[14] : null);
                    entity.setN_san_ids(itemValues.length > 15 && !itemValues[15].isEmpty() ? itemValues[15] : null);
                    entity.setIs_actual_pep(itemValues.length > 16 && !itemValues[16].isEmpty() ? Boolean.valueOf(itemValues[16]) : null);
                    entity.setCountry_of_register(itemValues.length > 17 && !itemValues[17].isEmpty() ? itemValues[17] : null);
                    if(!entity.isEmpty()) subject.getFoundersFullEDR().add(entity);
                }
            }
        }
        // Only the first position of a signer record is used, so "Name@@@x" yields the signer
        // "Name".
        if(this.signers!=null) for(final var item:this.signers.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Signers();
                entity.setSigner(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                if(!entity.isEmpty()) subject.getSigners().add(entity);
            }
        }
        // Five positions per record, in order: opDate, reason, sbjState, signerName and
        // creditorReqEndDate. The dates stay as strings and are neither parsed nor checked.
        if(this.tsis!=null) for(final var item:this.tsis.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Tsi();
                entity.setOpDate(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setReason(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                entity.setSbjState(itemValues.length > 2 && !itemValues[2].isEmpty() ? itemValues[2] : null);
                entity.setSignerName(itemValues.length > 3 && !itemValues[3].isEmpty() ? itemValues[3] : null);
                entity.setCreditorReqEndDate(itemValues.length > 4 && !itemValues[4].isEmpty() ? itemValues[4] : null);
                if(!entity.isEmpty()) subject.getTsis().add(entity);
            }
        }
        // stans maps to a single value, so each record overwrites the one before. "A###B" leaves
        // stan as "B". "A###" ends with an empty last item and sets stan to null.
        if(this.stans!=null) for(final var item:this.stans.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) subject.setStan(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
        }
        // Four positions: opDate, reason, sbjState and justmentName. Empty positions become null
        // as in the other lists.
        if(this.bankrupts!=null) for(final var item:this.bankrupts.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Bankrupt();
                entity.setOpDate(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setReason(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                entity.setSbjState(itemValues.length > 2 && !itemValues[2].isEmpty() ? itemValues[2] : null);
                entity.setJustmentName(itemValues.length > 3 && !itemValues[3].isEmpty() ? itemValues[3] : null);
                if(!entity.isEmpty()) subject.getBankrupts().add(entity);
            }
        }
        // Two positions per record, code and name.
        if(this.eps!=null) for(final var item:this.eps.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Ep();
                entity.setCode(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setName(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                if(!entity.isEmpty()) subject.getEps().add(entity);
            }
        }
        // Single value, as with stans: the first position of the last record wins, and later
        // positions in each record are ignored.
        if(this.fdns!=null) for(final var item:this.fdns.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) subject.setFdn(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
        }
        // Same last-record-wins rule as stans and fdns.
        if(this.opfs!=null) for(final var item:this.opfs.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) subject.setOpf(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
        }
        // Same rule again: only the first position of the final record reaches setStatute.
        if(this.statutes!=null) for(final var item:this.statutes.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) subject.setStatute(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
        }
        // Two positions, code and name, added to the predecs list.
        if(this.predecs!=null) for(final var item:this.predecs.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Predec();
                entity.setCode(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setName(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                if(!entity.isEmpty()) subject.getPredecs().add(entity);
            }
        }
        // Seven positions, authorityCode through endDate. The nested exdata lists inside branch
        // records reuse this layout.
        if(this.exdatas!=null) for(final var item:this.exdatas.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Exdata();
                entity.setAuthorityCode(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setAuthorityName(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                entity.setTaxPayerType(itemValues.length > 2 && !itemValues[2].isEmpty() ? itemValues[2] : null);
                entity.setStartNum(itemValues.length > 3 && !itemValues[3].isEmpty() ? itemValues[3] : null);
                entity.setStartDate(itemValues.length > 4 && !itemValues[4].isEmpty() ? itemValues[4] : null);
                entity.setEndNum(itemValues.length > 5 && !itemValues[5].isEmpty() ? itemValues[5] : null);
                entity.setEndDate(itemValues.length > 6 && !itemValues[6].isEmpty() ? itemValues[6] : null);
                if(!entity.isEmpty()) subject.getExdatas().add(entity);
            }
        }
        // Single value, as with stans: the first position of the last record becomes ca.
        if(this.cas!=null) for(final var item:this.cas.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) subject.setCa(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
        }
        // Same last-record-wins rule, but the split below behaves differently on empty fields.
        if(this.sms!=null) for(final var item:this.sms.replace("#-#","@@@").split("###",-1)) {
            // Without the -1 limit, trailing empty fields are dropped. An item that is only "@@@"
            // therefore splits into zero fields, the length check skips it, and sm keeps the value
            // from an earlier record. An empty item still splits to [""] and sets sm to null.
            final var itemValues = item.split("@@@");
            if(itemValues.length > 0) subject.setSm(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
        }
        // Positions 0 to 5 are plain text. Position 6 holds a nested aks list and position 7 a
        // nested exdata list; anything after position 7 is ignored. The outer text has already
        // been split on "###" and "@@@", so the nested lists cannot contain those separators or
        // "#-#".
        if(this.branches!=null) for(final var item:this.branches.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                var entity = new Branch();
                // These six positions are copied without the empty check used elsewhere, so an
                // empty field stays "" instead of becoming null.
                entity.setCode(itemValues.length > 0 ? itemValues[0] :null);
                entity.setName(itemValues.length > 1 ? itemValues[1] :null);
                entity.setAddress(itemValues.length > 2 ? itemValues[2] :null);
                entity.setSigner(itemValues.length > 3 ? itemValues[3] :null);
                entity.setCreateDate(itemValues.length > 4 ? itemValues[4] :null);
                entity.setContacts(itemValues.length > 5 ? itemValues[5] :null);
                // Nested lists: items separated by "&&&", fields by "```"
                if(itemValues.length > 6) for(final var akvalue:itemValues[6].split("&&&",-1)) {
                    // Position 6 "1```X```Y&&&2```Z" yields two aks entries: code "1", name "X",
                    // prima "Y"; and code "2", name "Z", prima null.
                    final var innerValues = akvalue.split("```",-1);
                    if(innerValues.length > 0) {
                        final var akentity = new Ak();
                        akentity.setCode(innerValues.length > 0 && !innerValues[0].isEmpty() ? innerValues[0] : null);
                        akentity.setName(innerValues.length > 1 && !innerValues[1].isEmpty() ? innerValues[1] : null);
                        akentity.setPrima(innerValues.length > 2 && !innerValues[2].isEmpty() ? innerValues[2] : null);
                        if(!akentity.isEmpty()) entity.getAks().add(akentity);
                    }
                }
                else entity.setAks(null);
                // Exdata needs an eighth field. A record with exactly seven fields gets a parsed
                // aks list but a null exdata list, and one with six or fewer gets null for both.
                // Callers reading a Branch's aks or exdata must allow for null.
                if(itemValues.length > 7) for(final var exvalue:itemValues[7].split("&&&",-1)) {
                    final var innerValues = exvalue.split("```",-1);
                    if(innerValues.length > 0) {
                        final var exentity = new Exdata();
                        exentity.setAuthorityCode(innerValues.length > 0 && !innerValues[0].isEmpty() ? innerValues[0] : null);
                        exentity.setAuthorityName(innerValues.length > 1 && !innerValues[1].isEmpty() ? innerValues[1] : null);
                        exentity.setTaxPayerType(innerValues.length > 2 && !innerValues[2].isEmpty() ? innerValues[2] : null);
                        exentity.setStartNum(innerValues.length > 3 && !innerValues[3].isEmpty() ? innerValues[3] : null);
                        exentity.setStartDate(innerValues.length > 4 && !innerValues[4].isEmpty() ? innerValues[4] : null);
                        exentity.setEndNum(innerValues.length > 5 && !innerValues[5].isEmpty() ? innerValues[5] : null);
                        exentity.setEndDate(innerValues.length > 6 && !innerValues[6].isEmpty() ? innerValues[6] : null);
                        if(!exentity.isEmpty()) entity.getExdata().add(exentity);
                    }
                }
                else entity.setExdata(null);
                // Nothing is checked before adding, so the empty item left by a trailing "###"
                // still becomes a Branch: code "", the other text fields null, and null aks and
                // exdata lists.
                subject.getBranches().add(entity);
            }
        }
        // Returns the filled Subject. This edr's fields are unchanged.
        return subject;
    }

    // Builds a FullEDR with fewer scalar fields than toSubject: address_mreg, manager, kved, the
    // m_ and mfounder fields, the is- flags, founders_kbv, percent and level are not copied. List
    // parsing matches toSubject except for assignees, founders and the check before a branch is
    // added.
    public FullEDR toFullEDR() {
        FullEDR subject = new FullEDR();
        subject.setName(this.name);
        subject.setShortName(this.shortName);
        subject.setEdrpou(this.edrpou);
        subject.setAddress(this.address);
        subject.setAuthorizedCapital(this.authorizedCapital);
        subject.setRegistration(this.registration);
        subject.setManagingPaper(this.managingPaper);
        subject.setTerminatedInfo(this.terminatedInfo);
        subject.setTerminationCancelInfo(this.terminationCancelInfo);
        subject.setContacts(this.contacts);
        subject.setVpDates(this.vpDates);
        subject.setBranchstate(this.branchstate);
        if(this.assignees!=null) for(final var item:this.assignees.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                // Created without a parent object, unlike the assignees built in toSubject.
                final var entity = new Assignees();
                entity.setCode(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setName(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                if(!entity.isEmpty()) subject.getAssignees().add(entity);
            }
        }
        if(this.aks!=null) for(final var item:this.aks.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Ak();
                entity.setCode(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setName(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                entity.setPrima(itemValues.length > 2 && !itemValues[2].isEmpty() ? itemValues[2] : null);
                if(!entity.isEmpty()) subject.getAks().add(entity);
            }
        }
        // Only position 0 of each founder record is used here, and the entry goes to getFounders.
        // The other seventeen positions that toSubject reads are ignored, so numeric text in a
        // founder record is never parsed by this method.
        if(this.founders!=null) for(final var item:this.founders.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Founders();
                entity.setFounder(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                if(!entity.isEmpty()) subject.getFounders().add(entity);
            }
        }
        if(this.signers!=null) for(final var item:this.signers.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Signers();
                entity.setSigner(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                if(!entity.isEmpty()) subject.getSigners().add(entity);
            }
        }
        if(this.tsis!=null) for(final var item:this.tsis.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Tsi();
                entity.setOpDate(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setReason(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                entity.setSbjState(itemValues.length > 2 && !itemValues[2].isEmpty() ? itemValues[2] : null);
                entity.setSignerName(itemValues.length > 3 && !itemValues[3].isEmpty() ? itemValues[3] : null);
                entity.setCreditorReqEndDate(itemValues.length > 4 && !itemValues[4].isEmpty() ? itemValues[4] : null);
                if(!entity.isEmpty()) subject.getTsis().add(entity);
            }
        }
        // Same last-record-wins rule for stans as in toSubject; the first position of the final
        // record is kept.
        if(this.stans!=null) for(final var item:this.stans.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) subject.setStan(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
        }
        if(this.bankrupts!=null) for(final var item:this.bankrupts.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Bankrupt();
                entity.setOpDate(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setReason(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                entity.setSbjState(itemValues.length > 2 && !itemValues[2].isEmpty() ? itemValues[2] : null);
                entity.setJustmentName(itemValues.length > 3 && !itemValues[3].isEmpty() ? itemValues[3] : null);
                if(!entity.isEmpty()) subject.getBankrupts().add(entity);
            }
        }
        if(this.eps!=null) for(final var item:this.eps.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Ep();
                entity.setCode(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setName(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                if(!entity.isEmpty()) subject.getEps().add(entity);
            }
        }
        if(this.fdns!=null) for(final var item:this.fdns.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) subject.setFdn(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
        }
        if(this.opfs!=null) for(final var item:this.opfs.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) subject.setOpf(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
        }
        if(this.statutes!=null) for(final var item:this.statutes.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) subject.setStatute(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
        }
        if(this.predecs!=null) for(final var item:this.predecs.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Predec();
                entity.setCode(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setName(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                if(!entity.isEmpty()) subject.getPredecs().add(entity);
            }
        }
        if(this.exdatas!=null) for(final var item:this.exdatas.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                final var entity = new Exdata();
                entity.setAuthorityCode(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
                entity.setAuthorityName(itemValues.length > 1 && !itemValues[1].isEmpty() ? itemValues[1] : null);
                entity.setTaxPayerType(itemValues.length > 2 && !itemValues[2].isEmpty() ? itemValues[2] : null);
                entity.setStartNum(itemValues.length > 3 && !itemValues[3].isEmpty() ? itemValues[3] : null);
                entity.setStartDate(itemValues.length > 4 && !itemValues[4].isEmpty() ? itemValues[4] : null);
                entity.setEndNum(itemValues.length > 5 && !itemValues[5].isEmpty() ? itemValues[5] : null);
                entity.setEndDate(itemValues.length > 6 && !itemValues[6].isEmpty() ? itemValues[6] : null);
                if(!entity.isEmpty()) subject.getExdatas().add(entity);
            }
        }
        if(this.cas!=null) for(final var item:this.cas.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) subject.setCa(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
        }
        // Single value taken from the last record, as in toSubject.
        if(this.sms!=null) for(final var item:this.sms.replace("#-#","@@@").split("###",-1)) {
            // As in toSubject, this split has no limit. An item made only of "@@@" is skipped and
            // does not reset sm.
            final var itemValues = item.split("@@@");
            if(itemValues.length > 0) subject.setSm(itemValues.length > 0 && !itemValues[0].isEmpty() ? itemValues[0] : null);
        }
        // Same branch layout as toSubject: positions 0 to 5 plain text, 6 a nested aks list, 7 a
        // nested exdata list.
        if(this.branches!=null) for(final var item:this.branches.replace("#-#","@@@").split("###",-1)) {
            final var itemValues = item.split("@@@",-1);
            if(itemValues.length > 0) {
                var entity = new Branch();
                entity.setCode(itemValues.length > 0 ? itemValues[0] :null);
                entity.setName(itemValues.length > 1 ? itemValues[1] :null);
                entity.setAddress(itemValues.length > 2 ? itemValues[2] :null);
                entity.setSigner(itemValues.length > 3 ? itemValues[3] :null);
                entity.setCreateDate(itemValues.length > 4 ? itemValues[4] :null);
                entity.setContacts(itemValues.length > 5 ? itemValues[5] :null);
                if(itemValues.length > 6) for(final var akvalue:itemValues[6].split("&&&",-1)) {
                    final var innerValues = akvalue.split("```",-1);
                    if(innerValues.length > 0) {
                        final var akentity = new Ak();
                        akentity.setCode(innerValues.length > 0 && !innerValues[0].isEmpty() ? innerValues[0] : null);
                        akentity.setName(innerValues.length > 1 && !innerValues[1].isEmpty() ? innerValues[1] : null);
                        akentity.setPrima(innerValues.length > 2 && !innerValues[2].isEmpty() ? innerValues[2] : null);
                        if(!akentity.isEmpty()) entity.getAks().add(akentity);
                    }
                }
                else entity.setAks(null);
                if(itemValues.length > 7) for(final var exvalue:itemValues[7].split("&&&",-1)) {
                    final var innerValues = exvalue.split("```",-1);
                    if(innerValues.length > 0) {
                        final var exentity = new Exdata();
                        exentity.setAuthorityCode(innerValues.length > 0 && !innerValues[0].isEmpty() ? innerValues[0] : null);
                        exentity.setAuthorityName(innerValues.length > 1 && !innerValues[1].isEmpty() ? innerValues[1] : null);
                        exentity.setTaxPayerType(innerValues.length > 2 && !innerValues[2].isEmpty() ? innerValues[2] : null);
                        exentity.setStartNum(innerValues.length > 3 && !innerValues[3].isEmpty() ? innerValues[3] : null);
                        exentity.setStartDate(innerValues.length > 4 && !innerValues[4].isEmpty() ? innerValues[4] : null);
                        exentity.setEndNum(innerValues.length > 5 && !innerValues[5].isEmpty() ? innerValues[5] : null);
                        exentity.setEndDate(innerValues.length > 6 && !innerValues[6].isEmpty() ? innerValues[6] : null);
                        if(!exentity.isEmpty()) entity.getExdata().add(exentity);
                    }
                }
                else entity.setExdata(null);
                // Unlike in toSubject, a Branch is added only when its isEmpty() returns false.
                // The same input can therefore give fewer branches here than in toSubject.
                if(!entity.isEmpty()) subject.getBranches().add(entity);
            }
        }
        // Returns the new FullEDR. Nothing in this edr is changed.
        return subject;
    }

    // Leaves every reference field null except founders_kbv, which keeps its empty ArrayList;
    // record stays 0. Jackson's default binding needs this no-arg constructor, followed by the
    // setters.
    public edr() {
    }

    // Takes one argument per field, in declaration order, and stores each directly, so the
    // delimited strings stay unparsed until a conversion runs. Passing null for founders_kbv
    // replaces the default empty list, and that null later reaches Subject.setFounders.
    public edr(final String status, final String name, final String shortName, final String edrpou, final String address, final String address_mreg, final String manager, final String m_pep, final String m_san, final String m_pep_ids, final String m_san_ids, final Integer n_mfounder, final String mfounder_edrpou, final Boolean isrussian, final Boolean isbilorussian, final Boolean isriskbonds, final Boolean isnoprofit, final String authorizedCapital, final String registration, final String managingPaper, final String terminatedInfo, final String terminationCancelInfo, final String contacts, final String vpDates, final String branchstate, final String assignees, final List<nbfi.data.CheckLists.EDR.Founders> founders_kbv, final String founders, final String signers, final String tsis, final String stans, final String bankrupts, final String eps, final String fdns, final String opfs, final String kved, final String aks, final String statutes, final String predecs, final String exdatas, final String cas, final String sms, final String branches, final Float percent, final String level, final int record) {
        this.status = status;
        this.name = name;
        this.shortName = shortName;
        this.edrpou = edrpou;
        this.address = address;
        this.address_mreg = address_mreg;
        this.manager = manager;
        this.m_pep = m_pep;
        this.m_san = m_san;
        this.m_pep_ids = m_pep_ids;
        this.m_san_ids = m_san_ids;
        this.n_mfounder = n_mfounder;
        this.mfounder_edrpou = mfounder_edrpou;
        this.isrussian = isrussian;
        this.isbilorussian = isbilorussian;
        this.isriskbonds = isriskbonds;
        this.isnoprofit = isnoprofit;
        this.authorizedCapital = authorizedCapital;
        this.registration = registration;
        this.managingPaper = managingPaper;
        this.terminatedInfo = terminatedInfo;
        this.terminationCancelInfo = terminationCancelInfo;
        this.contacts = contacts;
        this.vpDates = vpDates;
        this.branchstate = branchstate;
        this.assignees = assignees;
        this.founders_kbv = founders_kbv;
        this.founders = founders;
        this.signers = signers;
        this.tsis = tsis;
        this.stans = stans;
        this.bankrupts = bankrupts;
        this.eps = eps;
        this.fdns = fdns;
        this.opfs = opfs;
        this.kved = kved;
        this.aks = aks;
        this.statutes = statutes;
        this.predecs = predecs;
        this.exdatas = exdatas;
        this.cas = cas;
        this.sms = sms;
        this.branches = branches;
        this.percent = percent;
        this.level = level;
        this.record = record;
    }

    public String getStatus() {
        return this.status;
    }

    public String getName() {
        return this.name;
    }

    public String getShortName() {
        return this.shortName;
    }

    public String getEdrpou() {
        return this.edrpou;
    }

    public String getAddress() {
        return this.address;
    }

    public String getAddress_mreg() {
        return this.address_mreg;
    }

    public String getManager() {
        return this.manager;
    }

    public String getM_pep() {
        return this.m_pep;
    }

    public String getM_san() {
        return this.m_san;
    }

    public String getM_pep_ids() {
        return this.m_pep_ids;
    }

    public String getM_san_ids() {
        return this.m_san_ids;
    }

    public Integer getN_mfounder() {
        return this.n_mfounder;
    }

    public String getMfounder_edrpou() {
        return this.mfounder_edrpou;
    }

    public Boolean getIsrussian() {
        return this.isrussian;
    }

    public Boolean getIsbilorussian() {
        return this.isbilorussian;
    }

    public Boolean getIsriskbonds() {
        return this.isriskbonds;
    }

    public Boolean getIsnoprofit() {
        return this.isnoprofit;
    }

    public String getAuthorizedCapital() {
        return this.authorizedCapital;
    }

    public String getRegistration() {
        return this.registration;
    }

    public String getManagingPaper() {
        return this.managingPaper;
    }

    public String getTerminatedInfo() {
        return this.terminatedInfo;
    }

    public String getTerminationCancelInfo() {
        return this.terminationCancelInfo;
    }

    public String getContacts() {
        return this.contacts;
    }

    public String getVpDates() {
        return this.vpDates;
    }

    public String getBranchstate() {
        return this.branchstate;
    }

    public String getAssignees() {
        return this.assignees;
    }

    // Returns the stored list itself, not a copy. Changes made through it are seen by this object
    // and by the next toSubject call.
    public List<nbfi.data.CheckLists.EDR.Founders> getFounders_kbv() {
        return this.founders_kbv;
    }

    // Returns the raw delimited text. The parsed founder entities exist only on the objects that
    // toSubject and toFullEDR return.
    public String getFounders() {
        return this.founders;
    }

    public String getSigners() {
        return this.signers;
    }

    public String getTsis() {
        return this.tsis;
    }

    public String getStans() {
        return this.stans;
    }

    public String getBankrupts() {
        return this.bankrupts;
    }

    public String getEps() {
        return this.eps;
    }

    public String getFdns() {
        return this.fdns;
    }

    public String getOpfs() {
        return this.opfs;
    }

    public String getKved() {
        return this.kved;
    }

    public String getAks() {
        return this.aks;
    }

    public String getStatutes() {
        return this.statutes;
    }

    public String getPredecs() {
        return this.predecs;
    }

    public String getExdatas() {
        return this.exdatas;
    }

    public String getCas() {
        return this.cas;
    }

    public String getSms() {
        return this.sms;
    }

    public String getBranches() {
        return this.branches;
    }

    public Float getPercent() {
        return this.percent;
    }

    public String getLevel() {
        return this.level;
    }

    // "record" is in the class's JsonIgnoreProperties list, so Jackson does not use this getter;
    // equals and hashCode still include the value.
    public int getRecord() {
        return this.record;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setShortName(final String shortName) {
        this.shortName = shortName;
    }

    public void setEdrpou(final String edrpou) {
        this.edrpou = edrpou;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public void setAddress_mreg(final String address_mreg) {
        this.address_mreg = address_mreg;
    }

    public void setManager(final String manager) {
        this.manager = manager;
    }

    public void setM_pep(final String m_pep) {
        this.m_pep = m_pep;
    }

    public void setM_san(final String m_san) {
        this.m_san = m_san;
    }

    public void setM_pep_ids(final String m_pep_ids) {
        this.m_pep_ids = m_pep_ids;
    }

    public void setM_san_ids(final String m_san_ids) {
        this.m_san_ids = m_san_ids;
    }

    public void setN_mfounder(final Integer n_mfounder) {
        this.n_mfounder = n_mfounder;
    }

    public void setMfounder_edrpou(final String mfounder_edrpou) {
        this.mfounder_edrpou = mfounder_edrpou;
    }

    public void setIsrussian(final Boolean isrussian) {
        this.isrussian = isrussian;
    }

    public void setIsbilorussian(final Boolean isbilorussian) {
        this.isbilorussian = isbilorussian;
    }

    public void setIsriskbonds(final Boolean isriskbonds) {
        this.isriskbonds = isriskbonds;
    }

    public void setIsnoprofit(final Boolean isnoprofit) {
        this.isnoprofit = isnoprofit;
    }

    public void setAuthorizedCapital(final String authorizedCapital) {
        this.authorizedCapital = authorizedCapital;
    }

    public void setRegistration(final String registration) {
        this.registration = registration;
    }

    public void setManagingPaper(final String managingPaper) {
        this.managingPaper = managingPaper;
    }

    public void setTerminatedInfo(final String terminatedInfo) {
        this.terminatedInfo = terminatedInfo;
    }

    public void setTerminationCancelInfo(final String terminationCancelInfo) {
        this.terminationCancelInfo = terminationCancelInfo;
    }

    public void setContacts(final String contacts) {
        this.contacts = contacts;
    }

    public void setVpDates(final String vpDates) {
        this.vpDates = vpDates;
    }

    public void setBranchstate(final String branchstate) {
        this.branchstate = branchstate;
    }

    public void setAssignees(final String assignees) {
        this.assignees = assignees;
    }

    // Stores the given list reference as is. null is accepted and is later passed to
    // Subject.setFounders.
    public void setFounders_kbv(final List<nbfi.data.CheckLists.EDR.Founders> founders_kbv) {
        this.founders_kbv = founders_kbv;
    }

    public void setFounders(final String founders) {
        this.founders = founders;
    }

    public void setSigners(final String signers) {
        this.signers = signers;
    }

    public void setTsis(final String tsis) {
        this.tsis = tsis;
    }

    public void setStans(final String stans) {
        this.stans = stans;
    }

    public void setBankrupts(final String bankrupts) {
        this.bankrupts = bankrupts;
    }

    public void setEps(final String eps) {
        this.eps = eps;
    }

    public void setFdns(final String fdns) {
        this.fdns = fdns;
    }

    public void setOpfs(final String opfs) {
        this.opfs = opfs;
    }

    public void setKved(final String kved) {
        this.kved = kved;
    }

    public void setAks(final String aks) {
        this.aks = aks;
    }

    public void setStatutes(final String statutes) {
        this.statutes = statutes;
    }

    public void setPredecs(final String predecs) {
        this.predecs = predecs;
    }

    public void setExdatas(final String exdatas) {
        this.exdatas = exdatas;
    }

    public void setCas(final String cas) {
        this.cas = cas;
    }

    public void setSms(final String sms) {
        this.sms = sms;
    }

    public void setBranches(final String branches) {
        this.branches = branches;
    }

    public void setPercent(final Float percent) {
        this.percent = percent;
    }

    public void setLevel(final String level) {
        this.level = level;
    }

    // Also skipped by Jackson through the class annotation, so only direct calls change record.
    public void setRecord(final int record) {
        this.record = record;
    }

    // Compares every field except founders_kbv, one by one, and returns at the first difference.
    // Two objects whose founders_kbv lists differ but whose other fields match are equal. Strings
    // are compared as text, so "a#-#b" and "a@@@b" are unequal even though both parse to the same
    // entities.
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof edr)) return false;
        final edr other = (edr) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual
        // can refuse to equal a plain edr, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        // This null-safe pattern repeats for each field: both null counts as equal, exactly one
        // null does not, and otherwise the value's own equals decides.
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$shortName = this.getShortName();
        final Object other$shortName = other.getShortName();
        if (this$shortName == null ? other$shortName != null : !this$shortName.equals(other$shortName)) return false;
        final Object this$edrpou = this.getEdrpou();
        final Object other$edrpou = other.getEdrpou();
        if (this$edrpou == null ? other$edrpou != null : !this$edrpou.equals(other$edrpou)) return false;
        final Object this$address = this.getAddress();
        final Object other$address = other.getAddress();
        if (this$address == null ? other$address != null : !this$address.equals(other$address)) return false;
        final Object this$address_mreg = this.getAddress_mreg();
        final Object other$address_mreg = other.getAddress_mreg();
        if (this$address_mreg == null ? other$address_mreg != null : !this$address_mreg.equals(other$address_mreg))
            return false;
        final Object this$manager = this.getManager();
        final Object other$manager = other.getManager();
        if (this$manager == null ? other$manager != null : !this$manager.equals(other$manager)) return false;
        final Object this$m_pep = this.getM_pep();
        final Object other$m_pep = other.getM_pep();
        if (this$m_pep == null ? other$m_pep != null : !this$m_pep.equals(other$m_pep)) return false;
        final Object this$m_san = this.getM_san();
        final Object other$m_san = other.getM_san();
        if (this$m_san == null ? other$m_san != null : !this$m_san.equals(other$m_san)) return false;
        final Object this$m_pep_ids = this.getM_pep_ids();
        final Object other$m_pep_ids = other.getM_pep_ids();
        if (this$m_pep_ids == null ? other$m_pep_ids != null : !this$m_pep_ids.equals(other$m_pep_ids)) return false;
        final Object this$m_san_ids = this.getM_san_ids();
        final Object other$m_san_ids = other.getM_san_ids();
        if (this$m_san_ids == null ? other$m_san_ids != null : !this$m_san_ids.equals(other$m_san_ids)) return false;
        final Object this$n_mfounder = this.getN_mfounder();
        final Object other$n_mfounder = other.getN_mfounder();
        if (this$n_mfounder == null ? other$n_mfounder != null : !this$n_mfounder.equals(other$n_mfounder))
            return false;
        final Object this$mfounder_edrpou = this.getMfounder_edrpou();
        final Object other$mfounder_edrpou = other.getMfounder_edrpou();
        if (this$mfounder_edrpou == null ? other$mfounder_edrpou != null : !this$mfounder_edrpou.equals(other$mfounder_edrpou))
            return false;
        final Object this$isrussian = this.getIsrussian();
        final Object other$isrussian = other.getIsrussian();
        if (this$isrussian == null ? other$isrussian != null : !this$isrussian.equals(other$isrussian)) return false;
        final Object this$isbilorussian = this.getIsbilorussian();
        final Object other$isbilorussian = other.getIsbilorussian();
        if (this$isbilorussian == null ? other$isbilorussian != null : !this$isbilorussian.equals(other$isbilorussian))
            return false;
        final Object this$isriskbonds = this.getIsriskbonds();
        final Object other$isriskbonds = other.getIsriskbonds();
        if (this$isriskbonds == null ? other$isriskbonds != null : !this$isriskbonds.equals(other$isriskbonds))
            return false;
        final Object this$isnoprofit = this.getIsnoprofit();
        final Object other$isnoprofit = other.getIsnoprofit();
        if (this$isnoprofit == null ? other$isnoprofit != null : !this$isnoprofit.equals(other$isnoprofit))
            return false;
        final Object this$authorizedCapital = this.getAuthorizedCapital();
        final Object other$authorizedCapital = other.getAuthorizedCapital();
        if (this$authorizedCapital == null ? other$authorizedCapital != null : !this$authorizedCapital.equals(other$authorizedCapital))
            return false;
        final Object this$registration = this.getRegistration();
        final Object other$registration = other.getRegistration();
        if (this$registration == null ? other$registration != null : !this$registration.equals(other$registration))
            return false;
        final Object this$managingPaper = this.getManagingPaper();
        final Object other$managingPaper = other.getManagingPaper();
        if (this$managingPaper == null ? other$managingPaper != null : !this$managingPaper.equals(other$managingPaper))
            return false;
        final Object this$terminatedInfo = this.getTerminatedInfo();
        final Object other$terminatedInfo = other.getTerminatedInfo();
        if (this$terminatedInfo == null ? other$terminatedInfo != null : !this$terminatedInfo.equals(other$terminatedInfo))
            return false;
        final Object this$terminationCancelInfo = this.getTerminationCancelInfo();
        final Object other$terminationCancelInfo = other.getTerminationCancelInfo();
        if (this$terminationCancelInfo == null ? other$terminationCancelInfo != null : !this$terminationCancelInfo.equals(other$terminationCancelInfo))
            return false;
        final Object this$contacts = this.getContacts();
        final Object other$contacts = other.getContacts();
        if (this$contacts == null ? other$contacts != null : !this$contacts.equals(other$contacts)) return false;
        final Object this$vpDates = this.getVpDates();
        final Object other$vpDates = other.getVpDates();
        if (this$vpDates == null ? other$vpDates != null : !this$vpDates.equals(other$vpDates)) return false;
        final Object this$branchstate = this.getBranchstate();
        final Object other$branchstate = other.getBranchstate();
        if (this$branchstate == null ? other$branchstate != null : !this$branchstate.equals(other$branchstate))
            return false;
        final Object this$assignees = this.getAssignees();
        final Object other$assignees = other.getAssignees();
        if (this$assignees == null ? other$assignees != null : !this$assignees.equals(other$assignees)) return false;
        final Object this$founders = this.getFounders();
        final Object other$founders = other.getFounders();
        if (this$founders == null ? other$founders != null : !this$founders.equals(other$founders)) return false;
        final Object this$signers = this.getSigners();
        final Object other$signers = other.getSigners();
        if (this$signers == null ? other$signers != null : !this$signers.equals(other$signers)) return false;
        final Object this$tsis = this.getTsis();
        final Object other$tsis = other.getTsis();
        if (this$tsis == null ? other$tsis != null : !this$tsis.equals(other$tsis)) return false;
        final Object this$stans = this.getStans();
        final Object other$stans = other.getStans();
        if (this$stans == null ? other$stans != null : !this$stans.equals(other$stans)) return false;
        final Object this$bankrupts = this.getBankrupts();
        final Object other$bankrupts = other.getBankrupts();
        if (this$bankrupts == null ? other$bankrupts != null : !this$bankrupts.equals(other$bankrupts)) return false;
        final Object this$eps = this.getEps();
        final Object other$eps = other.getEps();
        if (this$eps == null ? other$eps != null : !this$eps.equals(other$eps)) return false;
        final Object this$fdns = this.getFdns();
        final Object other$fdns = other.getFdns();
        if (this$fdns == null ? other$fdns != null : !this$fdns.equals(other$fdns)) return false;
        final Object this$opfs = this.getOpfs();
        final Object other$opfs = other.getOpfs();
        if (this$opfs == null ? other$opfs != null : !this$opfs.equals(other$opfs)) return false;
        final Object this$kved = this.getKved();
        final Object other$kved = other.getKved();
        if (this$kved == null ? other$kved != null : !this$kved.equals(other$kved)) return false;
        final Object this$aks = this.getAks();
        final Object other$aks = other.getAks();
        if (this$aks == null ? other$aks != null : !this$aks.equals(other$aks)) return false;
        final Object this$statutes = this.getStatutes();
        final Object other$statutes = other.getStatutes();
        if (this$statutes == null ? other$statutes != null : !this$statutes.equals(other$statutes)) return false;
        final Object this$predecs = this.getPredecs();
        final Object other$predecs = other.getPredecs();
        if (this$predecs == null ? other$predecs != null : !this$predecs.equals(other$predecs)) return false;
        final Object this$exdatas = this.getExdatas();
        final Object other$exdatas = other.getExdatas();
        if (this$exdatas == null ? other$exdatas != null : !this$exdatas.equals(other$exdatas)) return false;
        final Object this$cas = this.getCas();
        final Object other$cas = other.getCas();
        if (this$cas == null ? other$cas != null : !this$cas.equals(other$cas)) return false;
        final Object this$sms = this.getSms();
        final Object other$sms = other.getSms();
        if (this$sms == null ? other$sms != null : !this$sms.equals(other$sms)) return false;
        final Object this$branches = this.getBranches();
        final Object other$branches = other.getBranches();
        if (this$branches == null ? other$branches != null : !this$branches.equals(other$branches)) return false;
        final Object this$percent = this.getPercent();
        final Object other$percent = other.getPercent();
        // Float.equals compares bit patterns, so two NaN percents are equal while 0.0f and -0.0f
        // are not.
        if (this$percent == null ? other$percent != null : !this$percent.equals(other$percent)) return false;
        final Object this$level = this.getLevel();
        final Object other$level = other.getLevel();
        if (this$level == null ? other$level != null : !this$level.equals(other$level)) return false;
        // record is a primitive int, so it is compared with != rather than equals.
        if (this.getRecord() != other.getRecord()) return false;
        return true;
    }

    // Accepts any edr, including subclass instances. A subclass narrows this by overriding it.
    protected boolean canEqual(final Object other) {
        return other instanceof edr;
    }

    // Combines the same fields as equals, in the same order and also without founders_kbv, so
    // objects that are equal get equal hashes.
    @Override
    public int hashCode() {
        // Each step multiplies the running value by 59 and adds the field's hash, or 43 when the
        // field is null. int overflow wraps silently, which does no harm for hashing.
        final int PRIME = 59;
        int result = 1;
        final Object $status = this.getStatus();
        // Worked start: with status and name both null, result goes 1*59+43 = 102, then 102*59+43
        // = 6061.
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $shortName = this.getShortName();
        result = result * PRIME + ($shortName == null ? 43 : $shortName.hashCode());
        final Object $edrpou = this.getEdrpou();
        result = result * PRIME + ($edrpou == null ? 43 : $edrpou.hashCode());
        final Object $address = this.getAddress();
        result = result * PRIME + ($address == null ? 43 : $address.hashCode());
        final Object $address_mreg = this.getAddress_mreg();
        result = result * PRIME + ($address_mreg == null ? 43 : $address_mreg.hashCode());
        final Object $manager = this.getManager();
        result = result * PRIME + ($manager == null ? 43 : $manager.hashCode());
        final Object $m_pep = this.getM_pep();
        result = result * PRIME + ($m_pep == null ? 43 : $m_pep.hashCode());
        final Object $m_san = this.getM_san();
        result = result * PRIME + ($m_san == null ? 43 : $m_san.hashCode());
        final Object $m_pep_ids = this.getM_pep_ids();
        result = result * PRIME + ($m_pep_ids == null ? 43 : $m_pep_ids.hashCode());
        final Object $m_san_ids = this.getM_san_ids();
        result = result * PRIME + ($m_san_ids == null ? 43 : $m_san_ids.hashCode());
        final Object $n_mfounder = this.getN_mfounder();
        result = result * PRIME + ($n_mfounder == null ? 43 : $n_mfounder.hashCode());
        final Object $mfounder_edrpou = this.getMfounder_edrpou();
        result = result * PRIME + ($mfounder_edrpou == null ? 43 : $mfounder_edrpou.hashCode());
        final Object $isrussian = this.getIsrussian();
        result = result * PRIME + ($isrussian == null ? 43 : $isrussian.hashCode());
        final Object $isbilorussian = this.getIsbilorussian();
        result = result * PRIME + ($isbilorussian == null ? 43 : $isbilorussian.hashCode());
        final Object $isriskbonds = this.getIsriskbonds();
        result = result * PRIME + ($isriskbonds == null ? 43 : $isriskbonds.hashCode());
        final Object $isnoprofit = this.getIsnoprofit();
        result = result * PRIME + ($isnoprofit == null ? 43 : $isnoprofit.hashCode());
        final Object $authorizedCapital = this.getAuthorizedCapital();
        result = result * PRIME + ($authorizedCapital == null ? 43 : $authorizedCapital.hashCode());
        final Object $registration = this.getRegistration();
        result = result * PRIME + ($registration == null ? 43 : $registration.hashCode());
        final Object $managingPaper = this.getManagingPaper();
        result = result * PRIME + ($managingPaper == null ? 43 : $managingPaper.hashCode());
        final Object $terminatedInfo = this.getTerminatedInfo();
        result = result * PRIME + ($terminatedInfo == null ? 43 : $terminatedInfo.hashCode());
        final Object $terminationCancelInfo = this.getTerminationCancelInfo();
        result = result * PRIME + ($terminationCancelInfo == null ? 43 : $terminationCancelInfo.hashCode());
        final Object $contacts = this.getContacts();
        result = result * PRIME + ($contacts == null ? 43 : $contacts.hashCode());
        final Object $vpDates = this.getVpDates();
        result = result * PRIME + ($vpDates == null ? 43 : $vpDates.hashCode());
        final Object $branchstate = this.getBranchstate();
        result = result * PRIME + ($branchstate == null ? 43 : $branchstate.hashCode());
        final Object $assignees = this.getAssignees();
        result = result * PRIME + ($assignees == null ? 43 : $assignees.hashCode());
        final Object $founders = this.getFounders();
        result = result * PRIME + ($founders == null ? 43 : $founders.hashCode());
        final Object $signers = this.getSigners();
        result = result * PRIME + ($signers == null ? 43 : $signers.hashCode());
        final Object $tsis = this.getTsis();
        result = result * PRIME + ($tsis == null ? 43 : $tsis.hashCode());
        final Object $stans = this.getStans();
        result = result * PRIME + ($stans == null ? 43 : $stans.hashCode());
        final Object $bankrupts = this.getBankrupts();
        result = result * PRIME + ($bankrupts == null ? 43 : $bankrupts.hashCode());
        final Object $eps = this.getEps();
        result = result * PRIME + ($eps == null ? 43 : $eps.hashCode());
        final Object $fdns = this.getFdns();
        result = result * PRIME + ($fdns == null ? 43 : $fdns.hashCode());
        final Object $opfs = this.getOpfs();
        result = result * PRIME + ($opfs == null ? 43 : $opfs.hashCode());
        final Object $kved = this.getKved();
        result = result * PRIME + ($kved == null ? 43 : $kved.hashCode());
        final Object $aks = this.getAks();
        result = result * PRIME + ($aks == null ? 43 : $aks.hashCode());
        final Object $statutes = this.getStatutes();
        result = result * PRIME + ($statutes == null ? 43 : $statutes.hashCode());
        final Object $predecs = this.getPredecs();
        result = result * PRIME + ($predecs == null ? 43 : $predecs.hashCode());
        final Object $exdatas = this.getExdatas();
        result = result * PRIME + ($exdatas == null ? 43 : $exdatas.hashCode());
        final Object $cas = this.getCas();
        result = result * PRIME + ($cas == null ? 43 : $cas.hashCode());
        final Object $sms = this.getSms();
        result = result * PRIME + ($sms == null ? 43 : $sms.hashCode());
        final Object $branches = this.getBranches();
        result = result * PRIME + ($branches == null ? 43 : $branches.hashCode());
        final Object $percent = this.getPercent();
        result = result * PRIME + ($percent == null ? 43 : $percent.hashCode());
        final Object $level = this.getLevel();
        result = result * PRIME + ($level == null ? 43 : $level.hashCode());
        // The int record is added directly as its own hash. When all other fields match, record
        // values 0 and 1 give results that differ by exactly 1.
        result = result * PRIME + this.getRecord();
        return result;
    }
}
