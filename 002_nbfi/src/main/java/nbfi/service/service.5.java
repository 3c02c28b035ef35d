package nbfi.service;
import java.sql.Date;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import nbfi.data.CheckLists.EDR.EDR;
import nbfi.data.CheckLists.EDR.EDRChanges;
import nbfi.data.CheckLists.EDR.EDRPerson;
import nbfi.data.CheckLists.EDR.EDRResultChanges;
import nbfi.data.CheckLists.EDR.Founders;
import nbfi.data.CheckLists.EDRFull.Ak;
import nbfi.data.CheckLists.EDRFull.FullEDR;
import nbfi.data.CheckLists.Result;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.CheckLists.Risks.Risks;
import nbfi.data.CheckLists.bankrupt.Bankrupt;
import nbfi.data.CheckLists.debtor.debtor;
import nbfi.data.CheckLists.doc.Passport;
import nbfi.data.CheckLists.executive.executive;
import nbfi.data.CheckLists.justice.Justice;
import nbfi.data.CheckLists.license.BondsDetails;
import nbfi.data.CheckLists.license.License;
import nbfi.data.CheckLists.license.LicenseDetails;
import nbfi.data.CheckLists.nerezedent.Nonrezedent;
import nbfi.data.CheckLists.notarius.Notarius;
import nbfi.data.CheckLists.okupant.Okupant;
import nbfi.data.CheckLists.pep.Pep;
import nbfi.data.CheckLists.sanction.SanctionFullEntity;
import nbfi.data.CheckLists.taxdebt.DFS;
import nbfi.data.CheckLists.taxdebt.DebtDetails;
import nbfi.data.CheckLists.taxdebt.taxdebtor;
import nbfi.data.CheckLists.zrada.Zrada;

public class service {

