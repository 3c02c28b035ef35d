/*
 * Holds one client's scoring record. Scenarios 1 to 33 each carry a rank, and scenarios 1 to 31
 * also carry an input percentage; the record also keeps the total of the ranks, the reporting
 * period and who changed it last. Each setScenarioN method stores its argument, then either bands
 * a percentage into a rank on a 0-to-5 scale using that scenario's own thresholds or takes the
 * rank directly. It then calls sumRank to refresh the total and setChangesData to stamp the
 * current user, the current time and the period currently read from FXMLMainFormController. The
 * plain setScenarioN_percent and setScenarioN_rank setters only assign a field and touch neither
 * the total nor the stamp. Equality and hashing cover every field except the linked Mainrec.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import nbfi.controllers.FXMLMainFormController;
import nbfi.service.service;

/**
 * Implements Cloneable so that clone can rely on Object.clone, and Serializable so that instances
 * can go through Java serialization. Every field is non-transient, so serializing a Ranks also
 * serializes the Mainrec it points to, and that Mainrec must then be serializable itself.
 */
public class Ranks implements Serializable, Cloneable {

    /**
     * Client record this rank set belongs to. The one-argument constructor or setMainrec sets it,
     * and the no-argument constructor leaves it null. toString prints it, but equals and hashCode
     * ignore it.
     */
    private Mainrec mainrec;

    /**
     * Client key held as a primitive int, so it is 0 rather than null on a fresh object, and
     * equals compares it with != instead of equals(). setIdclient is its only writer.
     */
    @Getter
    private int idclient;

    /**
     * Raw input for scenario 1, written by setScenario1 or setScenario1_percent; null until one of
     * them runs.
     */
    @Getter
    private Integer scenario1_percent;
    /**
     * Score from 0 to 5 that setScenario1 derives from scenario1_percent. It stays null until set,
     * and sumRank counts null as 0.
     */
    @Getter
    private Integer scenario1_rank;

    /**
     * Input for scenario 2, which setScenario2 bands on a finer scale than scenario 1 (steps of
     * two instead of five).
     */
    @Getter
    private Integer scenario2_percent;
    @Getter
    private Integer scenario2_rank;

    /**
     * Input for scenario 3, whose lowest non-zero band starts above 10 rather than above 0.
     */
    @Getter
    private Integer scenario3_percent;
    @Getter
    private Integer scenario3_rank;

    /**
     * Input for scenario 4; setScenario4 only distinguishes positive from not positive.
     */
    @Getter
    private Integer scenario4_percent;
    @Getter
    private Integer scenario4_rank;

    @Getter
    private Integer scenario5_percent;
    @Getter
    private Integer scenario5_rank;

    @Getter
    private Integer scenario6_percent;
    @Getter
    private Integer scenario6_rank;

    @Getter
    private Integer scenario7_percent;
    @Getter
    private Integer scenario7_rank;

    /**
     * Input for scenario 8, which scores only at 100 or more.
     */
    @Getter
    private Integer scenario8_percent;
    @Getter
    private Integer scenario8_rank;

    /**
     * Input for scenario 9, which has two scoring levels, 3 and 5.
     */
    @Getter
    private Integer scenario9_percent;
    @Getter
    private Integer scenario9_rank;

    @Getter
    private Integer scenario10_percent;
    @Getter
    private Integer scenario10_rank;

    @Getter
    private Integer scenario11_percent;
    @Getter
    private Integer scenario11_rank;

    @Getter
    private Integer scenario12_percent;
    @Getter
    private Integer scenario12_rank;

    @Getter
    private Integer scenario13_percent;
    @Getter
    private Integer scenario13_rank;

    @Getter
    private Integer scenario14_percent;
    @Getter
    private Integer scenario14_rank;

    @Getter
    private Integer scenario15_percent;
    @Getter
    private Integer scenario15_rank;

    /**
     * For scenarios 16 to 23 the scoring setters take a rank directly, so this percentage field
     * and its siblings up to scenario23_percent are written only by the plain setScenarioN_percent
     * setters.
     */
    @Getter
    private Integer scenario16_percent;
    /**
     * Rank for scenario 16, assigned as given by setScenario16 with no banding. It can therefore
     * hold values outside 0 to 5, or null.
     */
    @Getter
    private Integer scenario16_rank;

    @Getter
    private Integer scenario17_percent;
    @Getter
    private Integer scenario17_rank;

    @Getter
    private Integer scenario18_percent;
    @Getter
    private Integer scenario18_rank;

    @Getter
    private Integer scenario19_percent;
    @Getter
    private Integer scenario19_rank;

    @Getter
    private Integer scenario20_percent;
    @Getter
    private Integer scenario20_rank;

    @Getter
    private Integer scenario21_percent;
    @Getter
    private Integer scenario21_rank;

    @Getter
    private Integer scenario22_percent;
    @Getter
    private Integer scenario22_rank;

    @Getter
    private Integer scenario23_percent;
    @Getter
    private Integer scenario23_rank;

    /**
     * Input for scenario 24, banded by setScenario24 into 0, 3 or 5.
     */
    @Getter
    private Integer scenario24_percent;
    @Getter
    private Integer scenario24_rank;

    @Getter
    private Integer scenario25_percent;
    @Getter
    private Integer scenario25_rank;

    @Getter
    private Integer scenario26_percent;
    @Getter
    private Integer scenario26_rank;

    @Getter
    private Integer scenario27_percent;
    @Getter
    private Integer scenario27_rank;

    /**
     * Scenarios 28 and 29 also take ranks directly; these percentage fields change only through
     * their plain setters.
     */
    @Getter
    private Integer scenario28_percent;
    @Getter
    private Integer scenario28_rank;

    @Getter
    private Integer scenario29_percent;
    @Getter
    private Integer scenario29_rank;

    @Getter
    private Integer scenario30_percent;
    @Getter
    private Integer scenario30_rank;

    @Getter
    private Integer scenario31_percent;
    @Getter
    private Integer scenario31_rank;

    /**
     * Scenarios 32 and 33 have a rank but no percentage field, so toString, equals and hashCode
     * handle only their ranks.
     */
    @Getter
    private Integer scenario32_rank;

    @Getter
    private Integer scenario33_rank;

    /**
     * Total of all 33 scenario ranks, rewritten by sumRank. It starts at 0 rather than null, so
     * getRank returns 0 on a fresh object.
     */
    @Getter
    private Integer rank = 0;

    /**
     * Start of the period the scores apply to. setChangesData overwrites it on every setScenarioN
     * call, so a value set through setFromdate lasts only until the next scoring call.
     */
    @Getter@Setter
    private Date fromdate;

    /**
     * End of the scoring period, overwritten in the same way by setChangesData with midnight at
     * the start of the selected end day.
     */
    @Getter@Setter
    private Date todate;

    /**
     * Moment of the last setScenarioN call, taken from the system clock by setChangesData.
     */
    @Getter
    private Timestamp changeDate;
    /**
     * Database user name recorded by setChangesData on each setScenarioN call.
     */
    @Getter
    private String changeUser;

    /**
     * Builds an empty record linked to the given client. Every rank is null and the total is 0
     * until the scenario setters run.
     */
    public Ranks(Mainrec client) {
        // Stores the reference as given; no copy is made.
        this.mainrec = client;
    }

    /**
     * Shallow copy via Object.clone. The Integer fields are immutable, but the clone shares the
     * same Mainrec, Date and Timestamp objects with the original, so mutating one of those objects
     * is visible through both.
     */
    @Override
    public Ranks clone() throws CloneNotSupportedException {
        // Object.clone does not throw here because the class implements Cloneable, yet the
        // declared CloneNotSupportedException still has to be caught or declared by callers; the
        // covariant return spares them a cast.
        return (Ranks) super.clone();
    }
    
    /**
     * Stores the scenario 1 percentage and bands it: 20 or more gives 5, 15 to 19 gives 4, 10 to
     * 14 gives 3, 5 to 9 gives 2, 1 to 4 gives 1, and 0 or below gives 0. For example, 12 fails
     * the 20 and 15 tests, passes 10 and gets rank 3.
     */
    public void setScenario1(Integer scenario1_percent) {
        this.scenario1_percent = scenario1_percent;
        // Auto-unboxing for this comparison throws NullPointerException on a null argument. The
        // field has already been set to null at that point, while the rank, the total and the
        // stamp are left unchanged.
        if (scenario1_percent >= 20) {
            // Bands are tested from highest to lowest, so a value takes the first band whose bound
            // it reaches. Testing >= 5 first would, for example, give 12 a rank of 2.
            this.scenario1_rank = 5;
        } else if (scenario1_percent >= 15) {
            this.scenario1_rank = 4;
        } else if (scenario1_percent >= 10) {
            this.scenario1_rank = 3;
        } else if (scenario1_percent >= 5) {
            this.scenario1_rank = 2;
        } else if (scenario1_percent > 0) {
            this.scenario1_rank = 1;
        } else {
            // Zero and negative inputs both fall through to rank 0.
            this.scenario1_rank = 0;
        }
        // Runs after the rank assignment so the total includes the new rank. Calling it earlier
        // would leave the total one update behind.
        sumRank();
        // Stamps user, time and period last. It runs on every call, even when the new percentage
        // equals the old one.
        setChangesData();
    }

