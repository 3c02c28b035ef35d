package nbfi.service;
import com.google.common.base.Strings;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import nbfi.XmlConfig;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.Rank;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Ranks;
import nbfi.data.model.TypeCl;
import org.openide.util.Exceptions;

public class service {

	private static final int CRIT_LENGTH = 117;

	private static XmlConfig config;

	public static void FillRiskCriterias(List<Mainrec> clients, boolean isSave) {
		ClientDaoImpl dao = new ClientDaoImpl();
		clients.forEach(e -> {
			// The parameter e is replaced by a freshly loaded detailed record, so every change
			// below lands on that record and not on the object held in the clients list.
			e = dao.getDetailInfoById(e.getIdclient());
			LinkCliRl criteria = e.getRiskprofile();
			if (criteria == null) {
				// A client without a stored profile gets a new one: all manual and automatic
				// positions start at '1' and all source positions start at '0', each CRIT_LENGTH
				// characters long.
				char[] rankmask = new char[CRIT_LENGTH];
				char[] rankautomask = new char[CRIT_LENGTH];
				char[] ranksourcemask = new char[CRIT_LENGTH];
				Arrays.fill(rankmask, '1');
				Arrays.fill(rankautomask, '1');
				Arrays.fill(ranksourcemask, '0');

				criteria = new LinkCliRl(new String(rankmask), new String(rankautomask), new String(ranksourcemask),
						Timestamp.from(Instant.now()), config.getUserDB(), e);
			}
			LinkCliRl criteriaClone = null;
			try {
				// The clone is a snapshot taken before any recalculation; saving at the end
				// happens only when the updated profile no longer equals it. If cloning fails, the
				// clone stays null, the comparison can never match, and a save follows whenever
				// isSave is set.
				criteriaClone = criteria.clone();
			} catch (CloneNotSupportedException ex) {
				Exceptions.printStackTrace(ex);
			}
			// Stored strings shorter than CRIT_LENGTH are padded with the same defaults a new
			// profile gets, so every index up to 116 can be written. A longer stored string keeps
			// its extra characters, because padEnd never truncates.
			char[] items = Strings.padEnd(criteria.getIdrlstr(), CRIT_LENGTH, '1').toCharArray();
			char[] itemsAuto = Strings.padEnd(criteria.getAutostr(), CRIT_LENGTH, '1').toCharArray();
			char[] itemsSource = Strings.padEnd(criteria.getSourcestr(), CRIT_LENGTH, '0').toCharArray();

			if (e.getRank() == null) {
				// Scenario ranks are read from this Ranks object many times below, so it has to
				// exist. A newly created one may leave every scenario rank null.
				e.setRank(new Ranks(e));
			}

			//Критерии, определяющие уровень риска автоматически на основе данных клиента
			//По признакам КВЭД
			Map<Short, Integer> map = ClientDaoImpl.getKvedRiskCriteria(e.getIdclient());
			// Criterion ids from the KVED map are 1-based and the array is 0-based. A key of 12,
			// for example, writes itemsAuto[11]. A key above CRIT_LENGTH would throw
			// ArrayIndexOutOfBoundsException.
			map.entrySet().forEach(m
					-> itemsAuto[m.getKey() - 1] = ClientDaoImpl.getRefCrrById(m.getKey()).chooseLevel(m.getValue())
			);
			//Юрлицо зарегистрировано менее 6 месяцев назад
			itemsAuto[5] = ClientDaoImpl.getRefCrrById((short) 6)
					.chooseLevel(
							(TypeCl.getUOClients().contains(e.getTypeCl())
							&& e.getLegalent() != null
							&& e.getLegalent().getDateReg() != null
							&& LocalDate.now().minusMonths(6)
									.isBefore(Instant.ofEpochMilli(e.getLegalent().getDateReg().getTime())
											.atZone(ZoneId.systemDefault()).toLocalDate())
							) ? 1 : 0);

			//Дата начала менее 3 месяцев назад
			itemsAuto[28] = ClientDaoImpl.getRefCrrById((short) 29)
					.chooseLevel(
							(e.getGeninfo() != null
							&& e.getGeninfo().getStartDate() != null
							&& LocalDate.now().minusMonths(3)
									.isBefore(Instant.ofEpochMilli(e.getGeninfo().getStartDate().getTime())
											.atZone(ZoneId.systemDefault()).toLocalDate())
							) ? 1 : 0);
			// In every line below, array position n holds reference criterion n + 1. Here index 29
			// is criterion 30.
			itemsAuto[29] = ClientDaoImpl.getRefCrrById((short) 30).chooseLevel(e.getRank().getScenario32_rank());

			itemsAuto[30] = ClientDaoImpl.getRefCrrById((short) 31).chooseLevel(e.getRank().getScenario33_rank());

			//Максимальный ранг по сценариям 1, 2, 3, 5, 6, 7, 9
			itemsAuto[33] = Rank.RankToCriteria(
					Math.max(
							Math.max(
									Math.max(
											Math.max(
													Math.max(
															Math.max(e.getRank().getScenario1_rank() != null ? e.getRank().getScenario1_rank().intValue() : 0, e.getRank().getScenario2_rank() != null ? e.getRank().getScenario2_rank().intValue() : 0),
															e.getRank().getScenario3_rank() != null ? e.getRank().getScenario3_rank().intValue() : 0),
													e.getRank().getScenario5_rank() != null ? e.getRank().getScenario5_rank().intValue() : 0),
											e.getRank().getScenario6_rank() != null ? e.getRank().getScenario6_rank().intValue() : 0),
									e.getRank().getScenario7_rank() != null ? e.getRank().getScenario7_rank().intValue() : 0),
							e.getRank().getScenario9_rank() != null ? e.getRank().getScenario9_rank().intValue() : 0
					)
			);
			itemsAuto[34] = Rank.RankToCriteria(e.getRank().getScenario12_rank());
			itemsAuto[35] = Rank.RankToCriteria(e.getRank().getScenario11_rank());
			itemsAuto[37] = Rank.RankToCriteria(e.getRank().getScenario22_rank());
			itemsAuto[38] = Rank.RankToCriteria(e.getRank().getScenario24_rank());
			itemsAuto[46] = Rank.RankToCriteria(e.getRank().getScenario28_rank());
			itemsAuto[48] = Rank.RankToCriteria(e.getRank().getScenario27_rank());
			itemsAuto[49] = Rank.RankToCriteria(e.getRank().getScenario26_rank());
			itemsAuto[52] = Rank.RankToCriteria(e.getRank().getScenario20_rank());
			itemsAuto[53] = Rank.RankToCriteria(e.getRank().getScenario29_rank());
			itemsAuto[57] = Rank.RankToCriteria(e.getRank().getScenario25_rank());
			// Scenario 2 is also one of the inputs to the maximum at index 33, so it affects both
			// positions.
			itemsAuto[61] = Rank.RankToCriteria(e.getRank().getScenario2_rank());
			itemsAuto[63] = Rank.RankToCriteria(e.getRank().getScenario10_rank());
			itemsAuto[64] = Rank.RankToCriteria(e.getRank().getScenario14_rank());

			//Клиент Бенефициарные владельцы
			List<Mainrec> kbv = new ArrayList<>();
			// Only records whose getAliveRec is true are kept, and each one is reloaded in full,
			// because the checks below need their finmon and geninfo details.
			if (e.getFinalbenef() != null) {
				e.getFinalbenef().stream()
						.filter(f -> f.getAliveRec())
						.forEach(k -> kbv.add(dao.getDetailInfoById(k.getIdFb())));
			}
			//Владельцы
			List<Mainrec> owners = new ArrayList<>();
			if (e.getOwners() != null) {
				e.getOwners().stream()
						.filter(f -> f.getAliveRec())
						.forEach(k -> owners.add(dao.getDetailInfoById(k.getIdOwn())));
			}
			//Клиент	Бенефициарные владельцы	Признак иностранных ограничений
			itemsAuto[65] = Rank.RankToCriteria(
					Math.max(
							(e.getFinmon() != null && e.getFinmon().getFlagforeignrestriction() != null
							? e.getFinmon().getFlagforeignrestriction().getId().intValue() : 0),
							kbv.stream().anyMatch(k
									-> k.getFinmon() != null && k.getFinmon().getFlagforeignrestriction() != null
									&& k.getFinmon().getFlagforeignrestriction().getId() == 1) ? 1 : 0
					)
			);

			itemsAuto[66] = ClientDaoImpl.getRefCrrById((short) 67).chooseLevel(e.getRank().getScenario31_rank());

			//Клиент	Бенефициарные владельцы	Признак ПДЛ
			itemsAuto[105] = ClientDaoImpl.getRefCrrById((short) 106)
					.chooseLevel(
							Math.max(
									(e.getFinmon() != null && e.getFinmon().getSignPep() != null
									? Arrays.asList(new Integer[]{1, 5, 6, 8, 18, 19, 20, 15, 16, 17, 9, 11, 12, 13, 14}).contains((int) e.getFinmon().getSignPep().getSignPep()) ? 1 : 0 : 0
									),
									kbv.stream().anyMatch(k
											-> k.getFinmon() != null && k.getFinmon().getSignPep() != null
											&& Arrays.asList(new Integer[]{1, 5, 6, 8, 18, 19, 20, 15, 16, 17, 9, 11, 12, 13, 14}).contains((int) k.getFinmon().getSignPep().getSignPep())
											) ? 1 : 0
							)
					);
			//Клиент	Бенефициарные владельцы	Признак ПДЛ (коды 2, 7, 10)
			itemsAuto[106] = ClientDaoImpl.getRefCrrById((short) 107)
					.chooseLevel(
							Math.max(
									(e.getFinmon() != null && e.getFinmon().getSignPep() != null
									? Arrays.asList(new Integer[]{2, 7, 10}).contains((int) e.getFinmon().getSignPep().getSignPep()) ? 1 : 0 : 0
									),
									kbv.stream().anyMatch(k
											-> k.getFinmon() != null && k.getFinmon().getSignPep() != null
											&& Arrays.asList(new Integer[]{2, 7, 10}).contains((int) k.getFinmon().getSignPep().getSignPep())
											) ? 1 : 0
							)
					);
			//Клиент	Бенефициарные владельцы	Признак причастности к терроризму
			itemsAuto[107] = ClientDaoImpl.getRefCrrById((short) 108)
					.chooseLevel(
							Math.max(
									(e.getFinmon() != null && e.getFinmon().getFlagpersonterror() != null
									? e.getFinmon().getFlagpersonterror().getId().intValue() : 0),
									kbv.stream().anyMatch(k
											-> k.getFinmon() != null && k.getFinmon().getFlagpersonterror() != null
											&& k.getFinmon().getFlagpersonterror().getId() == 1) ? 1 : 0)
					);

			//Клиент	Бенефициарные владельцы	Признак ограничений
			itemsAuto[108] = ClientDaoImpl.getRefCrrById((short) 109)
					.chooseLevel(
							Math.max(
									(e.getFinmon() != null && e.getFinmon().getFlagrestriction() != null
									? e.getFinmon().getFlagrestriction().getId().intValue() : 0),
									kbv.stream().anyMatch(k
											-> k.getFinmon() != null && k.getFinmon().getFlagrestriction() != null
											&& k.getFinmon().getFlagrestriction().getId() == 1) ? 1 : 0)
					);

			//Страна нерезидента клиента или бенефициаров: офшор, ФАТФ, ЕС, коррупция, терроризм
			//Отсутствующие данные (NPE) дают значение false
			boolean result = false;
			// Every step in this chain sits inside one try, so a missing nonresident record or
			// country makes the client's own flag count as false and the beneficiary check never
			// runs; the catch swallows the exception and result stays false.
			try {
				result = result || (e.getNonres().getCodeCountr().getOffshore()
						|| (e.getFinalbenef() != null
						&& !e.getFinalbenef().isEmpty()
						&& e.getFinalbenef().stream().anyMatch(f
								-> {
							// Beneficiaries here are loaded through findById on getIdclient of
							// each link, while the kbv list above uses getDetailInfoById on
							// getIdFb, so the two lookups do not start from the same key.
							Mainrec m = dao.findById(f.getIdclient());
							if (m != null
									&& m.getNonres() != null
									&& m.getNonres().getCodeCountr() != null
									&& m.getNonres().getCodeCountr().getOffshore() != null) {
								// A non-null Boolean from the beneficiary's country is returned as
								// stored; a null anywhere on that path counts as false, so a
								// single beneficiary with missing data never fails the whole
								// check.
								return m.getNonres().getCodeCountr().getOffshore();
							}
							return false;
						}
						)));
			} catch (Exception ex) {
			}
			// Country flags map to level input 5 when set and 0 otherwise; chooseLevel of the
			// reference criterion turns that input into the character stored at this position.
			itemsAuto[68] = ClientDaoImpl.getRefCrrById((short) 69)
					.chooseLevel(result
							? 5 : 0
					);
			result = false;
			try {
				result = result || (e.getNonres().getCodeCountr().getFatf_black()
						|| (e.getFinalbenef() != null
						&& !e.getFinalbenef().isEmpty()
						&& e.getFinalbenef().stream().anyMatch(f
								-> {
							Mainrec m = dao.findById(f.getIdclient());
							if (m != null
									&& m.getNonres() != null
									&& m.getNonres().getCodeCountr() != null
									&& m.getNonres().getCodeCountr().getFatf_black() != null) {
								return m.getNonres().getCodeCountr().getFatf_black();
							}
							return false;
						}
						)));
			} catch (Exception ex) {
			}
			itemsAuto[69] = ClientDaoImpl.getRefCrrById((short) 70)
					.chooseLevel(result
							? 5 : 0
					);
			result = false;
			try {
				result = result || (e.getNonres().getCodeCountr().getFatf_grey()
						|| (e.getFinalbenef() != null
						&& !e.getFinalbenef().isEmpty()
						&& e.getFinalbenef().stream().anyMatch(f
								-> {
							Mainrec m = dao.findById(f.getIdclient());
							if (m != null
									&& m.getNonres() != null
									&& m.getNonres().getCodeCountr() != null
									&& m.getNonres().getCodeCountr().getFatf_grey() != null) {
								return m.getNonres().getCodeCountr().getFatf_grey();
							}
							return false;
						}
						)));
			} catch (Exception ex) {
			}
			itemsAuto[70] = ClientDaoImpl.getRefCrrById((short) 71)
					.chooseLevel(result
							? 5 : 0
					);
			result = false;
			try {
				result = result || (e.getNonres().getCodeCountr().getEuc_black()
						|| (e.getFinalbenef() != null
						&& !e.getFinalbenef().isEmpty()
						&& e.getFinalbenef().stream().anyMatch(f
								-> {
							Mainrec m = dao.findById(f.getIdclient());
							if (m != null
									&& m.getNonres() != null
									&& m.getNonres().getCodeCountr() != null
									&& m.getNonres().getCodeCountr().getEuc_black() != null) {
								return m.getNonres().getCodeCountr().getEuc_black();
							}
							return false;
						}
						)));
			} catch (Exception ex) {
			}
			itemsAuto[71] = ClientDaoImpl.getRefCrrById((short) 72)
					.chooseLevel(result
							? 5 : 0
					);
			result = false;
			try {
				result = result || (e.getNonres().getCodeCountr().getCorruption()
						|| (e.getFinalbenef() != null
						&& !e.getFinalbenef().isEmpty()
						&& e.getFinalbenef().stream().anyMatch(f
								-> {
							Mainrec m = dao.findById(f.getIdclient());
							if (m != null
									&& m.getNonres() != null
									&& m.getNonres().getCodeCountr() != null
									&& m.getNonres().getCodeCountr().getCorruption() != null) {
								return m.getNonres().getCodeCountr().getCorruption();
							}
							return false;
						}
						)));
			} catch (Exception ex) {
			}
			itemsAuto[72] = ClientDaoImpl.getRefCrrById((short) 73)
					.chooseLevel(result
							? 5 : 0
					);
			result = false;
			try {
				result = result || (e.getNonres().getCodeCountr().getTerrorism()
						|| (e.getFinalbenef() != null
						&& !e.getFinalbenef().isEmpty()
						&& e.getFinalbenef().stream().anyMatch(f
								-> {
							Mainrec m = dao.findById(f.getIdclient());
							if (m != null
									&& m.getNonres() != null
									&& m.getNonres().getCodeCountr() != null
									&& m.getNonres().getCodeCountr().getTerrorism() != null) {
								return m.getNonres().getCodeCountr().getTerrorism();
							}
							return false;
						}
						)));
			} catch (Exception ex) {
			}
			itemsAuto[73] = ClientDaoImpl.getRefCrrById((short) 74)
					.chooseLevel(result
							? 5 : 0
					);
			//Страна деятельности юрлица
			result = false;
			try {
				// Any missing link in the chain, such as no legal entity record, no activity
				// country or a null flag, throws. The empty catch turns that into false.
				result = result || e.getLegalent().getCountryActivity().getOffshore();
			} catch (Exception ex) {
			}
			itemsAuto[74] = ClientDaoImpl.getRefCrrById((short) 75).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getLegalent().getCountryActivity().getFatf_black();
			} catch (Exception ex) {
			}
			itemsAuto[75] = ClientDaoImpl.getRefCrrById((short) 76).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getLegalent().getCountryActivity().getFatf_grey();
			} catch (Exception ex) {
			}
			itemsAuto[76] = ClientDaoImpl.getRefCrrById((short) 77).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getLegalent().getCountryActivity().getEuc_black();
			} catch (Exception ex) {
			}
			itemsAuto[77] = ClientDaoImpl.getRefCrrById((short) 78).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getLegalent().getCountryActivity().getCorruption();
			} catch (Exception ex) {
			}
			itemsAuto[78] = ClientDaoImpl.getRefCrrById((short) 79).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getLegalent().getCountryActivity().getTerrorism();
			} catch (Exception ex) {
			}
			itemsAuto[79] = ClientDaoImpl.getRefCrrById((short) 80).chooseLevel(result
					? 5 : 0
			);
			//Страна происхождения клиента
			result = false;
			try {
				result = result || e.getGeninfo().getCountryOrigin().getOffshore();
			} catch (Exception ex) {
			}
			itemsAuto[80] = ClientDaoImpl.getRefCrrById((short) 81).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getGeninfo().getCountryOrigin().getFatf_black();
			} catch (Exception ex) {
			}
			itemsAuto[81] = ClientDaoImpl.getRefCrrById((short) 82).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getGeninfo().getCountryOrigin().getFatf_grey();
			} catch (Exception ex) {
			}
			itemsAuto[82] = ClientDaoImpl.getRefCrrById((short) 83).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getGeninfo().getCountryOrigin().getEuc_black();
			} catch (Exception ex) {
			}
			itemsAuto[83] = ClientDaoImpl.getRefCrrById((short) 84).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getGeninfo().getCountryOrigin().getCorruption();
			} catch (Exception ex) {
			}
			itemsAuto[84] = ClientDaoImpl.getRefCrrById((short) 85).chooseLevel(result
					? 5 : 0
			);
			result = false;
			try {
				result = result || e.getGeninfo().getCountryOrigin().getTerrorism();
			} catch (Exception ex) {
			}
			itemsAuto[85] = ClientDaoImpl.getRefCrrById((short) 86).chooseLevel(result
					? 5 : 0
			);

			//Физлицо: страна происхождения (коды 643, 112) или адрес начинается с "БІЛОРУ"/"РОСІ"
			itemsAuto[110] = ClientDaoImpl.getRefCrrById((short) 111).chooseLevel(
					Math.max(
							(TypeCl.getFizClients().contains(e.getTypeCl())
							&& e.getGeninfo() != null
							&& e.getGeninfo().getCountryOrigin() != null && (e.getGeninfo().getCountryOrigin().getCodecountr() == 643
							|| e.getGeninfo().getCountryOrigin().getCodecountr() == 112
							) ? 1 : 0),
							(TypeCl.getFizClients().contains(e.getTypeCl())
							&& e.getGeninfo() != null
							&& e.getGeninfo().getAddrReg() != null && e.getGeninfo().getAddrFact() != null
							&& (
							e.getGeninfo().getAddrReg().toUpperCase().startsWith("БІЛОРУ")
							|| e.getGeninfo().getAddrReg().toUpperCase().startsWith("РОСІ")
							|| e.getGeninfo().getAddrFact().toUpperCase().startsWith("БІЛОРУ")
							|| e.getGeninfo().getAddrFact().toUpperCase().startsWith("РОСІ")) ? 1 : 0
					)
					)
			);
			//Юрлицо: та же проверка страны происхождения и адресов
			itemsAuto[111] = ClientDaoImpl.getRefCrrById((short) 112).chooseLevel(
					Math.max(
							(TypeCl.getUOClients().contains(e.getTypeCl())
							&& e.getGeninfo() != null
							&& e.getGeninfo().getCountryOrigin() != null && (e.getGeninfo().getCountryOrigin().getCodecountr() == 643
							|| e.getGeninfo().getCountryOrigin().getCodecountr() == 112
							) ? 1 : 0),
							(TypeCl.getUOClients().contains(e.getTypeCl())
							&& e.getGeninfo() != null
							&& e.getGeninfo().getAddrReg() != null && e.getGeninfo().getAddrFact() != null
							&& (
							e.getGeninfo().getAddrReg().toUpperCase().startsWith("БІЛОРУ")
							|| e.getGeninfo().getAddrReg().toUpperCase().startsWith("РОСІ")
							|| e.getGeninfo().getAddrFact().toUpperCase().startsWith("БІЛОРУ")
							|| e.getGeninfo().getAddrFact().toUpperCase().startsWith("РОСІ")) ? 1 : 0
					)
					)
			);
			//Бенефициарные владельцы: та же проверка страны происхождения и адресов
			itemsAuto[112] = ClientDaoImpl.getRefCrrById((short) 113).chooseLevel(
					kbv.stream().anyMatch(k
							-> (k.getGeninfo() != null
							&& k.getGeninfo().getCountryOrigin() != null
							&& (k.getGeninfo().getCountryOrigin().getCodecountr() == 643 || k.getGeninfo().getCountryOrigin().getCodecountr() == 112
							)
							)
							|| (k.getGeninfo() != null
							&& k.getGeninfo().getAddrReg() != null && k.getGeninfo().getAddrFact() != null
							&& (
							k.getGeninfo().getAddrReg().toUpperCase().startsWith("БІЛОРУ")
							|| k.getGeninfo().getAddrReg().toUpperCase().startsWith("РОСІ")
							|| k.getGeninfo().getAddrFact().toUpperCase().startsWith("БІЛОРУ")
							|| k.getGeninfo().getAddrFact().toUpperCase().startsWith("РОСІ")
							))) ? 1 : 0
			);
			//Владельцы: та же проверка страны происхождения и адресов
			itemsAuto[113] = ClientDaoImpl.getRefCrrById((short) 114).chooseLevel(
					owners.stream().anyMatch(k
							-> (k.getGeninfo() != null
							&& k.getGeninfo().getCountryOrigin() != null
							&& (k.getGeninfo().getCountryOrigin().getCodecountr() == 643 || k.getGeninfo().getCountryOrigin().getCodecountr() == 112
							)
							)
							|| (k.getGeninfo() != null
							&& k.getGeninfo().getAddrReg() != null && k.getGeninfo().getAddrFact() != null
							&& (
							k.getGeninfo().getAddrReg().toUpperCase().startsWith("БІЛОРУ")
							|| k.getGeninfo().getAddrReg().toUpperCase().startsWith("РОСІ")
							|| k.getGeninfo().getAddrFact().toUpperCase().startsWith("БІЛОРУ")
							|| k.getGeninfo().getAddrFact().toUpperCase().startsWith("РОСІ")
							))) ? 1 : 0
			);

			// Scenario 9 is already part of the maximum at index 33, and here it is also mapped on
			// its own.
			itemsAuto[90] = Rank.RankToCriteria(e.getRank().getScenario8_rank());
			itemsAuto[97] = Rank.RankToCriteria(e.getRank().getScenario9_rank());
			itemsAuto[99] = Rank.RankToCriteria(e.getRank().getScenario13_rank());

			// This has to run after every automatic position is filled, since it copies automatic
			// values into items and itemsSource before the three strings are written back.
			setAutoValuesToManual(items, itemsAuto, itemsSource);

			criteria.setIdrlstr(new String(items));
			criteria.setAutostr(new String(itemsAuto));
			criteria.setSourcestr(new String(itemsSource));

			criteria.setUserUpdate(config.getUserDB());
			criteria.setDateUpdate(Timestamp.from(Instant.now()));
			// The three strings are printed to standard output for every client processed.
			System.out.println(criteria.getIdrlstr() + "   " + criteria.getAutostr() + "     " + criteria.getSourcestr());
			// The profile is recounted for every client, whether or not isSave is set and whether
			// or not anything changed.
			RecountClientRiskProfile(e);
			// Equality decides the save, so a profile that ends up identical to its snapshot is
			// not written. A new profile is compared against its own clone.
			if (isSave && !Objects.equals(criteria, criteriaClone)) {
				dao.save(criteria);
			}
		});
	}
}