    /**
     * Converts the raw map-based check results held by a Result into typed lists
     * and assembles them into a ResultDetail.
     */
    public static ResultDetail getResultDetails(Result result) {

        List<Pep> peps = new ArrayList<>();
        // A null value or a String in place of a list yields an empty list, so a section reported
        // as text contributes nothing. Any other non-list value throws ClassCastException. Each
        // element must be a LinkedHashMap. The same guard opens every section below.
        ArrayList pepAr = result.getPeps() != null && !(result.getPeps() instanceof String) ? (ArrayList) result.getPeps() : new ArrayList();
        pepAr.forEach(e -> {
            Pep pep = new Pep();
            LinkedHashMap map = (LinkedHashMap) e;
            pep.setIdpep((Integer) map.get("idpep"));
            pep.setPhoto(map.get("photo") != null ? (String) map.get("photo") : null);
            pep.setName((String) map.get("name"));
            pep.setCategoryPEP((String) map.get("categoryPEP"));
            // typePEP must be a non-null Integer. Unboxing a missing value throws
            // NullPointerException, and a Long throws ClassCastException. The value is then
            // narrowed to short.
            pep.setTypePEP(((Integer) map.get("typePEP")).shortValue());
            pep.setDescriptiontypePEP((String) map.get("descriptiontypePEP"));
            pep.setDateb((String) map.get("dateb"));
            pep.setLevel((String) map.get("level"));
            peps.add(pep);
        });
        List<SanctionFullEntity> sanctions = new ArrayList<>();
        ArrayList sanAr = result.getSanctions() != null && !(result.getSanctions() instanceof String) ? (ArrayList) result.getSanctions() : new ArrayList();
        sanAr.forEach(e -> {
            SanctionFullEntity san = new SanctionFullEntity();
            LinkedHashMap map = (LinkedHashMap) e;
            san.setList((String) map.get("list"));
            san.setSanctionId((String) map.get("sanctionId"));
            san.setName((String) map.get("name"));
            san.setBirthdayDate((String) map.get("birthdayDate"));
            san.setDoc((String) map.get("doc"));
            san.setAddress((String) map.get("address"));
            san.setPosition((String) map.get("position"));
            san.setLevel((String) map.get("level"));
            sanctions.add(san);
        });
        List<Passport> docs = new ArrayList<>();
        ArrayList docAr = result.getLostdocs() != null && !(result.getLostdocs() instanceof String) ? (ArrayList) result.getLostdocs() : new ArrayList();
        docAr.forEach(e -> {
            Passport doc = new Passport();
            LinkedHashMap map = (LinkedHashMap) e;
            doc.setID((String) map.get("id"));
            doc.setOVD((String) map.get("ovd"));
            doc.setD_SERIES((String) map.get("d_SERIES"));
            doc.setD_NUMBER((String) map.get("d_NUMBER"));
            doc.setD_TYPE((String) map.get("d_TYPE"));
            doc.setD_STATUS((String) map.get("d_STATUS"));
            doc.setINSERT_DATE((String) map.get("insert_DATE"));
            doc.setTHEFT_DATA((String) map.get("theft_DATA"));
            docs.add(doc);
        });
        List<Justice> justice = new ArrayList<>();
        ArrayList justiceAr = result.getJustice() != null && !(result.getJustice() instanceof String) ? (ArrayList) result.getJustice() : new ArrayList();
        justiceAr.forEach(e -> {
            Justice just = new Justice();
            LinkedHashMap map = (LinkedHashMap) e;
            just.setName((String) map.get("name"));
            just.setCause_num((String) map.get("cause_num"));
            just.setDatails((String) map.get("datails"));
            just.setNameperson((String) map.get("nameperson"));
            just.setPersons((String) map.get("persons"));
            just.setTypeperson((String) map.get("typeperson"));
            just.setLevel((String) map.get("level"));
            justice.add(just);
        });
        List<debtor> debtor = new ArrayList<>();
        ArrayList debtorAr = result.getDebtor() != null && !(result.getDebtor() instanceof String) ? (ArrayList) result.getDebtor() : new ArrayList();
        debtorAr.forEach(e -> {
            debtor debt = new debtor();
            LinkedHashMap map = (LinkedHashMap) e;
            debt.setVporder((String) map.get("vporder"));
            debt.setName((String) map.get("name"));
            debt.setCode((String) map.get("code"));
            // Date.valueOf accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException
            // otherwise. Here a missing birthdate becomes null, but a malformed one still fails
            // the whole call.
            debt.setBirthdate(map.get("birthdate")!=null ? Date.valueOf((String) map.get("birthdate")) : null);
            debt.setPublisher((String) map.get("publisher"));
            debt.setVd_cat((String) map.get("vd_cat"));
            debt.setLevel((String) map.get("level"));
            debtor.add(debt);
        });

        List<Zrada> zrada = new ArrayList<>();
        ArrayList zradaAr = result.getZrada() != null && !(result.getZrada() instanceof String) ? (ArrayList) result.getZrada() : new ArrayList();
        zradaAr.forEach(e -> {
            Zrada zr = new Zrada();
            LinkedHashMap map = (LinkedHashMap) e;
            zr.setId((String)map.get("id"));
            zr.setName((String)map.get("name"));
            zr.setBirth((String)map.get("birth"));
            zr.setFoto((String)map.get("foto"));
            zr.setReason((String)map.get("reason"));
            zr.setPosition((String)map.get("position"));
            zr.setLevel((String)map.get("level"));
            zrada.add(zr);
        });

        List<Okupant> okupant = new ArrayList<>();
        ArrayList okupantAr = result.getOkupant() != null && !(result.getOkupant() instanceof String) ? (ArrayList) result.getOkupant() : new ArrayList();
        okupantAr.forEach(e -> {
            Okupant o = new Okupant();
            LinkedHashMap map = (LinkedHashMap) e;
            o.setId(((Integer)map.get("id")).longValue());
            o.setName((String)map.get("name"));
            // Unlike birthdate in the debtor section, birth has no null guard. A missing or
            // malformed birth date fails the whole conversion.
            o.setBirth(Date.valueOf((String)map.get("birth")));
            o.setRank((String)map.get("rank"));
            o.setBase((String)map.get("base"));
            o.setLevel((String)map.get("level"));
            okupant.add(o);
        });

        List<Nonrezedent> nonrezedent = new ArrayList<>();
        ArrayList nonrezedentAr = result.getNonrezedent() != null && !(result.getNonrezedent() instanceof String) ? (ArrayList) result.getNonrezedent() : new ArrayList();
        nonrezedentAr.forEach(e -> {
            Nonrezedent n = new Nonrezedent();
            LinkedHashMap map = (LinkedHashMap) e;
            n.setName((String)map.get("name"));
            n.setCode((String)map.get("code"));
            // date_reestr is required. Null or a non-ISO date throws.
            n.setDate_reestr(Date.valueOf((String)map.get("date_reestr")));
            n.setLevel((String)map.get("level"));
            nonrezedent.add(n);
        });

        List<Notarius> notarius = new ArrayList<>();
        ArrayList notariusAr = result.getNotarius() != null && !(result.getNotarius() instanceof String) ? (ArrayList) result.getNotarius() : new ArrayList();
        notariusAr.forEach(e -> {
            Notarius o = new Notarius();
            LinkedHashMap map = (LinkedHashMap) e;
            o.setLicense((String)map.get("license"));
            o.setName((String)map.get("name"));
            o.setNameobj((String)map.get("nameobj"));
            o.setRegion((String)map.get("region"));
            o.setLevel((String)map.get("level"));
            notarius.add(o);
        });

        List<Bankrupt> bankrupt = new ArrayList<>();
        ArrayList bankruptAr = result.getBankrupt() != null && !(result.getBankrupt() instanceof String) ? (ArrayList) result.getBankrupt() : new ArrayList();
        bankruptAr.forEach(e -> {
            Bankrupt o = new Bankrupt();
            LinkedHashMap map = (LinkedHashMap) e;
            o.setName((String)map.get("name"));
            o.setEdrpou((String)map.get("edrpou"));
            o.setLevel((String)map.get("level"));
            bankrupt.add(o);
        });

        List<Risks> risks = new ArrayList<>();
        ArrayList risksAr = result.getRisks() != null && !(result.getRisks() instanceof String) ? (ArrayList) result.getRisks() : new ArrayList();
        risksAr.forEach(e -> {
            LinkedHashMap map = (LinkedHashMap) e;
            // The inner risk lists are flattened into one list in their original order. Fields of
            // the outer entry are not kept, and a missing "risks" key throws NullPointerException.
            ArrayList risksList = (ArrayList)map.get("risks");
            risksList.forEach(p->{
                Risks o = new Risks();
                LinkedHashMap pmap = (LinkedHashMap) p;
                o.setId(((Integer)pmap.get("id")).shortValue());
                o.setIndicator((String)pmap.get("indicator"));
                o.setDescription((String)pmap.get("description"));
                o.setStart_date(pmap.get("start_date")!=null?Date.valueOf((String)pmap.get("start_date")):null);
                o.setSet_date(pmap.get("set_date")!=null?Date.valueOf((String)pmap.get("set_date")):null);
                o.setEnd_date(pmap.get("end_date")!=null?Date.valueOf((String)pmap.get("end_date")):null);
                risks.add(o);
            });
        });

        List<executive> executive = new ArrayList<>();
        ArrayList executiveAr = result.getExecutive() != null && !(result.getExecutive() instanceof String) ? (ArrayList) result.getExecutive() : new ArrayList();
        executiveAr.forEach(e -> {
            executive exec = new executive();
            LinkedHashMap map = (LinkedHashMap) e;
            exec.setDebtor_name((String) map.get("debtor_name"));
            exec.setDevtor_edrpou((String) map.get("devtor_edrpou"));
            exec.setDebtor_birtdate(map.get("debtor_birtdate")!=null ? Date.valueOf((String) map.get("debtor_birtdate")) : null);
            exec.setCreditor_name((String) map.get("creditor_name"));
            exec.setCreditor_edrpou((String) map.get("creditor_edrpou"));
            // order_vp must be present as an Integer and is widened to long. A larger number
            // arriving as Long would throw ClassCastException.
            exec.setOrder_vp(((Integer) map.get("order_vp")).longValue());
            exec.setState_vp((String) map.get("state_vp"));
            exec.setDepname((String) map.get("depname"));
            exec.setBegindate_vp(map.get("begindate_vp")!=null?Date.valueOf((String) map.get("begindate_vp")):null);
            exec.setLevel((String) map.get("level"));
            executive.add(exec);
        });
        List<License> license = new ArrayList<>();
        ArrayList licenseAr = result.getLicenses() != null && !(result.getLicenses() instanceof String) ? (ArrayList) result.getLicenses() : new ArrayList();
        licenseAr.forEach(e -> {
            License lic = new License();
            LinkedHashMap map = (LinkedHashMap) e;
            lic.setEdrpou((String) map.get("edrpou"));
            // Both "bonds" and "build" must be present lists, even if empty. Only "aks" in the
            // full EDR section is allowed to be missing.
            ArrayList bondList = (ArrayList) map.get("bonds");
            bondList.forEach(b -> {
                BondsDetails bond = new BondsDetails();
                LinkedHashMap detailBonds = (LinkedHashMap) b;
                bond.setId(((Integer) detailBonds.get("id")).longValue());
                // Each bond takes its edrpou from the enclosing license, not from its own map.
                bond.setEdrpou(lic.getEdrpou());
                bond.setName((String) detailBonds.get("name"));
                bond.setSertificates_nom((String) detailBonds.get("sertificates_nom"));
                bond.setEntity_form((String) detailBonds.get("entity_form"));
                bond.setEmis_type_name((String) detailBonds.get("emis_type_name"));
                // Each of these optional fields is wrapped in its own try, so a missing, mistyped
                // or unparsable qty or date becomes null. The bond is still added. For example,
                // reg_date "2020-13-01" gives null instead of an error.
                Long qty = null;try{qty = ((Integer) detailBonds.get("qty")).longValue();}catch (Exception e1){}
                bond.setQty(qty);
                Date reg_date = null;try{reg_date = Date.valueOf((String) detailBonds.get("reg_date"));}catch (Exception e1){}
                bond.setReg_date(reg_date);
                Date resume_dt = null;try{resume_dt = Date.valueOf((String) detailBonds.get("resume_dt"));}catch (Exception e1){}
                bond.setResume_dt(resume_dt);
                Date suspend_dt = null;try{suspend_dt = Date.valueOf((String) detailBonds.get("suspend_dt"));}catch (Exception e1){}
                bond.setSuspend_dt(suspend_dt);
                bond.setLevel((String) detailBonds.get("level"));
                lic.getBonds().add(bond);
            });
            ArrayList licensesList = (ArrayList) map.get("build");
            licensesList.forEach(b -> {
                LicenseDetails licenseDetail = new LicenseDetails();
                LinkedHashMap detailLicense = (LinkedHashMap) b;
                licenseDetail.setName((String) detailLicense.get("name"));
                licenseDetail.setEdrpou(lic.getEdrpou());
                licenseDetail.setLic((String) detailLicense.get("lic"));
                licenseDetail.setVud((String) detailLicense.get("vud"));
                licenseDetail.setId(((Integer) detailLicense.get("id")).longValue());
                licenseDetail.setAddress((String) detailLicense.get("address"));
                // datebegin and dateend are not wrapped like the bond dates, so one bad date here
                // aborts the entire result.
                licenseDetail.setDatebegin(Date.valueOf((String) detailLicense.get("datebegin")));
                licenseDetail.setDateend(Date.valueOf((String) detailLicense.get("dateend")));
                licenseDetail.setLevel((String) detailLicense.get("level"));
                lic.getBuild().add(licenseDetail);
            });

            license.add(lic);
        });


        List<taxdebtor> taxdebt = new ArrayList<>();
        ArrayList taxAr = result.getTaxdebtor() != null && !(result.getTaxdebtor() instanceof String) ? (ArrayList) result.getTaxdebtor() : new ArrayList();
        taxAr.forEach(e -> {
            LinkedHashMap map = (LinkedHashMap) e;
            ArrayList dfsList = (ArrayList) map.get("dfs");
            // These fields belong to the outer debtor entry and are copied into a separate
            // taxdebtor for each "dfs" item.
            String did = (String) map.get("id");
            String dedrpou = (String) map.get("dedrpou");
            String dname = (String) map.get("dname");
            String ddirname = (String) map.get("ddirname");
            String level = (String) map.get("level");
            // This produces one taxdebtor per DFS entry, not per debtor. For example, an entry
            // with three DFS items, two of which have active details, yields two taxdebtor objects
            // with identical id and name.
            dfsList.forEach(d -> {
                taxdebtor debt = new taxdebtor();
                debt.setId(did);
                debt.setDedrpou(dedrpou);
                debt.setDname(dname);
                debt.setDdirname(ddirname);
                debt.setLevel(level);
                DFS dfs = new DFS();
                LinkedHashMap dfsMap = (LinkedHashMap) d;
                dfs.setDdfsname((String) dfsMap.get("ddfsname"));
                ArrayList detailList = (ArrayList) dfsMap.get("debtdetails");
                detailList.forEach(dd -> {
                    DebtDetails detail = new DebtDetails();
                    LinkedHashMap detailMap = (LinkedHashMap) dd;

                    // Only details whose disactive equals 1 are kept. Any other value skips the
                    // detail, and a missing disactive throws NullPointerException when unboxed.
                    // The kept sums are widened from Integer to long.
                    if (((Integer) detailMap.get("disactive")) == 1) {
                        detail.setDminperiod((Integer) detailMap.get("dminperiod"));
                        detail.setDmaxperiod((Integer) detailMap.get("dmaxperiod"));
                        detail.setDsumgov(((Integer) detailMap.get("dsumgov")).longValue());
                        detail.setDsumlocal(((Integer) detailMap.get("dsumlocal")).longValue());
                        detail.setDsumesv(((Integer) detailMap.get("dsumesv")).longValue());
                        dfs.getDebtdetails().add(detail);
                    }
                });
                // A DFS with no active details is dropped, and so is the taxdebtor built for it.
                // Debtors whose details are all inactive therefore never appear.
                if(!dfs.getDebtdetails().isEmpty()) {
                    debt.getDfs().add(dfs);
                    taxdebt.add(debt);
                }
            });
        });

        List<EDRPerson> edrPersons = new ArrayList<>();
        ArrayList edrPersonAr = result.getEdr() != null && !(result.getEdr() instanceof String) ? (ArrayList) result.getEdr() : new ArrayList();
        edrPersonAr.forEach(e -> {
            EDRPerson edrPerson = new EDRPerson();
            LinkedHashMap map = (LinkedHashMap) e;
            edrPerson.setEdrpou((String) map.get("edrpou"));
            edrPerson.setName((String) map.get("name"));
            edrPerson.setAddress((String) map.get("address"));
            edrPerson.setState((String) map.get("state"));
            edrPerson.setKbv((String) map.get("kbv"));
            edrPerson.setMng((String) map.get("mng"));
            edrPerson.setOwn((String) map.get("own"));
            // A missing flag stays null, which means unknown, rather than false.
            edrPerson.setIsrussian(map.get("isrussian")!=null?(Boolean) map.get("isrussian"):null);
            edrPerson.setIsbilorussian(map.get("isbilorussian")!=null?(Boolean) map.get("isbilorussian"):null);
            // The person's attention flag comes from ispep and defaults to false when that key is
            // absent.
            edrPerson.setAttention(map.get("ispep")!=null?(Boolean) map.get("ispep"):false);
            edrPersons.add(edrPerson);
        });

        List<EDR> edrs = new ArrayList<>();
        ArrayList edrAr = result.getEdrinfo() != null && !(result.getEdrinfo() instanceof String) ? (ArrayList) result.getEdrinfo() : new ArrayList();
        edrAr.forEach(e -> {
            EDR edr = new EDR();
            LinkedHashMap map = (LinkedHashMap) e;
            edr.setEdrpou((String) map.get("edrpou"));
            edr.setName((String) map.get("name"));
            edr.setShortname((String)map.get("shortname"));
            edr.setAddress((String) map.get("address"));
            edr.setState((String) map.get("state"));
            edr.setKved((String) map.get("kved"));
            edr.setManager((String) map.get("manager"));
            edr.setM_pep(map.get("m_pep")!=null?(String)map.get("m_pep"):null);
            edr.setM_san(map.get("m_san")!=null?(String)map.get("m_san"):null);
            edr.setIsrussian(map.get("isrussian")!=null?(Boolean)map.get("isrussian"):null);
            edr.setIsbilorussian(map.get("isbilorussian")!=null?(Boolean)map.get("isbilorussian"):null);
            // m_pep and m_san are counts held as strings. Both null and "0" mean no match, and any
            // other text, even "00", raises attention. The flag is OR-ed onto the current value,
            // so it can only turn on.
            edr.setAttention(edr.isAttention()||(edr.getM_pep()!=null&&!edr.getM_pep().equals("0"))||(edr.getM_san()!=null&&!edr.getM_san().equals("0")));
            edr.setIsriskbonds(map.get("isriskbonds")!=null?(Boolean)map.get("isriskbonds"):null);
            // A missing indicators value becomes 0. A present one must be an Integer.
            edr.setIndicators(map.get("indicators")!=null?((Integer)map.get("indicators")):0);
            edr.setLevel((String) map.get("level"));
            // A "founders" list must be present for every EDR entry, or NullPointerException is
            // thrown.
            ArrayList foundersList = (ArrayList) map.get("founders");
            foundersList.forEach(f -> {
                LinkedHashMap hash = (LinkedHashMap) f;
                Founders founder = new Founders();
                // A missing founder name becomes an empty string, while the other founder fields
                // stay null.
                founder.setPib_name(hash.get("pib_name")!=null?(String) hash.get("pib_name"):"");
                founder.setKbv((String) hash.get("kbv"));
                founder.setN_pep(hash.get("n_pep")!=null?(String) hash.get("n_pep"):null);
                founder.setN_san(hash.get("n_san")!=null?(String) hash.get("n_san"):null);
                // Any founder with a non-"0" n_pep or n_san sets attention on the parent EDR. Once
                // set, later founders cannot clear it. For example, founders with n_pep "0" and
                // then "2" leave attention true.
                edr.setAttention(edr.isAttention()||(founder.getN_pep()!=null&&!founder.getN_pep().equals("0"))||(founder.getN_san()!=null&&!founder.getN_san().equals("0")));
                edr.getFounders().add(founder);
            });
            edrs.add(edr);
        });

        List<FullEDR> fulledrs = new ArrayList<>();
        ArrayList fulledrAr = result.getEdrfullinfo()!= null && !(result.getEdrfullinfo() instanceof String)? (ArrayList) result.getEdrfullinfo() : new ArrayList();
        fulledrAr.forEach(e -> {
            FullEDR edr = new FullEDR();
            LinkedHashMap map = (LinkedHashMap) e;
            edr.setEdrpou((String) map.get("edrpou"));
            edr.setName((String) map.get("name"));
            edr.setAuthorizedCapital((String) map.get("authorizedCapital"));
            edr.setAddress((String) map.get("address"));
            edr.setRegistration((String) map.get("registration"));
            edr.setContacts((String) map.get("contacts"));
            edr.setStan((String) map.get("stan"));
            edr.setOpf((String) map.get("opf"));
            ArrayList aksList = (ArrayList) map.get("aks");
            // The activity list is optional here. A missing "aks" leaves the list unchanged
            // instead of failing.
            if(aksList!=null) {
                aksList.forEach(f -> {
                    LinkedHashMap hash = (LinkedHashMap) f;
                    Ak activities = new Ak();
                    activities.setCode((String) hash.get("code"));
                    activities.setName((String) hash.get("name"));
                    activities.setPrima((String) hash.get("prima"));
                    edr.getAks().add(activities);
                });
            }
            fulledrs.add(edr);
        });

        List<EDRChanges> cedrs = new ArrayList<>();
        ArrayList cedrAr = result.getEdrchanges()!= null && !(result.getEdrchanges() instanceof String)? (ArrayList) result.getEdrchanges() : new ArrayList();
        // Only the first element of the changes array is read. Any further elements are ignored.
        ArrayList edrchangesList = cedrAr!=null&&cedrAr.size()>0? (ArrayList)((LinkedHashMap)cedrAr.get(0)).get("edrchanges") : new ArrayList();
        // The period bounds come from that same first element. cedrs is handed over while still
        // empty and filled below, so the changes appear in the result only if EDRResultChanges
        // holds on to this same list. An empty array uses the no-argument constructor, which does
        // not receive cedrs.
        EDRResultChanges changes = cedrAr.size()>0?new EDRResultChanges((String)((LinkedHashMap)cedrAr.get(0)).get("edrchangesfrom"),(String)((LinkedHashMap)cedrAr.get(0)).get("edrchangesto"),cedrs):new EDRResultChanges();
        edrchangesList.forEach(e -> {
            EDRChanges cedr = new EDRChanges();
            LinkedHashMap hash = (LinkedHashMap) e;
            cedr.setEdrpou((String) hash.get("edrpou"));
            cedr.setLastname((String) hash.get("lastname"));
            cedr.setN_name((String) hash.get("n_name"));
            cedr.setN_address((String) hash.get("n_address"));
            cedr.setN_manag((String) hash.get("n_manag"));
            cedr.setN_kved((String) hash.get("n_kved"));
            cedr.setN_state((String) hash.get("n_state"));
            cedr.setN_kbv((String) hash.get("n_kbv"));
            cedr.setN_founder((String) hash.get("n_founder"));
            cedrs.add(cedr);
        });

        // The arguments are positional and must match the ResultDetail constructor order exactly.
        // Several of them share the type List, so a swap would still compile.
        return new ResultDetail(peps,sanctions,docs,edrPersons,edrs,fulledrs,taxdebt,debtor,license,justice,executive,changes,zrada,okupant,nonrezedent,notarius,bankrupt,risks);
    }

}