    /**
     * Bands scenario 2 more tightly than scenario 1: 10 or more gives 5, 8 to 9 gives 4, 6 to 7
     * gives 3, 4 to 5 gives 2, 1 to 3 gives 1, and 0 or below gives 0. For example, 7 passes only
     * the >= 6 test on the way down and gets rank 3. A null argument throws at the first
     * comparison.
     */
    public void setScenario2(Integer scenario2_percent) {
        this.scenario2_percent = scenario2_percent;
        if (scenario2_percent >= 10) {
            this.scenario2_rank = 5;
        } else if (scenario2_percent >= 8) {
            this.scenario2_rank = 4;
        } else if (scenario2_percent >= 6) {
            this.scenario2_rank = 3;
        } else if (scenario2_percent >= 4) {
            this.scenario2_rank = 2;
        } else if (scenario2_percent > 0) {
            this.scenario2_rank = 1;
        } else {
            this.scenario2_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * Bands scenario 3: 50 or more gives 5, 40 to 49 gives 4, 30 to 39 gives 3, 20 to 29 gives 2,
     * 11 to 19 gives 1, and 10 or below gives 0. For example, 35 gets rank 3 and 10 gets rank 0.
     */
    public void setScenario3(Integer scenario3_percent) {
        this.scenario3_percent = scenario3_percent;
        if (scenario3_percent >= 50) {
            this.scenario3_rank = 5;
        } else if (scenario3_percent >= 40) {
            this.scenario3_rank = 4;
        } else if (scenario3_percent >= 30) {
            this.scenario3_rank = 3;
        } else if (scenario3_percent >= 20) {
            this.scenario3_rank = 2;
        } else if (scenario3_percent>10) {
            this.scenario3_rank = 1;
        } else {
            this.scenario3_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * Any positive percentage earns the full 5 and anything else earns 0. For example, 1 gives 5
     * and 0 gives 0, with no intermediate ranks.
     */
    public void setScenario4(Integer scenario4_percent) {
        this.scenario4_percent = scenario4_percent;
        if (scenario4_percent > 0) {
            this.scenario4_rank = 5;
        } else {
            this.scenario4_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * Uses the same bands as scenario 1: 20, 15, 10 and 5 give 5, 4, 3 and 2, and any other
     * positive value gives 1. For example, 5 meets the >= 5 bound exactly and gets rank 2.
     */
    public void setScenario5(Integer scenario5_percent) {
        this.scenario5_percent = scenario5_percent;
        if (scenario5_percent >= 20) {
            this.scenario5_rank = 5;
        } else if (scenario5_percent >= 15) {
            this.scenario5_rank = 4;
        } else if (scenario5_percent >= 10) {
            this.scenario5_rank = 3;
        } else if (scenario5_percent >= 5) {
            this.scenario5_rank = 2;
        } else if (scenario5_percent > 0) {
            this.scenario5_rank = 1;
        } else {
            this.scenario5_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * Same bands as scenarios 1 and 5. For example, 19 misses 20 but reaches 15, giving rank 4.
     */
    public void setScenario6(Integer scenario6_percent) {
        this.scenario6_percent = scenario6_percent;
        if (scenario6_percent >= 20) {
            this.scenario6_rank = 5;
        } else if (scenario6_percent >= 15) {
            this.scenario6_rank = 4;
        } else if (scenario6_percent >= 10) {
            this.scenario6_rank = 3;
        } else if (scenario6_percent >= 5) {
            this.scenario6_rank = 2;
        } else if (scenario6_percent > 0) {
            this.scenario6_rank = 1;
        } else {
            this.scenario6_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * Same bands as scenarios 1, 5 and 6. For example, -3 fails every test including > 0 and gets
     * rank 0, the same as an input of 0.
     */
    public void setScenario7(Integer scenario7_percent) {
        this.scenario7_percent = scenario7_percent;
        if (scenario7_percent >= 20) {
            this.scenario7_rank = 5;
        } else if (scenario7_percent >= 15) {
            this.scenario7_rank = 4;
        } else if (scenario7_percent >= 10) {
            this.scenario7_rank = 3;
        } else if (scenario7_percent >= 5) {
            this.scenario7_rank = 2;
        } else if (scenario7_percent > 0) {
            this.scenario7_rank = 1;
        } else {
            this.scenario7_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * All-or-nothing at 100: 100 or more gives 5, and everything below gives 0. For example, 99
     * gives 0, and values above 100 are accepted without a cap.
     */
    public void setScenario8(Integer scenario8_percent) {
        this.scenario8_percent = scenario8_percent;
        if (scenario8_percent >= 100) {
            this.scenario8_rank = 5;
        } else {
            this.scenario8_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * Two scoring levels: 100 or more gives 5, 50 to 99 gives 3, and below 50 gives 0, so ranks 1,
     * 2 and 4 never occur here. For example, 75 gives 3.
     */
    public void setScenario9(Integer scenario9_percent) {
        this.scenario9_percent = scenario9_percent;
        if (scenario9_percent >= 100) {
            this.scenario9_rank = 5;
        } else if (scenario9_percent >= 50) {
            this.scenario9_rank = 3;
        } else {
            this.scenario9_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * Same all-or-nothing rule at 100 as scenario 8. For example, 150 still gives 5 because there
     * is no upper bound.
     */
    public void setScenario10(Integer scenario10_percent) {
        this.scenario10_percent = scenario10_percent;
        if (scenario10_percent >= 100) {
            this.scenario10_rank = 5;
        } else {
            this.scenario10_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * Same rule as scenario 4: any positive input gives 5, and zero or negative gives 0.
     */
    public void setScenario11(Integer scenario11_percent) {
        this.scenario11_percent = scenario11_percent;
        if (scenario11_percent > 0) {
            this.scenario11_rank = 5;
        } else {
            this.scenario11_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * Same positive-or-not rule as scenarios 4 and 11. For example, 2 gives 5 and -1 gives 0.
     */
    public void setScenario12(Integer scenario12_percent) {
        this.scenario12_percent = scenario12_percent;
        if (scenario12_percent > 0) {
            this.scenario12_rank = 5;
        } else {
            this.scenario12_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * 75 or more gives 5, 40 to 74 gives 3, and below 40 gives 0. For example, 74 falls short of
     * 75 but reaches 40, so it gets 3.
     */
    public void setScenario13(Integer scenario13_percent) {
        this.scenario13_percent = scenario13_percent;
        if (scenario13_percent >= 75) {
            this.scenario13_rank = 5;
        } else if (scenario13_percent >= 40) {
            this.scenario13_rank = 3;
        } else {
            this.scenario13_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * 50 or more gives 5, 30 to 49 gives 3, and below 30 gives 0. For example, 29 gives 0 and 30
     * gives 3.
     */
    public void setScenario14(Integer scenario14_percent) {
        this.scenario14_percent = scenario14_percent;
        if (scenario14_percent >= 50) {
            this.scenario14_rank = 5;
        } else if (scenario14_percent >= 30) {
            this.scenario14_rank = 3;
        } else {
            this.scenario14_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * An input of at least 1 gives 5. For an Integer this is the same cut as > 0, so 1 gives 5 and
     * 0 gives 0.
     */
    public void setScenario15(Integer scenario15_percent) {
        this.scenario15_percent = scenario15_percent;
        if (scenario15_percent >= 1) {
            this.scenario15_rank = 5;
        } else {
            this.scenario15_rank = 0;
        }
        sumRank();
        setChangesData();
    }

    /**
     * Takes the scenario 16 rank as given, with no banding and no range check, and leaves
     * scenario16_percent untouched. A null argument does not throw here because nothing unboxes
     * it; sumRank then counts it as 0.
     */
    public void setScenario16(Integer crank) {
        this.scenario16_rank = crank;
        sumRank();
        setChangesData();
    }
    /**
     * Direct rank for scenario 17. A value such as 7 is stored and added to the total as 7, since
     * nothing limits it to 0 to 5.
     */
    public void setScenario17(Integer crank) {
        this.scenario17_rank = crank;
        sumRank();
        setChangesData();
    }
    /**
     * Direct rank for scenario 18; the total and the stamp are refreshed exactly as in the banded
     * setters.
     */
    public void setScenario18(Integer crank) {
        this.scenario18_rank = crank;
        sumRank();
        setChangesData();
    }
    /**
     * Direct rank for scenario 19, stored without any check.
     */
    public void setScenario19(Integer crank) {
        this.scenario19_rank = crank;
        sumRank();
        setChangesData();
    }
    /**
     * Direct rank for scenario 20. Passing null clears this scenario's contribution to the total.
     */
    public void setScenario20(Integer crank) {
        this.scenario20_rank = crank;
        sumRank();
        setChangesData();
    }
    /**
     * Direct rank for scenario 21, stored as given.
     */
    public void setScenario21(Integer crank) {
        this.scenario21_rank = crank;
        sumRank();
        setChangesData();
    }
    /**
     * Direct rank for scenario 22, stored as given.
     */
    public void setScenario22(Integer crank) {
        this.scenario22_rank = crank;
        sumRank();
        setChangesData();
    }
    /**
     * Direct rank for scenario 23, the last of the directly ranked block that starts at scenario
     * 16.
     */
    public void setScenario23(Integer crank) {
        this.scenario23_rank = crank;
        sumRank();
        setChangesData();
    }

    /**
     * 5 or more gives 5, 1 to 4 gives 3, and 0 or below gives 0. The tests read the field just
     * assigned, which gives the same result as testing the argument, and a null still throws on
     * unboxing. For example, 2 gives 3.
     */
    public void setScenario24(Integer percent) {
        this.scenario24_percent = percent;
        if (scenario24_percent >= 5) {
            this.scenario24_rank = 5;
        } else if (scenario24_percent >= 1) {
            this.scenario24_rank = 3;
        } else {
            this.scenario24_rank = 0;
        }
        sumRank();
        setChangesData();
    }
    /**
     * Same bands as scenario 24. For example, 4 reaches 1 but not 5, so it gets 3.
     */
    public void setScenario25(Integer percent) {
        this.scenario25_percent = percent;
        if (scenario25_percent >= 5) {
            this.scenario25_rank = 5;
        } else if (scenario25_percent >= 1) {
            this.scenario25_rank = 3;
        } else {
            this.scenario25_rank = 0;
        }
        sumRank();
        setChangesData();
    }
    /**
     * An input of at least 1 gives the full 5, and anything lower gives 0.
     */
    public void setScenario26(Integer percent) {
        this.scenario26_percent = percent;
        if (scenario26_percent >= 1) {
            this.scenario26_rank = 5;
        } else {
            this.scenario26_rank = 0;
        }
        sumRank();
        setChangesData();
    }
    /**
     * Only 5 or more scores, giving 5. Unlike scenarios 24 and 25, inputs from 1 to 4 give 0 here,
     * so 4 gives 0.
     */
    public void setScenario27(Integer percent) {
        this.scenario27_percent = percent;
        if (scenario27_percent >= 5) {
            this.scenario27_rank = 5;
        } else {
            this.scenario27_rank = 0;
        }
        sumRank();
        setChangesData();
    }
    /**
     * Direct rank for scenario 28, with no banding and no change to its percentage field.
     */
    public void setScenario28(Integer crank) {
        this.scenario28_rank = crank;
        sumRank();
        setChangesData();
    }
    /**
     * Direct rank for scenario 29, stored as given.
     */
    public void setScenario29(Integer crank) {
        this.scenario29_rank = crank;
        sumRank();
        setChangesData();
    }
    /**
     * An input of at least 1 gives 5, and anything lower gives 0.
     */
    public void setScenario30(Integer percent) {
        this.scenario30_percent = percent;
        if (scenario30_percent >= 1) {
            this.scenario30_rank = 5;
        } else {
            this.scenario30_rank = 0;
        }
        sumRank();
        setChangesData();
    }
    /**
     * Same rule as scenario 30. For example, 1 gives 5 and 0 gives 0.
     */
    public void setScenario31(Integer percent) {
        this.scenario31_percent = percent;
        if (scenario31_percent >= 1) {
            this.scenario31_rank = 5;
        } else {
            this.scenario31_rank = 0;
        }
        sumRank();
        setChangesData();
    }
    /**
     * Direct rank for scenario 32. The parameter named rank shadows the total field inside this
     * method, so rank here means the argument; sumRank still writes the total field.
     */
    public void setScenario32(Integer rank) {
        this.scenario32_rank = rank;
        sumRank();
        setChangesData();
    }
    /**
     * Direct rank for scenario 33, with the same shadowing of the total field by the parameter.
     */
    public void setScenario33(Integer rank) {
        this.scenario33_rank = rank;
        sumRank();
        setChangesData();
    }

    /**
     * Adds all 33 scenario ranks, counting null as 0, and overwrites rank. It is public so that
     * callers who fill ranks through the plain setters can bring the total up to date. For
     * example, ranks of 3 for scenario 1, 3 for scenario 9 and 2 for scenario 16, with the rest
     * null, give 8. Ranks from the banded setters alone sum to at most 165 (33 × 5), but the
     * direct setters accept any value, and int addition wraps on overflow.
     */
    public void sumRank() {
        // Each term checks for null before unboxing, so a scenario that was never set adds 0
        // instead of throwing.
        this.rank = (scenario1_rank != null ? scenario1_rank : 0)
                + (scenario2_rank != null ? scenario2_rank : 0)
                + (scenario3_rank != null ? scenario3_rank : 0)
                + (scenario4_rank != null ? scenario4_rank : 0)
                + (scenario5_rank != null ? scenario5_rank : 0)
                + (scenario6_rank != null ? scenario6_rank : 0)
                + (scenario7_rank != null ? scenario7_rank : 0)
                + (scenario8_rank != null ? scenario8_rank : 0)
                + (scenario9_rank != null ? scenario9_rank : 0)
                + (scenario10_rank != null ? scenario10_rank : 0)
                + (scenario11_rank != null ? scenario11_rank : 0)
                + (scenario12_rank != null ? scenario12_rank : 0)
                + (scenario13_rank != null ? scenario13_rank : 0)
                + (scenario14_rank != null ? scenario14_rank : 0)
                + (scenario15_rank != null ? scenario15_rank : 0)
                + (scenario16_rank != null ? scenario16_rank : 0)
                + (scenario17_rank != null ? scenario17_rank : 0)
                + (scenario18_rank != null ? scenario18_rank : 0)
                + (scenario19_rank != null ? scenario19_rank : 0)
                + (scenario20_rank != null ? scenario20_rank : 0)
                + (scenario21_rank != null ? scenario21_rank : 0)
                + (scenario22_rank != null ? scenario22_rank : 0)
                + (scenario23_rank != null ? scenario23_rank : 0)
                + (scenario24_rank != null ? scenario24_rank : 0)
                + (scenario25_rank != null ? scenario25_rank : 0)
                + (scenario26_rank != null ? scenario26_rank : 0)
                + (scenario27_rank != null ? scenario27_rank : 0)
                + (scenario28_rank != null ? scenario28_rank : 0)
                + (scenario29_rank != null ? scenario29_rank : 0)
                + (scenario30_rank != null ? scenario30_rank : 0)
                + (scenario31_rank != null ? scenario31_rank : 0)
                + (scenario32_rank != null ? scenario32_rank : 0)
                + (scenario33_rank != null ? scenario33_rank : 0);
    }

    /**
     * Stamps who made the last scored change, when, and for which period. The setScenarioN methods
     * are its only callers, so the plain field setters leave the stamp as it was.
     */
    private void setChangesData() {
        // User name taken from the configuration held by service.
        changeUser = service.getConfig().getUserDB();
        // Current instant from the system clock.
        changeDate = Timestamp.from(Instant.now());
        // The period start currently selected in FXMLMainFormController becomes midnight at the
        // start of that day in the JVM's default time zone. The stored instant therefore depends
        // on the zone of the machine running the code.
        fromdate = Date.from(FXMLMainFormController.getPeriodFrom().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        // Same conversion for the period end. The result is midnight at the start of the end day,
        // not its close, so the end day itself begins at that instant.
        todate = Date.from(FXMLMainFormController.getPeriodTo().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Returns the linked client record, or null after the no-argument constructor.
     */
    public Mainrec getMainrec() {
        return mainrec;
    }

    /**
     * Replaces the linked client without touching ranks or the stamp, and does not affect equals
     * or hashCode.
     */
    public void setMainrec(Mainrec mainrec) {
        this.mainrec = mainrec;
    }

    /**
     * Sets the client key only; no rank or stamp changes follow.
     */
    public void setIdclient(int idclient) {
        this.idclient = idclient;
    }

    /**
     * Assigns the percentage only: no banding, no sumRank and no change stamp. scenario1_rank and
     * rank keep their old values until setScenario1 or sumRank runs.
     */
    public void setScenario1_percent(Integer scenario1_percent) {
        this.scenario1_percent = scenario1_percent;
    }

    /**
     * Assigns the rank only. Call sumRank afterwards, or rank will not reflect it.
     */
    public void setScenario1_rank(Integer scenario1_rank) {
        this.scenario1_rank = scenario1_rank;
    }

    /**
     * Percentage only. Unlike setScenario2, this does not throw on null because no comparison
     * unboxes the value.
     */
    public void setScenario2_percent(Integer scenario2_percent) {
        this.scenario2_percent = scenario2_percent;
    }

    public void setScenario2_rank(Integer scenario2_rank) {
        this.scenario2_rank = scenario2_rank;
    }

    public void setScenario3_percent(Integer scenario3_percent) {
        this.scenario3_percent = scenario3_percent;
    }

    /**
     * Rank only. After several such calls, one sumRank call brings the total up to date.
     */
    public void setScenario3_rank(Integer scenario3_rank) {
        this.scenario3_rank = scenario3_rank;
    }

    public void setScenario4_percent(Integer scenario4_percent) {
        this.scenario4_percent = scenario4_percent;
    }

    public void setScenario4_rank(Integer scenario4_rank) {
        this.scenario4_rank = scenario4_rank;
    }

    public void setScenario5_percent(Integer scenario5_percent) {
        this.scenario5_percent = scenario5_percent;
    }

    public void setScenario5_rank(Integer scenario5_rank) {
        this.scenario5_rank = scenario5_rank;
    }

    public void setScenario6_percent(Integer scenario6_percent) {
        this.scenario6_percent = scenario6_percent;
    }

    public void setScenario6_rank(Integer scenario6_rank) {
        this.scenario6_rank = scenario6_rank;
    }

    public void setScenario7_percent(Integer scenario7_percent) {
        this.scenario7_percent = scenario7_percent;
    }

    public void setScenario7_rank(Integer scenario7_rank) {
        this.scenario7_rank = scenario7_rank;
    }

    public void setScenario8_percent(Integer scenario8_percent) {
        this.scenario8_percent = scenario8_percent;
    }

    public void setScenario8_rank(Integer scenario8_rank) {
        this.scenario8_rank = scenario8_rank;
    }

    public void setScenario9_percent(Integer scenario9_percent) {
        this.scenario9_percent = scenario9_percent;
    }

    public void setScenario9_rank(Integer scenario9_rank) {
        this.scenario9_rank = scenario9_rank;
    }

    public void setScenario10_percent(Integer scenario10_percent) {
        this.scenario10_percent = scenario10_percent;
    }

    public void setScenario10_rank(Integer scenario10_rank) {
        this.scenario10_rank = scenario10_rank;
    }

    public void setScenario11_percent(Integer scenario11_percent) {
        this.scenario11_percent = scenario11_percent;
    }

    public void setScenario11_rank(Integer scenario11_rank) {
        this.scenario11_rank = scenario11_rank;
    }

    public void setScenario12_percent(Integer scenario12_percent) {
        this.scenario12_percent = scenario12_percent;
    }

    public void setScenario12_rank(Integer scenario12_rank) {
        this.scenario12_rank = scenario12_rank;
    }

    public void setScenario13_percent(Integer scenario13_percent) {
        this.scenario13_percent = scenario13_percent;
    }

    public void setScenario13_rank(Integer scenario13_rank) {
        this.scenario13_rank = scenario13_rank;
    }

    public void setScenario14_percent(Integer scenario14_percent) {
        this.scenario14_percent = scenario14_percent;
    }

    public void setScenario14_rank(Integer scenario14_rank) {
        this.scenario14_rank = scenario14_rank;
    }

    public void setScenario15_percent(Integer scenario15_percent) {
        this.scenario15_percent = scenario15_percent;
    }

    public void setScenario15_rank(Integer scenario15_rank) {
        this.scenario15_rank = scenario15_rank;
    }

    /**
     * Only writer of scenario16_percent, since setScenario16 takes a rank instead of a percentage.
     */
    public void setScenario16_percent(Integer scenario16_percent) {
        this.scenario16_percent = scenario16_percent;
    }

    /**
     * Same effect on scenario16_rank as setScenario16, minus the total refresh and the stamp.
     */
    public void setScenario16_rank(Integer scenario16_rank) {
        this.scenario16_rank = scenario16_rank;
    }

    /**
     * Only writer of scenario17_percent; the same holds for the percentage setters of scenarios 18
     * to 23.
     */
    public void setScenario17_percent(Integer scenario17_percent) {
        this.scenario17_percent = scenario17_percent;
    }

    public void setScenario17_rank(Integer scenario17_rank) {
        this.scenario17_rank = scenario17_rank;
    }

    public void setScenario18_percent(Integer scenario18_percent) {
        this.scenario18_percent = scenario18_percent;
    }

    public void setScenario18_rank(Integer scenario18_rank) {
        this.scenario18_rank = scenario18_rank;
    }

    public void setScenario19_percent(Integer scenario19_percent) {
        this.scenario19_percent = scenario19_percent;
    }

    public void setScenario19_rank(Integer scenario19_rank) {
        this.scenario19_rank = scenario19_rank;
    }

    public void setScenario20_percent(Integer scenario20_percent) {
        this.scenario20_percent = scenario20_percent;
    }

    public void setScenario20_rank(Integer scenario20_rank) {
        this.scenario20_rank = scenario20_rank;
    }

    public void setScenario21_percent(Integer scenario21_percent) {
        this.scenario21_percent = scenario21_percent;
    }

    public void setScenario21_rank(Integer scenario21_rank) {
        this.scenario21_rank = scenario21_rank;
    }

    public void setScenario22_percent(Integer scenario22_percent) {
        this.scenario22_percent = scenario22_percent;
    }

    public void setScenario22_rank(Integer scenario22_rank) {
        this.scenario22_rank = scenario22_rank;
    }

    public void setScenario23_percent(Integer scenario23_percent) {
        this.scenario23_percent = scenario23_percent;
    }

    public void setScenario23_rank(Integer scenario23_rank) {
        this.scenario23_rank = scenario23_rank;
    }

    public void setScenario24_percent(Integer scenario24_percent) {
        this.scenario24_percent = scenario24_percent;
    }

    public void setScenario24_rank(Integer scenario24_rank) {
        this.scenario24_rank = scenario24_rank;
    }

    public void setScenario25_percent(Integer scenario25_percent) {
        this.scenario25_percent = scenario25_percent;
    }

    public void setScenario25_rank(Integer scenario25_rank) {
        this.scenario25_rank = scenario25_rank;
    }

    public void setScenario26_percent(Integer scenario26_percent) {
        this.scenario26_percent = scenario26_percent;
    }

    public void setScenario26_rank(Integer scenario26_rank) {
        this.scenario26_rank = scenario26_rank;
    }

    public void setScenario27_percent(Integer scenario27_percent) {
        this.scenario27_percent = scenario27_percent;
    }

    public void setScenario27_rank(Integer scenario27_rank) {
        this.scenario27_rank = scenario27_rank;
    }

    /**
     * Only writer of scenario28_percent, because setScenario28 takes a rank.
     */
    public void setScenario28_percent(Integer scenario28_percent) {
        this.scenario28_percent = scenario28_percent;
    }

    public void setScenario28_rank(Integer scenario28_rank) {
        this.scenario28_rank = scenario28_rank;
    }

    /**
     * Only writer of scenario29_percent, because setScenario29 takes a rank.
     */
    public void setScenario29_percent(Integer scenario29_percent) {
        this.scenario29_percent = scenario29_percent;
    }

    public void setScenario29_rank(Integer scenario29_rank) {
        this.scenario29_rank = scenario29_rank;
    }

    public void setScenario30_percent(Integer scenario30_percent) {
        this.scenario30_percent = scenario30_percent;
    }

    public void setScenario30_rank(Integer scenario30_rank) {
        this.scenario30_rank = scenario30_rank;
    }

    public void setScenario31_percent(Integer scenario31_percent) {
        this.scenario31_percent = scenario31_percent;
    }

    public void setScenario31_rank(Integer scenario31_rank) {
        this.scenario31_rank = scenario31_rank;
    }

    /**
     * Rank only; scenario 32 has no percentage field to set.
     */
    public void setScenario32_rank(Integer scenario32_rank) {
        this.scenario32_rank = scenario32_rank;
    }
    /**
     * Rank only for scenario 33; call sumRank afterwards to include it in the total.
     */
    public void setScenario33_rank(Integer scenario33_rank) {
        this.scenario33_rank = scenario33_rank;
    }

    /**
     * Overrides the total directly. The next setScenarioN call or sumRank call replaces this value
     * with the recomputed sum.
     */
    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * Any value set here is replaced by setChangesData on the next setScenarioN call.
     */
    public void setFromdate(Date fromdate) {
        this.fromdate = fromdate;
    }

    /**
     * As with fromdate, the next scoring call replaces this value.
     */
    public void setTodate(Date todate) {
        this.todate = todate;
    }

    /**
     * Sets the stamp time directly; the next setScenarioN call overwrites it with the current
     * time.
     */
    public void setChangeDate(Timestamp changeDate) {
        this.changeDate = changeDate;
    }

    /**
     * Sets the user directly; the next setScenarioN call overwrites it from the configuration.
     */
    public void setChangeUser(String changeUser) {
        this.changeUser = changeUser;
    }

    /**
     * Lists every field in declaration order, including mainrec through its own toString.
     */
    @Override
    public String toString() {
        // String concatenation prints unset Integer fields as "null", and the Date fields use
        // Date's toString in the default time zone. Scenarios 32 and 33 print only their ranks.
        return "Ranks(mainrec=" + this.getMainrec() + ", idclient=" + this.getIdclient()
                + ", scenario1_percent=" + this.getScenario1_percent() + ", scenario1_rank=" + this.getScenario1_rank()
                + ", scenario2_percent=" + this.getScenario2_percent() + ", scenario2_rank=" + this.getScenario2_rank()
                + ", scenario3_percent=" + this.getScenario3_percent() + ", scenario3_rank=" + this.getScenario3_rank()
                + ", scenario4_percent=" + this.getScenario4_percent() + ", scenario4_rank=" + this.getScenario4_rank()
                + ", scenario5_percent=" + this.getScenario5_percent() + ", scenario5_rank=" + this.getScenario5_rank()
                + ", scenario6_percent=" + this.getScenario6_percent() + ", scenario6_rank=" + this.getScenario6_rank()
                + ", scenario7_percent=" + this.getScenario7_percent() + ", scenario7_rank=" + this.getScenario7_rank()
                + ", scenario8_percent=" + this.getScenario8_percent() + ", scenario8_rank=" + this.getScenario8_rank()
                + ", scenario9_percent=" + this.getScenario9_percent() + ", scenario9_rank=" + this.getScenario9_rank()
                + ", scenario10_percent=" + this.getScenario10_percent() + ", scenario10_rank=" + this.getScenario10_rank()
                + ", scenario11_percent=" + this.getScenario11_percent() + ", scenario11_rank=" + this.getScenario11_rank()
                + ", scenario12_percent=" + this.getScenario12_percent() + ", scenario12_rank=" + this.getScenario12_rank()
                + ", scenario13_percent=" + this.getScenario13_percent() + ", scenario13_rank=" + this.getScenario13_rank()
                + ", scenario14_percent=" + this.getScenario14_percent() + ", scenario14_rank=" + this.getScenario14_rank()
                + ", scenario15_percent=" + this.getScenario15_percent() + ", scenario15_rank=" + this.getScenario15_rank()
                + ", scenario16_percent=" + this.getScenario16_percent() + ", scenario16_rank=" + this.getScenario16_rank()
                + ", scenario17_percent=" + this.getScenario17_percent() + ", scenario17_rank=" + this.getScenario17_rank()
                + ", scenario18_percent=" + this.getScenario18_percent() + ", scenario18_rank=" + this.getScenario18_rank()
                + ", scenario19_percent=" + this.getScenario19_percent() + ", scenario19_rank=" + this.getScenario19_rank()
                + ", scenario20_percent=" + this.getScenario20_percent() + ", scenario20_rank=" + this.getScenario20_rank()
                + ", scenario21_percent=" + this.getScenario21_percent() + ", scenario21_rank=" + this.getScenario21_rank()
                + ", scenario22_percent=" + this.getScenario22_percent() + ", scenario22_rank=" + this.getScenario22_rank()
                + ", scenario23_percent=" + this.getScenario23_percent() + ", scenario23_rank=" + this.getScenario23_rank()
                + ", scenario24_percent=" + this.getScenario24_percent() + ", scenario24_rank=" + this.getScenario24_rank()
                + ", scenario25_percent=" + this.getScenario25_percent() + ", scenario25_rank=" + this.getScenario25_rank()
                + ", scenario26_percent=" + this.getScenario26_percent() + ", scenario26_rank=" + this.getScenario26_rank()
                + ", scenario27_percent=" + this.getScenario27_percent() + ", scenario27_rank=" + this.getScenario27_rank()
                + ", scenario28_percent=" + this.getScenario28_percent() + ", scenario28_rank=" + this.getScenario28_rank()
                + ", scenario29_percent=" + this.getScenario29_percent() + ", scenario29_rank=" + this.getScenario29_rank()
                + ", scenario30_percent=" + this.getScenario30_percent() + ", scenario30_rank=" + this.getScenario30_rank()
                + ", scenario31_percent=" + this.getScenario31_percent() + ", scenario31_rank=" + this.getScenario31_rank()
                + ", scenario32_rank=" + this.getScenario32_rank()
                + ", scenario33_rank=" + this.getScenario33_rank()
                + ", rank=" + this.getRank() + ", fromdate=" + this.getFromdate() 
                + ", todate=" + this.getTodate() + ", changeDate=" + this.getChangeDate() 
                + ", changeUser=" + this.getChangeUser() + ")";
    }

    /**
     * No-argument constructor: mainrec stays null, rank is 0, idclient is 0, and every other field
     * is null, for callers that fill the object field by field.
     */
    public Ranks() {
    }

    /**
     * Value equality over idclient, every percentage and rank field, the total, both period dates,
     * changeDate and changeUser. mainrec is not compared, so records linked to different Mainrec
     * objects but holding equal fields are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Rejects null and non-Ranks objects in one test, because instanceof is false for null.
        if (!(o instanceof Ranks)) {
            return false;
        }
        final Ranks other = (Ranks) o;
        // Asks the other object whether it accepts this one, so a subclass that overrides canEqual
        // can refuse equality with a plain Ranks and keep equals symmetric.
        if (!other.canEqual((Object) this)) {
            return false;
        }
        // Primitive comparison, so the int key needs no null handling.
        if (this.getIdclient() != other.getIdclient()) {
            return false;
        }
        final Object this$scenario1_percent = this.getScenario1_percent();
        final Object other$scenario1_percent = other.getScenario1_percent();
        // Null-safe comparison: two nulls count as equal, a single null as unequal, and otherwise
        // Integer.equals compares the values. Every field check below follows this pattern.
        if (this$scenario1_percent == null ? other$scenario1_percent != null : !this$scenario1_percent.equals(other$scenario1_percent)) {
            return false;
        }
        final Object this$scenario1_rank = this.getScenario1_rank();
        final Object other$scenario1_rank = other.getScenario1_rank();
        if (this$scenario1_rank == null ? other$scenario1_rank != null : !this$scenario1_rank.equals(other$scenario1_rank)) {
            return false;
        }
        final Object this$scenario2_percent = this.getScenario2_percent();
        final Object other$scenario2_percent = other.getScenario2_percent();
        if (this$scenario2_percent == null ? other$scenario2_percent != null : !this$scenario2_percent.equals(other$scenario2_percent)) {
            return false;
        }
        final Object this$scenario2_rank = this.getScenario2_rank();
        final Object other$scenario2_rank = other.getScenario2_rank();
        if (this$scenario2_rank == null ? other$scenario2_rank != null : !this$scenario2_rank.equals(other$scenario2_rank)) {
            return false;
        }
        final Object this$scenario3_percent = this.getScenario3_percent();
        final Object other$scenario3_percent = other.getScenario3_percent();
        if (this$scenario3_percent == null ? other$scenario3_percent != null : !this$scenario3_percent.equals(other$scenario3_percent)) {
            return false;
        }
        final Object this$scenario3_rank = this.getScenario3_rank();
        final Object other$scenario3_rank = other.getScenario3_rank();
        if (this$scenario3_rank == null ? other$scenario3_rank != null : !this$scenario3_rank.equals(other$scenario3_rank)) {
            return false;
        }
        final Object this$scenario4_percent = this.getScenario4_percent();
        final Object other$scenario4_percent = other.getScenario4_percent();
        if (this$scenario4_percent == null ? other$scenario4_percent != null : !this$scenario4_percent.equals(other$scenario4_percent)) {
            return false;
        }
        final Object this$scenario4_rank = this.getScenario4_rank();
        final Object other$scenario4_rank = other.getScenario4_rank();
        if (this$scenario4_rank == null ? other$scenario4_rank != null : !this$scenario4_rank.equals(other$scenario4_rank)) {
            return false;
        }
        final Object this$scenario5_percent = this.getScenario5_percent();
        final Object other$scenario5_percent = other.getScenario5_percent();
        if (this$scenario5_percent == null ? other$scenario5_percent != null : !this$scenario5_percent.equals(other$scenario5_percent)) {
            return false;
        }
        final Object this$scenario5_rank = this.getScenario5_rank();
        final Object other$scenario5_rank = other.getScenario5_rank();
        if (this$scenario5_rank == null ? other$scenario5_rank != null : !this$scenario5_rank.equals(other$scenario5_rank)) {
            return false;
        }
        final Object this$scenario6_percent = this.getScenario6_percent();
        final Object other$scenario6_percent = other.getScenario6_percent();
        if (this$scenario6_percent == null ? other$scenario6_percent != null : !this$scenario6_percent.equals(other$scenario6_percent)) {
            return false;
        }
        final Object this$scenario6_rank = this.getScenario6_rank();
        final Object other$scenario6_rank = other.getScenario6_rank();
        if (this$scenario6_rank == null ? other$scenario6_rank != null : !this$scenario6_rank.equals(other$scenario6_rank)) {
            return false;
        }
        final Object this$scenario7_percent = this.getScenario7_percent();
        final Object other$scenario7_percent = other.getScenario7_percent();
        if (this$scenario7_percent == null ? other$scenario7_percent != null : !this$scenario7_percent.equals(other$scenario7_percent)) {
            return false;
        }
        final Object this$scenario7_rank = this.getScenario7_rank();
        final Object other$scenario7_rank = other.getScenario7_rank();
        if (this$scenario7_rank == null ? other$scenario7_rank != null : !this$scenario7_rank.equals(other$scenario7_rank)) {
            return false;
        }
        final Object this$scenario8_percent = this.getScenario8_percent();
        final Object other$scenario8_percent = other.getScenario8_percent();
        if (this$scenario8_percent == null ? other$scenario8_percent != null : !this$scenario8_percent.equals(other$scenario8_percent)) {
            return false;
        }
        final Object this$scenario8_rank = this.getScenario8_rank();
        final Object other$scenario8_rank = other.getScenario8_rank();
        if (this$scenario8_rank == null ? other$scenario8_rank != null : !this$scenario8_rank.equals(other$scenario8_rank)) {
            return false;
        }
        final Object this$scenario9_percent = this.getScenario9_percent();
        final Object other$scenario9_percent = other.getScenario9_percent();
        if (this$scenario9_percent == null ? other$scenario9_percent != null : !this$scenario9_percent.equals(other$scenario9_percent)) {
            return false;
        }
        final Object this$scenario9_rank = this.getScenario9_rank();
        final Object other$scenario9_rank = other.getScenario9_rank();
        if (this$scenario9_rank == null ? other$scenario9_rank != null : !this$scenario9_rank.equals(other$scenario9_rank)) {
            return false;
        }
        final Object this$scenario10_percent = this.getScenario10_percent();
        final Object other$scenario10_percent = other.getScenario10_percent();
        if (this$scenario10_percent == null ? other$scenario10_percent != null : !this$scenario10_percent.equals(other$scenario10_percent)) {
            return false;
        }
        final Object this$scenario10_rank = this.getScenario10_rank();
        final Object other$scenario10_rank = other.getScenario10_rank();
        if (this$scenario10_rank == null ? other$scenario10_rank != null : !this$scenario10_rank.equals(other$scenario10_rank)) {
            return false;
        }
        final Object this$scenario11_percent = this.getScenario11_percent();
        final Object other$scenario11_percent = other.getScenario11_percent();
        if (this$scenario11_percent == null ? other$scenario11_percent != null : !this$scenario11_percent.equals(other$scenario11_percent)) {
            return false;
        }
        final Object this$scenario11_rank = this.getScenario11_rank();
        final Object other$scenario11_rank = other.getScenario11_rank();
        if (this$scenario11_rank == null ? other$scenario11_rank != null : !this$scenario11_rank.equals(other$scenario11_rank)) {
            return false;
        }
        final Object this$scenario12_percent = this.getScenario12_percent();
        final Object other$scenario12_percent = other.getScenario12_percent();
        if (this$scenario12_percent == null ? other$scenario12_percent != null : !this$scenario12_percent.equals(other$scenario12_percent)) {
            return false;
        }
        final Object this$scenario12_rank = this.getScenario12_rank();
        final Object other$scenario12_rank = other.getScenario12_rank();
        if (this$scenario12_rank == null ? other$scenario12_rank != null : !this$scenario12_rank.equals(other$scenario12_rank)) {
            return false;
        }
        final Object this$scenario13_percent = this.getScenario13_percent();
        final Object other$scenario13_percent = other.getScenario13_percent();
        if (this$scenario13_percent == null ? other$scenario13_percent != null : !this$scenario13_percent.equals(other$scenario13_percent)) {
            return false;
        }
        final Object this$scenario13_rank = this.getScenario13_rank();
        final Object other$scenario13_rank = other.getScenario13_rank();
        if (this$scenario13_rank == null ? other$scenario13_rank != null : !this$scenario13_rank.equals(other$scenario13_rank)) {
            return false;
        }
        final Object this$scenario14_percent = this.getScenario14_percent();
        final Object other$scenario14_percent = other.getScenario14_percent();
        if (this$scenario14_percent == null ? other$scenario14_percent != null : !this$scenario14_percent.equals(other$scenario14_percent)) {
            return false;
        }
        final Object this$scenario14_rank = this.getScenario14_rank();
        final Object other$scenario14_rank = other.getScenario14_rank();
        if (this$scenario14_rank == null ? other$scenario14_rank != null : !this$scenario14_rank.equals(other$scenario14_rank)) {
            return false;
        }
        final Object this$scenario15_percent = this.getScenario15_percent();
        final Object other$scenario15_percent = other.getScenario15_percent();
        if (this$scenario15_percent == null ? other$scenario15_percent != null : !this$scenario15_percent.equals(other$scenario15_percent)) {
            return false;
        }
        final Object this$scenario15_rank = this.getScenario15_rank();
        final Object other$scenario15_rank = other.getScenario15_rank();
        if (this$scenario15_rank == null ? other$scenario15_rank != null : !this$scenario15_rank.equals(other$scenario15_rank)) {
            return false;
        }
        // The percentage fields of scenarios 16 to 23 take part in the comparison even though only
        // the plain setters write them.
        final Object this$scenario16_percent = this.getScenario16_percent();
        final Object other$scenario16_percent = other.getScenario16_percent();
        if (this$scenario16_percent == null ? other$scenario16_percent != null : !this$scenario16_percent.equals(other$scenario16_percent)) {
            return false;
        }
        final Object this$scenario16_rank = this.getScenario16_rank();
        final Object other$scenario16_rank = other.getScenario16_rank();
        if (this$scenario16_rank == null ? other$scenario16_rank != null : !this$scenario16_rank.equals(other$scenario16_rank)) {
            return false;
        }
        final Object this$scenario17_percent = this.getScenario17_percent();
        final Object other$scenario17_percent = other.getScenario17_percent();
        if (this$scenario17_percent == null ? other$scenario17_percent != null : !this$scenario17_percent.equals(other$scenario17_percent)) {
            return false;
        }
        final Object this$scenario17_rank = this.getScenario17_rank();
        final Object other$scenario17_rank = other.getScenario17_rank();
        if (this$scenario17_rank == null ? other$scenario17_rank != null : !this$scenario17_rank.equals(other$scenario17_rank)) {
            return false;
        }
        final Object this$scenario18_percent = this.getScenario18_percent();
        final Object other$scenario18_percent = other.getScenario18_percent();
        if (this$scenario18_percent == null ? other$scenario18_percent != null : !this$scenario18_percent.equals(other$scenario18_percent)) {
            return false;
        }
        final Object this$scenario18_rank = this.getScenario18_rank();
        final Object other$scenario18_rank = other.getScenario18_rank();
        if (this$scenario18_rank == null ? other$scenario18_rank != null : !this$scenario18_rank.equals(other$scenario18_rank)) {
            return false;
        }
        final Object this$scenario19_percent = this.getScenario19_percent();
        final Object other$scenario19_percent = other.getScenario19_percent();
        if (this$scenario19_percent == null ? other$scenario19_percent != null : !this$scenario19_percent.equals(other$scenario19_percent)) {
            return false;
        }
        final Object this$scenario19_rank = this.getScenario19_rank();
        final Object other$scenario19_rank = other.getScenario19_rank();
        if (this$scenario19_rank == null ? other$scenario19_rank != null : !this$scenario19_rank.equals(other$scenario19_rank)) {
            return false;
        }
        final Object this$scenario20_percent = this.getScenario20_percent();
        final Object other$scenario20_percent = other.getScenario20_percent();
        if (this$scenario20_percent == null ? other$scenario20_percent != null : !this$scenario20_percent.equals(other$scenario20_percent)) {
            return false;
        }
        final Object this$scenario20_rank = this.getScenario20_rank();
        final Object other$scenario20_rank = other.getScenario20_rank();
        if (this$scenario20_rank == null ? other$scenario20_rank != null : !this$scenario20_rank.equals(other$scenario20_rank)) {
            return false;
        }
        final Object this$scenario21_percent = this.getScenario21_percent();
        final Object other$scenario21_percent = other.getScenario21_percent();
        if (this$scenario21_percent == null ? other$scenario21_percent != null : !this$scenario21_percent.equals(other$scenario21_percent)) {
            return false;
        }
        final Object this$scenario21_rank = this.getScenario21_rank();
        final Object other$scenario21_rank = other.getScenario21_rank();
        if (this$scenario21_rank == null ? other$scenario21_rank != null : !this$scenario21_rank.equals(other$scenario21_rank)) {
            return false;
        }
        final Object this$scenario22_percent = this.getScenario22_percent();
        final Object other$scenario22_percent = other.getScenario22_percent();
        if (this$scenario22_percent == null ? other$scenario22_percent != null : !this$scenario22_percent.equals(other$scenario22_percent)) {
            return false;
        }
        final Object this$scenario22_rank = this.getScenario22_rank();
        final Object other$scenario22_rank = other.getScenario22_rank();
        if (this$scenario22_rank == null ? other$scenario22_rank != null : !this$scenario22_rank.equals(other$scenario22_rank)) {
            return false;
        }
        final Object this$scenario23_percent = this.getScenario23_percent();
        final Object other$scenario23_percent = other.getScenario23_percent();
        if (this$scenario23_percent == null ? other$scenario23_percent != null : !this$scenario23_percent.equals(other$scenario23_percent)) {
            return false;
        }
        final Object this$scenario23_rank = this.getScenario23_rank();
        final Object other$scenario23_rank = other.getScenario23_rank();
        if (this$scenario23_rank == null ? other$scenario23_rank != null : !this$scenario23_rank.equals(other$scenario23_rank)) {
            return false;
        }
        final Object this$scenario24_percent = this.getScenario24_percent();
        final Object other$scenario24_percent = other.getScenario24_percent();
        if (this$scenario24_percent == null ? other$scenario24_percent != null : !this$scenario24_percent.equals(other$scenario24_percent)) {
            return false;
        }
        final Object this$scenario24_rank = this.getScenario24_rank();
        final Object other$scenario24_rank = other.getScenario24_rank();
        if (this$scenario24_rank == null ? other$scenario24_rank != null : !this$scenario24_rank.equals(other$scenario24_rank)) {
            return false;
        }
        final Object this$scenario25_percent = this.getScenario25_percent();
        final Object other$scenario25_percent = other.getScenario25_percent();
        if (this$scenario25_percent == null ? other$scenario25_percent != null : !this$scenario25_percent.equals(other$scenario25_percent)) {
            return false;
        }
        final Object this$scenario25_rank = this.getScenario25_rank();
        final Object other$scenario25_rank = other.getScenario25_rank();
        if (this$scenario25_rank == null ? other$scenario25_rank != null : !this$scenario25_rank.equals(other$scenario25_rank)) {
            return false;
        }
        final Object this$scenario26_percent = this.getScenario26_percent();
        final Object other$scenario26_percent = other.getScenario26_percent();
        if (this$scenario26_percent == null ? other$scenario26_percent != null : !this$scenario26_percent.equals(other$scenario26_percent)) {
            return false;
        }
        final Object this$scenario26_rank = this.getScenario26_rank();
        final Object other$scenario26_rank = other.getScenario26_rank();
        if (this$scenario26_rank == null ? other$scenario26_rank != null : !this$scenario26_rank.equals(other$scenario26_rank)) {
            return false;
        }
        final Object this$scenario27_percent = this.getScenario27_percent();
        final Object other$scenario27_percent = other.getScenario27_percent();
        if (this$scenario27_percent == null ? other$scenario27_percent != null : !this$scenario27_percent.equals(other$scenario27_percent)) {
            return false;
        }
        final Object this$scenario27_rank = this.getScenario27_rank();
        final Object other$scenario27_rank = other.getScenario27_rank();
        if (this$scenario27_rank == null ? other$scenario27_rank != null : !this$scenario27_rank.equals(other$scenario27_rank)) {
            return false;
        }
        final Object this$scenario28_percent = this.getScenario28_percent();
        final Object other$scenario28_percent = other.getScenario28_percent();
        if (this$scenario28_percent == null ? other$scenario28_percent != null : !this$scenario28_percent.equals(other$scenario28_percent)) {
            return false;
        }
        final Object this$scenario28_rank = this.getScenario28_rank();
        final Object other$scenario28_rank = other.getScenario28_rank();
        if (this$scenario28_rank == null ? other$scenario28_rank != null : !this$scenario28_rank.equals(other$scenario28_rank)) {
            return false;
        }
        final Object this$scenario29_percent = this.getScenario29_percent();
        final Object other$scenario29_percent = other.getScenario29_percent();
        if (this$scenario29_percent == null ? other$scenario29_percent != null : !this$scenario29_percent.equals(other$scenario29_percent)) {
            return false;
        }
        final Object this$scenario29_rank = this.getScenario29_rank();
        final Object other$scenario29_rank = other.getScenario29_rank();
        if (this$scenario29_rank == null ? other$scenario29_rank != null : !this$scenario29_rank.equals(other$scenario29_rank)) {
            return false;
        }
        final Object this$scenario30_percent = this.getScenario30_percent();
        final Object other$scenario30_percent = other.getScenario30_percent();
        if (this$scenario30_percent == null ? other$scenario30_percent != null : !this$scenario30_percent.equals(other$scenario30_percent)) {
            return false;
        }
        final Object this$scenario30_rank = this.getScenario30_rank();
        final Object other$scenario30_rank = other.getScenario30_rank();
        if (this$scenario30_rank == null ? other$scenario30_rank != null : !this$scenario30_rank.equals(other$scenario30_rank)) {
            return false;
        }
        final Object this$scenario31_percent = this.getScenario31_percent();
        final Object other$scenario31_percent = other.getScenario31_percent();
        if (this$scenario31_percent == null ? other$scenario31_percent != null : !this$scenario31_percent.equals(other$scenario31_percent)) {
            return false;
        }
        final Object this$scenario31_rank = this.getScenario31_rank();
        final Object other$scenario31_rank = other.getScenario31_rank();
        if (this$scenario31_rank == null ? other$scenario31_rank != null : !this$scenario31_rank.equals(other$scenario31_rank)) {
            return false;
        }
        final Object this$scenario32_rank = this.getScenario32_rank();
        final Object other$scenario32_rank = other.getScenario32_rank();
        if (this$scenario32_rank == null ? other$scenario32_rank != null : !this$scenario32_rank.equals(other$scenario32_rank)) {
            return false;
        }
        final Object this$scenario33_rank = this.getScenario33_rank();
        final Object other$scenario33_rank = other.getScenario33_rank();
        if (this$scenario33_rank == null ? other$scenario33_rank != null : !this$scenario33_rank.equals(other$scenario33_rank)) {
            return false;
        }
        // The total is compared too. Two records with the same ranks but a total that was never
        // refreshed by sumRank after plain setter calls are unequal.
        final Object this$rank = this.getRank();
        final Object other$rank = other.getRank();
        if (this$rank == null ? other$rank != null : !this$rank.equals(other$rank)) {
            return false;
        }
        // Date.equals compares millisecond instants, so the same calendar day converted in
        // different time zones compares unequal.
        final Object this$fromdate = this.getFromdate();
        final Object other$fromdate = other.getFromdate();
        if (this$fromdate == null ? other$fromdate != null : !this$fromdate.equals(other$fromdate)) {
            return false;
        }
        final Object this$todate = this.getTodate();
        final Object other$todate = other.getTodate();
        if (this$todate == null ? other$todate != null : !this$todate.equals(other$todate)) {
            return false;
        }
        // changeDate carries the moment of the last setScenarioN call. Records scored with
        // identical inputs at different times are therefore unequal.
        final Object this$changeDate = this.getChangeDate();
        final Object other$changeDate = other.getChangeDate();
        if (this$changeDate == null ? other$changeDate != null : !this$changeDate.equals(other$changeDate)) {
            return false;
        }
        // The user name is the last field compared; reaching this point means every field matched.
        final Object this$changeUser = this.getChangeUser();
        final Object other$changeUser = other.getChangeUser();
        if (this$changeUser == null ? other$changeUser != null : !this$changeUser.equals(other$changeUser)) {
            return false;
        }
        return true;
    }

    /**
     * Lets subclasses narrow equality. A subclass that overrides equals should override this as
     * well, so that both directions of a comparison agree.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof Ranks;
    }

    /**
     * Combines the same fields as equals, in the same order, so equal objects produce equal
     * hashes; mainrec is left out here too.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running value by 59 and adds the field's hash, using 43 for
        // null. For example, idclient 7 gives 1*59+7 = 66, then a null scenario1_percent gives
        // 66*59+43 = 3937. int arithmetic wraps silently on overflow.
        final int PRIME = 59;
        int result = 1;
        // The int key is added as is, which is its own hash.
        result = result * PRIME + this.getIdclient();
        final Object $scenario1_percent = this.getScenario1_percent();
        // Integer.hashCode is the boxed value itself, so a percentage of 12 adds 12.
        result = result * PRIME + ($scenario1_percent == null ? 43 : $scenario1_percent.hashCode());
        final Object $scenario1_rank = this.getScenario1_rank();
        result = result * PRIME + ($scenario1_rank == null ? 43 : $scenario1_rank.hashCode());
        final Object $scenario2_percent = this.getScenario2_percent();
        result = result * PRIME + ($scenario2_percent == null ? 43 : $scenario2_percent.hashCode());
        final Object $scenario2_rank = this.getScenario2_rank();
        result = result * PRIME + ($scenario2_rank == null ? 43 : $scenario2_rank.hashCode());
        final Object $scenario3_percent = this.getScenario3_percent();
        result = result * PRIME + ($scenario3_percent == null ? 43 : $scenario3_percent.hashCode());
        final Object $scenario3_rank = this.getScenario3_rank();
        result = result * PRIME + ($scenario3_rank == null ? 43 : $scenario3_rank.hashCode());
        final Object $scenario4_percent = this.getScenario4_percent();
        result = result * PRIME + ($scenario4_percent == null ? 43 : $scenario4_percent.hashCode());
        final Object $scenario4_rank = this.getScenario4_rank();
        result = result * PRIME + ($scenario4_rank == null ? 43 : $scenario4_rank.hashCode());
        final Object $scenario5_percent = this.getScenario5_percent();
        result = result * PRIME + ($scenario5_percent == null ? 43 : $scenario5_percent.hashCode());
        final Object $scenario5_rank = this.getScenario5_rank();
        result = result * PRIME + ($scenario5_rank == null ? 43 : $scenario5_rank.hashCode());
        final Object $scenario6_percent = this.getScenario6_percent();
        result = result * PRIME + ($scenario6_percent == null ? 43 : $scenario6_percent.hashCode());
        final Object $scenario6_rank = this.getScenario6_rank();
        result = result * PRIME + ($scenario6_rank == null ? 43 : $scenario6_rank.hashCode());
        final Object $scenario7_percent = this.getScenario7_percent();
        result = result * PRIME + ($scenario7_percent == null ? 43 : $scenario7_percent.hashCode());
        final Object $scenario7_rank = this.getScenario7_rank();
        result = result * PRIME + ($scenario7_rank == null ? 43 : $scenario7_rank.hashCode());
        final Object $scenario8_percent = this.getScenario8_percent();
        result = result * PRIME + ($scenario8_percent == null ? 43 : $scenario8_percent.hashCode());
        final Object $scenario8_rank = this.getScenario8_rank();
        result = result * PRIME + ($scenario8_rank == null ? 43 : $scenario8_rank.hashCode());
        final Object $scenario9_percent = this.getScenario9_percent();
        result = result * PRIME + ($scenario9_percent == null ? 43 : $scenario9_percent.hashCode());
        final Object $scenario9_rank = this.getScenario9_rank();
        result = result * PRIME + ($scenario9_rank == null ? 43 : $scenario9_rank.hashCode());
        final Object $scenario10_percent = this.getScenario10_percent();
        result = result * PRIME + ($scenario10_percent == null ? 43 : $scenario10_percent.hashCode());
        final Object $scenario10_rank = this.getScenario10_rank();
        result = result * PRIME + ($scenario10_rank == null ? 43 : $scenario10_rank.hashCode());
        final Object $scenario11_percent = this.getScenario11_percent();
        result = result * PRIME + ($scenario11_percent == null ? 43 : $scenario11_percent.hashCode());
        final Object $scenario11_rank = this.getScenario11_rank();
        result = result * PRIME + ($scenario11_rank == null ? 43 : $scenario11_rank.hashCode());
        final Object $scenario12_percent = this.getScenario12_percent();
        result = result * PRIME + ($scenario12_percent == null ? 43 : $scenario12_percent.hashCode());
        final Object $scenario12_rank = this.getScenario12_rank();
        result = result * PRIME + ($scenario12_rank == null ? 43 : $scenario12_rank.hashCode());
        final Object $scenario13_percent = this.getScenario13_percent();
        result = result * PRIME + ($scenario13_percent == null ? 43 : $scenario13_percent.hashCode());
        final Object $scenario13_rank = this.getScenario13_rank();
        result = result * PRIME + ($scenario13_rank == null ? 43 : $scenario13_rank.hashCode());
        final Object $scenario14_percent = this.getScenario14_percent();
        result = result * PRIME + ($scenario14_percent == null ? 43 : $scenario14_percent.hashCode());
        final Object $scenario14_rank = this.getScenario14_rank();
        result = result * PRIME + ($scenario14_rank == null ? 43 : $scenario14_rank.hashCode());
        final Object $scenario15_percent = this.getScenario15_percent();
        result = result * PRIME + ($scenario15_percent == null ? 43 : $scenario15_percent.hashCode());
        final Object $scenario15_rank = this.getScenario15_rank();
        result = result * PRIME + ($scenario15_rank == null ? 43 : $scenario15_rank.hashCode());
        final Object $scenario16_percent = this.getScenario16_percent();
        result = result * PRIME + ($scenario16_percent == null ? 43 : $scenario16_percent.hashCode());
        final Object $scenario16_rank = this.getScenario16_rank();
        result = result * PRIME + ($scenario16_rank == null ? 43 : $scenario16_rank.hashCode());
        final Object $scenario17_percent = this.getScenario17_percent();
        result = result * PRIME + ($scenario17_percent == null ? 43 : $scenario17_percent.hashCode());
        final Object $scenario17_rank = this.getScenario17_rank();
        result = result * PRIME + ($scenario17_rank == null ? 43 : $scenario17_rank.hashCode());
        final Object $scenario18_percent = this.getScenario18_percent();
        result = result * PRIME + ($scenario18_percent == null ? 43 : $scenario18_percent.hashCode());
        final Object $scenario18_rank = this.getScenario18_rank();
        result = result * PRIME + ($scenario18_rank == null ? 43 : $scenario18_rank.hashCode());
        final Object $scenario19_percent = this.getScenario19_percent();
        result = result * PRIME + ($scenario19_percent == null ? 43 : $scenario19_percent.hashCode());
        final Object $scenario19_rank = this.getScenario19_rank();
        result = result * PRIME + ($scenario19_rank == null ? 43 : $scenario19_rank.hashCode());
        final Object $scenario20_percent = this.getScenario20_percent();
        result = result * PRIME + ($scenario20_percent == null ? 43 : $scenario20_percent.hashCode());
        final Object $scenario20_rank = this.getScenario20_rank();
        result = result * PRIME + ($scenario20_rank == null ? 43 : $scenario20_rank.hashCode());
        final Object $scenario21_percent = this.getScenario21_percent();
        result = result * PRIME + ($scenario21_percent == null ? 43 : $scenario21_percent.hashCode());
        final Object $scenario21_rank = this.getScenario21_rank();
        result = result * PRIME + ($scenario21_rank == null ? 43 : $scenario21_rank.hashCode());
        final Object $scenario22_percent = this.getScenario22_percent();
        result = result * PRIME + ($scenario22_percent == null ? 43 : $scenario22_percent.hashCode());
        final Object $scenario22_rank = this.getScenario22_rank();
        result = result * PRIME + ($scenario22_rank == null ? 43 : $scenario22_rank.hashCode());
        final Object $scenario23_percent = this.getScenario23_percent();
        result = result * PRIME + ($scenario23_percent == null ? 43 : $scenario23_percent.hashCode());
        final Object $scenario23_rank = this.getScenario23_rank();
        result = result * PRIME + ($scenario23_rank == null ? 43 : $scenario23_rank.hashCode());
        final Object $scenario24_percent = this.getScenario24_percent();
        result = result * PRIME + ($scenario24_percent == null ? 43 : $scenario24_percent.hashCode());
        final Object $scenario24_rank = this.getScenario24_rank();
        result = result * PRIME + ($scenario24_rank == null ? 43 : $scenario24_rank.hashCode());
        final Object $scenario25_percent = this.getScenario25_percent();
        result = result * PRIME + ($scenario25_percent == null ? 43 : $scenario25_percent.hashCode());
        final Object $scenario25_rank = this.getScenario25_rank();
        result = result * PRIME + ($scenario25_rank == null ? 43 : $scenario25_rank.hashCode());
        final Object $scenario26_percent = this.getScenario26_percent();
        result = result * PRIME + ($scenario26_percent == null ? 43 : $scenario26_percent.hashCode());
        final Object $scenario26_rank = this.getScenario26_rank();
        result = result * PRIME + ($scenario26_rank == null ? 43 : $scenario26_rank.hashCode());
        final Object $scenario27_percent = this.getScenario27_percent();
        result = result * PRIME + ($scenario27_percent == null ? 43 : $scenario27_percent.hashCode());
        final Object $scenario27_rank = this.getScenario27_rank();
        result = result * PRIME + ($scenario27_rank == null ? 43 : $scenario27_rank.hashCode());
        final Object $scenario28_percent = this.getScenario28_percent();
        result = result * PRIME + ($scenario28_percent == null ? 43 : $scenario28_percent.hashCode());
        final Object $scenario28_rank = this.getScenario28_rank();
        result = result * PRIME + ($scenario28_rank == null ? 43 : $scenario28_rank.hashCode());
        final Object $scenario29_percent = this.getScenario29_percent();
        result = result * PRIME + ($scenario29_percent == null ? 43 : $scenario29_percent.hashCode());
        final Object $scenario29_rank = this.getScenario29_rank();
        result = result * PRIME + ($scenario29_rank == null ? 43 : $scenario29_rank.hashCode());
        final Object $scenario30_percent = this.getScenario30_percent();
        result = result * PRIME + ($scenario30_percent == null ? 43 : $scenario30_percent.hashCode());
        final Object $scenario30_rank = this.getScenario30_rank();
        result = result * PRIME + ($scenario30_rank == null ? 43 : $scenario30_rank.hashCode());
        final Object $scenario31_percent = this.getScenario31_percent();
        result = result * PRIME + ($scenario31_percent == null ? 43 : $scenario31_percent.hashCode());
        final Object $scenario31_rank = this.getScenario31_rank();
        result = result * PRIME + ($scenario31_rank == null ? 43 : $scenario31_rank.hashCode());
        final Object $scenario32_rank = this.getScenario32_rank();
        result = result * PRIME + ($scenario32_rank == null ? 43 : $scenario32_rank.hashCode());
        final Object $scenario33_rank = this.getScenario33_rank();
        result = result * PRIME + ($scenario33_rank == null ? 43 : $scenario33_rank.hashCode());
        // The total contributes its value, or 0 on a fresh object.
        final Object $rank = this.getRank();
        result = result * PRIME + ($rank == null ? 43 : $rank.hashCode());
        final Object $fromdate = this.getFromdate();
        result = result * PRIME + ($fromdate == null ? 43 : $fromdate.hashCode());
        final Object $todate = this.getTodate();
        result = result * PRIME + ($todate == null ? 43 : $todate.hashCode());
        final Object $changeDate = this.getChangeDate();
        // Every setScenarioN call changes changeDate, and usually rank, so the hash changes with
        // it. An instance held in a hash-based collection has to be removed before such a call and
        // re-added afterwards.
        result = result * PRIME + ($changeDate == null ? 43 : $changeDate.hashCode());
        final Object $changeUser = this.getChangeUser();
        result = result * PRIME + ($changeUser == null ? 43 : $changeUser.hashCode());
        // The result may be negative after wraparound.
        return result;
    }

}
