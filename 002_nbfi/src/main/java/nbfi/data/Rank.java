/*
 * Holds one scored entity, identified by four strings (mfo, bank, code, name), along with an input
 * percent and a rank for each of 31 scenarios and a total rank. For scenarios 1–15, 24–27 and 30,
 * the percent setter maps the percent through fixed thresholds to a rank and adds that rank to the
 * total. For scenarios 16–23, 28, 29 and 31, the caller passes the rank itself to the rank setter,
 * which also adds it. The total therefore depends on which setters were called and how often,
 * while sumRanks rebuilds it from the stored scenario ranks. RankToCriteria turns a single rank
 * into a digit character, and equality and hashing look only at the identity strings.
 */
package nbfi.data;

public class Rank {
    /**
     * The four strings mfo, bank, code and name are the identity used by equals, hashCode and the
     * head of toString; scores never take part in that identity.
     */
    private String mfo;
    private String bank;
    private String code;
    private String name;
    /**
     * Stored only through the constructors and its setter; no rank computation or toString output
     * in this class reads it.
     */
    private Integer maxRate;
    /**
     * The four-argument constructor sets this to -1 rather than leaving it null.
     */
    private Integer idclient;
    
    /**
     * Each scenario N keeps a pair: scenarioN_percent is the input value and scenarioN_rank its
     * score, which a threshold setter always sets to one of 0, 1, 2, 3 or 5 (or 0 to 5 for the
     * banded ones); direct rank setters accept any int.
     */
    private int scenario1_percent;
    private int scenario1_rank;
    
    private int scenario2_percent;
    private int scenario2_rank;
    
    private int scenario3_percent;
    private int scenario3_rank;
    
    private int scenario4_percent;
    private int scenario4_rank;
    
    private int scenario5_percent;
    private int scenario5_rank;
    
    private int scenario6_percent;
    private int scenario6_rank;
    
    private int scenario7_percent;
    private int scenario7_rank;
    
    private int scenario8_percent;
    private int scenario8_rank;
    
    private int scenario9_percent;
    private int scenario9_rank;
    
    private int scenario10_percent;
    private int scenario10_rank;
    
    private int scenario11_percent;
    private int scenario11_rank;
    
    private int scenario12_percent;
    private int scenario12_rank;
    
    private int scenario13_percent;
    private int scenario13_rank;
    
    private int scenario14_percent;
    private int scenario14_rank;
    
    private int scenario15_percent;
    private int scenario15_rank;

    /**
     * For scenarios 16–23, 28, 29 and 31 the percent is only stored and reported; their rank never
     * derives from it and comes solely from the rank setter.
     */
    private int scenario16_percent;
    private int scenario16_rank;
    
    private int scenario17_percent;
    private int scenario17_rank;
    
    private int scenario18_percent;
    private int scenario18_rank;
    
    private int scenario19_percent;
    private int scenario19_rank;
    
    private int scenario20_percent;
    private int scenario20_rank;
    
    private int scenario21_percent;
    private int scenario21_rank;
    
    private int scenario22_percent;
    private int scenario22_rank;
    
    private int scenario23_percent;
    private int scenario23_rank;
    
    private int scenario24_percent;
    private int scenario24_rank;
    
    private int scenario25_percent;
    private int scenario25_rank;
    
    private int scenario26_percent;
    private int scenario26_rank;
    
    private int scenario27_percent;
    private int scenario27_rank;
    
    private int scenario28_percent;
    private int scenario28_rank;
    
    private int scenario29_percent;
    private int scenario29_rank;
    
    private int scenario30_percent;
    private int scenario30_rank;
    
    private int scenario31_percent;
    private int scenario31_rank;
    /**
     * Running total of scenario ranks; it grows with every adding setter call and is replaced
     * wholesale by setRank or sumRanks.
     */
    private int rank;
    
    /**
     * Leaves all identity strings, maxRate and idclient null; fill the strings through setters
     * before hashing the object, putting it in a hash-based collection or comparing it.
     */
    public Rank() {
    }
    
    public Rank(String mfo, String bank, String code, String name, Integer maxRate, Integer idclient) {
        this();
        
        this.mfo = mfo;
        this.bank = bank;
        this.code = code;
        this.name = name;
        this.maxRate = maxRate;
        this.idclient = idclient;
        
        // These zeros match the int defaults, so a fresh object has no scenario contribution and a
        // total rank of 0.
        scenario1_rank = 0;
        scenario1_percent = 0;
        
        scenario2_rank = 0;
        scenario2_percent = 0;
        
        scenario3_rank = 0;
        scenario3_percent = 0;
        
        scenario4_rank = 0;
        scenario4_percent = 0;
        
        scenario5_rank = 0;
        scenario5_percent = 0;
        
        scenario6_rank = 0;
        scenario6_percent = 0;
        
        scenario7_rank = 0;
        scenario7_percent = 0;
        
        scenario8_rank = 0;
        scenario8_percent = 0;
        
        scenario9_rank = 0;
        scenario9_percent = 0;
        
        scenario10_rank = 0;
        scenario10_percent = 0;
        
        scenario11_rank = 0;
        scenario11_percent = 0;
        
        scenario12_rank = 0;
        scenario12_percent = 0;
        
        scenario13_rank = 0;
        scenario13_percent = 0;
        
        scenario14_rank = 0;
        scenario14_percent = 0;
        
        scenario15_rank = 0;
        scenario15_percent = 0;
        
        scenario16_rank = 0;
        scenario16_percent = 0;
        
        scenario17_rank = 0;
        scenario17_percent = 0;
        
        scenario18_rank = 0;
        scenario18_percent = 0;
        
        scenario19_rank = 0;
        scenario19_percent = 0;
        
        scenario20_rank = 0;
        scenario20_percent = 0;
        
        scenario21_rank = 0;
        scenario21_percent = 0;
        
        scenario22_rank = 0;
        scenario22_percent = 0;
        
        scenario23_rank = 0;
        scenario23_percent = 0;
        
        scenario24_rank = 0;
        scenario24_percent = 0;
        
        scenario25_rank = 0;
        scenario25_percent = 0;
        
        scenario26_rank = 0;
        scenario26_percent = 0;
        
        scenario27_rank = 0;
        scenario27_percent = 0;
        
        scenario28_rank = 0;
        scenario28_percent = 0;
        
        scenario29_rank = 0;
        scenario29_percent = 0;
        
        scenario30_rank = 0;
        scenario30_percent = 0;
        
        scenario31_rank = 0;
        scenario31_percent = 0;
    }

    public Rank(String mfo, String bank, String code, String name) {
        // Delegates with maxRate 0 and idclient -1, so both boxed fields are non-null after this
        // constructor.
        this(mfo, bank, code, name, 0, -1);
    }

    public String getMfo() {
        return mfo;
    }

    public void setMfo(String mfo) {
        this.mfo = mfo;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(Integer maxRate) {
        this.maxRate = maxRate;
    }

    public Integer getIdclient() {
        return idclient;
    }

    public void setIdclient(Integer idclient) {
        this.idclient = idclient;
    }

    public int getScenario1_percent() {
        return scenario1_percent;
    }

    // Percent setters derive the scenario rank and add it to the running total.
    public void setScenario1_percent(int scenario1_percent) {
        this.scenario1_percent = scenario1_percent;
        // Bands: 20 or more gives 5, 15–19 gives 4, 10–14 gives 3, 5–9 gives 2, 1–4 gives 1, zero
        // or negative gives 0; for example 12 fails the tests for 20 and 15, passes the one for
        // 10, so the rank is 3.
        if(scenario1_percent>=20)
            this.scenario1_rank = 5;
        else if(scenario1_percent>=15)
            this.scenario1_rank = 4;
        else if(scenario1_percent>=10)
            this.scenario1_rank = 3;
        else if(scenario1_percent>=5)
            this.scenario1_rank = 2;
        else if(scenario1_percent>0)
            this.scenario1_rank = 1;
        else
            this.scenario1_rank = 0;
        // The previous contribution is not subtracted first, so calling this setter twice with 12
        // leaves scenario1_rank at 3 but raises the total by 6; sumRanks recomputes the total from
        // the stored ranks.
        rank+=scenario1_rank;
    }

    public int getScenario1_rank() {
        return scenario1_rank;
    }

    public void setScenario1_rank(int scenario1_rank) {
        // Assigns the rank only; unlike the percent setter it leaves the total unchanged, so the
        // new value counts only after sumRanks runs.
        this.scenario1_rank = scenario1_rank;
    }

    public int getScenario2_percent() {
        return scenario2_percent;
    }

    public void setScenario2_percent(int scenario2_percent) {
        this.scenario2_percent = scenario2_percent;
        // Narrower bands than scenario 1: 10 or more gives 5, 8–9 gives 4, 6–7 gives 3, 4–5 gives
        // 2, 1–3 gives 1, otherwise 0; for example 7 gives 3.
        if(scenario2_percent>=10)
            this.scenario2_rank = 5;
        else if(scenario2_percent>=8)
            this.scenario2_rank = 4;
        else if(scenario2_percent>=6)
            this.scenario2_rank = 3;
        else if(scenario2_percent>=4)
            this.scenario2_rank = 2;
        else if(scenario2_percent>0)
            this.scenario2_rank = 1;
        else
            this.scenario2_rank = 0;
        rank+=scenario2_rank;
    }

    public int getScenario2_rank() {
        return scenario2_rank;
    }

    public void setScenario2_rank(int scenario2_rank) {
        this.scenario2_rank = scenario2_rank;
    }

    public int getScenario3_percent() {
        return scenario3_percent;
    }

    public void setScenario3_percent(int scenario3_percent) {
        this.scenario3_percent = scenario3_percent;
        // The lowest band uses a strict comparison, so 10 gives 0 while 11 gives 1; 50 or more
        // gives 5, 40–49 gives 4, 30–39 gives 3, 20–29 gives 2.
        if(scenario3_percent>=50)
            this.scenario3_rank = 5;
        else if(scenario3_percent>=40)
            this.scenario3_rank = 4;
        else if(scenario3_percent>=30)
            this.scenario3_rank = 3;
        else if(scenario3_percent>=20)
            this.scenario3_rank = 2;
        else if(scenario3_percent>10)
            this.scenario3_rank = 1;
        else
            this.scenario3_rank = 0;
        rank+=scenario3_rank;
    }

    public int getScenario3_rank() {
        return scenario3_rank;
    }

    public void setScenario3_rank(int scenario3_rank) {
        this.scenario3_rank = scenario3_rank;
    }

    public int getScenario4_percent() {
        return scenario4_percent;
    }

    public void setScenario4_percent(int scenario4_percent) {
        this.scenario4_percent = scenario4_percent;
        // All or nothing: any positive percent, even 1, scores the full 5, and zero or negative
        // scores 0.
        if(scenario4_percent>0)
            this.scenario4_rank = 5;
        else
            this.scenario4_rank = 0;
        rank+=scenario4_rank;
    }

    public int getScenario4_rank() {
        return scenario4_rank;
    }

    public void setScenario4_rank(int scenario4_rank) {
        this.scenario4_rank = scenario4_rank;
    }

    public int getScenario5_percent() {
        return scenario5_percent;
    }

    public void setScenario5_percent(int scenario5_percent) {
        this.scenario5_percent = scenario5_percent;
        // Same bands as scenario 1; for example 5 reaches the fourth test and gives 2, while 4
        // gives 1.
        if(scenario5_percent>=20)
            this.scenario5_rank = 5;
        else if(scenario5_percent>=15)
            this.scenario5_rank = 4;
        else if(scenario5_percent>=10)
            this.scenario5_rank = 3;
        else if(scenario5_percent>=5)
            this.scenario5_rank = 2;
        else if(scenario5_percent>0)
            this.scenario5_rank = 1;
        else
            this.scenario5_rank = 0;
        rank+=scenario5_rank;
    }

    public int getScenario5_rank() {
        return scenario5_rank;
    }

    public void setScenario5_rank(int scenario5_rank) {
        this.scenario5_rank = scenario5_rank;
    }

    public int getScenario6_percent() {
        return scenario6_percent;
    }

    public void setScenario6_percent(int scenario6_percent) {
        this.scenario6_percent = scenario6_percent;
        // Same bands as scenario 1; a percent of 0 fails every test, including the strict positive
        // one, and scores 0.
        if(scenario6_percent>=20)
            this.scenario6_rank = 5;
        else if(scenario6_percent>=15)
            this.scenario6_rank = 4;
        else if(scenario6_percent>=10)
            this.scenario6_rank = 3;
        else if(scenario6_percent>=5)
            this.scenario6_rank = 2;
        else if(scenario6_percent>0)
            this.scenario6_rank = 1;
        else
            this.scenario6_rank = 0;
        rank+=scenario6_rank;
    }

    public int getScenario6_rank() {
        return scenario6_rank;
    }

    public void setScenario6_rank(int scenario6_rank) {
        this.scenario6_rank = scenario6_rank;
    }

    public int getScenario7_percent() {
        return scenario7_percent;
    }

    public void setScenario7_percent(int scenario7_percent) {
        this.scenario7_percent = scenario7_percent;
        // Same bands as scenario 1; 20 gives 5 but 19 gives only 4.
        if(scenario7_percent>=20)
            this.scenario7_rank = 5;
        else if(scenario7_percent>=15)
            this.scenario7_rank = 4;
        else if(scenario7_percent>=10)
            this.scenario7_rank = 3;
        else if(scenario7_percent>=5)
            this.scenario7_rank = 2;
        else if(scenario7_percent>0)
            this.scenario7_rank = 1;
        else
            this.scenario7_rank = 0;
        rank+=scenario7_rank;
    }

    public int getScenario7_rank() {
        return scenario7_rank;
    }

    public void setScenario7_rank(int scenario7_rank) {
        this.scenario7_rank = scenario7_rank;
    }

    public int getScenario8_percent() {
        return scenario8_percent;
    }

    public void setScenario8_percent(int scenario8_percent) {
        this.scenario8_percent = scenario8_percent;
        // Only 100 or more scores, and then the full 5; 99 gives 0.
        if(scenario8_percent>=100)
            this.scenario8_rank = 5;
        else
            this.scenario8_rank = 0;
        rank+=scenario8_rank;
    }

    public int getScenario8_rank() {
        return scenario8_rank;
    }

    public void setScenario8_rank(int scenario8_rank) {
        this.scenario8_rank = scenario8_rank;
    }

    public int getScenario9_percent() {
        return scenario9_percent;
    }

    public void setScenario9_percent(int scenario9_percent) {
        this.scenario9_percent = scenario9_percent;
        // Two steps with a gap: 100 or more gives 5, 50–99 gives 3, anything lower gives 0, so
        // ranks 1, 2 and 4 never occur here; for example 75 gives 3.
        if(scenario9_percent>=100)
            this.scenario9_rank = 5;
        else if(scenario9_percent>=50)
            this.scenario9_rank = 3;
        else
            this.scenario9_rank = 0;
        rank+=scenario9_rank;
    }

    public int getScenario9_rank() {
        return scenario9_rank;
    }

    public void setScenario9_rank(int scenario9_rank) {
        this.scenario9_rank = scenario9_rank;
    }

    public int getScenario10_percent() {
        return scenario10_percent;
    }

    public void setScenario10_percent(int scenario10_percent) {
        this.scenario10_percent = scenario10_percent;
        // Same all-or-nothing threshold at 100 as scenario 8.
        if(scenario10_percent>=100)
            this.scenario10_rank = 5;
        else
            this.scenario10_rank = 0;
        rank+=scenario10_rank;
    }

    public int getScenario10_rank() {
        return scenario10_rank;
    }

    public void setScenario10_rank(int scenario10_rank) {
        this.scenario10_rank = scenario10_rank;
    }

    public int getScenario11_percent() {
        return scenario11_percent;
    }

    public void setScenario11_percent(int scenario11_percent) {
        this.scenario11_percent = scenario11_percent;
        // Any positive percent scores 5, as in scenario 4.
        if(scenario11_percent>0)
            this.scenario11_rank = 5;
        else
            this.scenario11_rank = 0;
        rank+=scenario11_rank;
    }

    public int getScenario11_rank() {
        return scenario11_rank;
    }

    public void setScenario11_rank(int scenario11_rank) {
        this.scenario11_rank = scenario11_rank;
    }

    public int getScenario12_percent() {
        return scenario12_percent;
    }

    public void setScenario12_percent(int scenario12_percent) {
        this.scenario12_percent = scenario12_percent;
        // Any positive percent scores 5, as in scenario 4.
        if(scenario12_percent>0)
            this.scenario12_rank = 5;
        else
            this.scenario12_rank = 0;
        rank+=scenario12_rank;
    }

    public int getScenario12_rank() {
        return scenario12_rank;
    }

    public void setScenario12_rank(int scenario12_rank) {
        this.scenario12_rank = scenario12_rank;
    }

    public int getScenario13_percent() {
        return scenario13_percent;
    }

    public void setScenario13_percent(int scenario13_percent) {
        this.scenario13_percent = scenario13_percent;
        // 75 or more gives 5, 40–74 gives 3, lower gives 0; for example 74 gives 3 and 39 gives 0.
        if(scenario13_percent>=75)
            this.scenario13_rank = 5;
        else if(scenario13_percent>=40)
            this.scenario13_rank = 3;
        else
            this.scenario13_rank=0;
        rank+=scenario13_rank;
    }

    public int getScenario13_rank() {
        return scenario13_rank;
    }

    public void setScenario13_rank(int scenario13_rank) {
        this.scenario13_rank = scenario13_rank;
    }

    public int getScenario14_percent() {
        return scenario14_percent;
    }

    public void setScenario14_percent(int scenario14_percent) {
        this.scenario14_percent = scenario14_percent;
        // 50 or more gives 5, 30–49 gives 3, lower gives 0; for example 30 gives 3.
        if(scenario14_percent>=50)
            this.scenario14_rank = 5;
        else if(scenario14_percent>=30)
            this.scenario14_rank = 3;
        else
            this.scenario14_rank = 0;
        rank+=scenario14_rank;
    }

    public int getScenario14_rank() {
        return scenario14_rank;
    }

    public void setScenario14_rank(int scenario14_rank) {
        this.scenario14_rank = scenario14_rank;
    }

    public int getScenario15_percent() {
        return scenario15_percent;
    }

    public void setScenario15_percent(int scenario15_percent) {
        this.scenario15_percent = scenario15_percent;
        // With int input, testing for 1 or more is the same as testing for a positive value: 1
        // gives 5, 0 gives 0.
        if(scenario15_percent>=1)
            this.scenario15_rank=5;
        else
            this.scenario15_rank=0;
        rank+=scenario15_rank;
    }

    public int getScenario15_rank() {
        return scenario15_rank;
    }

    public void setScenario15_rank(int scenario15_rank) {
        this.scenario15_rank = scenario15_rank;
    }

    /**
     * Scenarios 16–23 have no threshold rule here: the caller supplies the rank, and this call
     * both stores it and adds it to the total, so calling it twice counts the value twice.
     */
    public void setScenario16_rank(int crank) {
        this.scenario16_rank=crank;
        rank+=crank;
    }

    /**
     * Same store-and-add behaviour as scenario 16.
     */
    public void setScenario17_rank(int crank) {
        this.scenario17_rank=crank;
        rank+=crank;
    }

    /**
     * Same store-and-add behaviour as scenario 16.
     */
    public void setScenario18_rank(int crank) {
        this.scenario18_rank=crank;
        rank+=crank;
    }

    /**
     * Same store-and-add behaviour as scenario 16.
     */
    public void setScenario19_rank(int crank) {
        this.scenario19_rank=crank;
        rank+=crank;
    }

    /**
     * Same store-and-add behaviour as scenario 16.
     */
    public void setScenario20_rank(int crank) {
        this.scenario20_rank=crank;
        rank+=crank;
    }

    /**
     * Same store-and-add behaviour as scenario 16.
     */
    public void setScenario21_rank(int crank) {
        this.scenario21_rank=crank;
        rank+=crank;
    }

    /**
     * Same store-and-add behaviour as scenario 16.
     */
    public void setScenario22_rank(int crank) {
        this.scenario22_rank=crank;
        rank+=crank;
    }

    /**
     * Same store-and-add behaviour as scenario 16.
     */
    public void setScenario23_rank(int crank) {
        this.scenario23_rank=crank;
        rank+=crank;
    }

    public int getScenario24_percent() {
        return scenario24_percent;
    }

    public void setScenario24_percent(int percent) {
        this.scenario24_percent = percent;
        // 5 or more gives 5, 1–4 gives 3, lower gives 0; for example 2 gives 3.
        if(scenario24_percent>=5)
            this.scenario24_rank = 5;
        else if(scenario24_percent>=1)
            this.scenario24_rank = 3;
        else
            this.scenario24_rank=0;
        rank+=scenario24_rank;
    }

    public int getScenario24_rank() {
        return scenario24_rank;
    }

    /**
     * The parameter named rank shadows the total field, so only scenario24_rank is assigned and
     * the total stays as it was.
     */
    public void setScenario24_rank(int rank) {
        this.scenario24_rank = rank;
    }

    public int getScenario25_percent() {
        return scenario25_percent;
    }

    public void setScenario25_percent(int percent) {
        this.scenario25_percent = percent;
        // Same thresholds as scenario 24: 5 or more gives 5, 1–4 gives 3.
        if(scenario25_percent>=5)
            this.scenario25_rank = 5;
        else if(scenario25_percent>=1)
            this.scenario25_rank = 3;
        else
            this.scenario25_rank=0;
        rank+=scenario25_rank;
    }

    public int getScenario25_rank() {
        return scenario25_rank;
    }

    /**
     * As in scenario 24, the parameter shadows the total field, so the total is not touched.
     */
    public void setScenario25_rank(int rank) {
        this.scenario25_rank = rank;
    }

    public int getScenario26_percent() {
        return scenario26_percent;
    }

    public void setScenario26_percent(int percent) {
        this.scenario26_percent = percent;
        // 1 or more gives 5, otherwise 0; there is no partial score.
        if(scenario26_percent>=1)
            this.scenario26_rank = 5;
        else
            this.scenario26_rank=0;
        rank+=scenario26_rank;
    }

    public int getScenario26_rank() {
        return scenario26_rank;
    }

    public void setScenario26_rank(int rank) {
        this.scenario26_rank = rank;
    }

    public int getScenario27_percent() {
        return scenario27_percent;
    }

    public void setScenario27_percent(int percent) {
        this.scenario27_percent = percent;
        // Only 5 or more scores, and then 5; 4 gives 0.
        if(scenario27_percent>=5)
            this.scenario27_rank = 5;
        else
            this.scenario27_rank=0;
        rank+=scenario27_rank;
    }

    public int getScenario27_rank() {
        return scenario27_rank;
    }

    public void setScenario27_rank(int rank) {
        this.scenario27_rank = rank;
    }

    /**
     * Scenarios 28 and 29 work like 16–23: the rank is given directly and added to the total on
     * every call.
     */
    public void setScenario28_rank(int crank) {
        this.scenario28_rank=crank;
        rank+=crank;
    }

    /**
     * Same store-and-add behaviour as scenario 28.
     */
    public void setScenario29_rank(int crank) {
        this.scenario29_rank=crank;
        rank+=crank;
    }

    public int getScenario30_percent() {
        return scenario30_percent;
    }

    public void setScenario30_percent(int percent) {
        this.scenario30_percent = percent;
        // 1 or more gives 5, otherwise 0.
        if(scenario30_percent>=1)
            this.scenario30_rank = 5;
        else
            this.scenario30_rank=0;
        rank+=scenario30_rank;
    }

    public int getScenario30_rank() {
        return scenario30_rank;
    }

    /**
     * Assignment only; the parameter shadows the total field, and the total is unchanged until
     * sumRanks runs.
     */
    public void setScenario30_rank(int rank) {
        this.scenario30_rank = rank;
    }

    /**
     * Scenario 31 also takes its rank directly and adds it; its percent, set separately, does not
     * affect the score.
     */
    public void setScenario31_rank(int crank) {
        this.scenario31_rank=crank;
        rank+=crank;
    }

    public int getScenario31_rank() {
        return scenario31_rank;
    }
   

    /**
     * Reports whichever happened last: the value from setRank or sumRanks, plus every adding
     * setter call made since then.
     */
    public int getRank() {
        return rank;
    }

    /**
     * Overwrites the total; any adding setter called afterwards adds on top of this value.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }
    
    /**
     * Discards the running total and rebuilds it from all 31 stored ranks. It therefore counts
     * ranks set through non-adding rank setters and drops the extra amounts added by repeated
     * setter calls; with every rank at 5 the result is 155.
     */
    public void sumRanks() {
        this.rank = scenario1_rank + scenario2_rank + scenario3_rank + scenario4_rank + scenario5_rank + 
                scenario6_rank + scenario7_rank + scenario8_rank + scenario9_rank +scenario10_rank + 
                scenario11_rank + scenario12_rank + scenario13_rank + scenario14_rank + scenario15_rank +
                scenario16_rank  + scenario17_rank+ scenario18_rank + scenario19_rank +scenario20_rank +
                scenario21_rank + scenario22_rank  + scenario23_rank + scenario24_rank +scenario25_rank +
                scenario26_rank + scenario27_rank + scenario28_rank + scenario29_rank +scenario30_rank+
                scenario31_rank;
    }
    
    /**
     * The null check comes before the switch because switching on a null Integer throws
     * NullPointerException when it is unboxed. 0 maps to '1', 1–4 to '2', 5 to '3', and anything
     * else, including negatives or a total such as 12, to '0'; for example 3 gives '2'.
     */
    public static char RankToCriteria(Integer rank) {
        if(rank==null)
            return '0';
        switch(rank) {
            case 0:
                return '1';
            case 1:
            case 2:
            case 3:
            case 4:
                return '2';
            case 5:
                return '3';
            default:
                return '0';
        }
    }

    @Override
    public int hashCode() {
        // Adds the four string hashes with ordinary int wrap-around on overflow. It uses the same
        // fields as equals, so equal objects hash alike, and swapping values between fields gives
        // the same hash.
        return mfo.hashCode() + bank.hashCode() + code.hashCode() + name.hashCode();
    }

    // Two ranks are treated as equal when their four identifying fields are equal.
    @Override
    public boolean equals(Object obj) {
        // Equality rests only on the four identity strings. Scores do not count. A null field on
        // this object breaks this method, as it breaks hashCode.
        if (!(obj instanceof Rank))
            return false;
        Rank other = (Rank) obj;
        // The comparison calls equals on this object's strings, so a null string on the other
        // object simply yields false.
        return mfo.equals(other.mfo) && bank.equals(other.bank)
                && code.equals(other.code) && name.equals(other.name);
    }

    @Override
    public String toString() {
        // One value per line: the four identity strings, then the percent and rank of each
        // scenario 1 through 31 in order, 66 lines in all, each ending with a newline; maxRate,
        // idclient and the total rank are not included.
        return mfo + "\n" + 
                bank + "\n" +
                code + "\n" +
                name + "\n" +
                scenario1_percent + "\n" + 
                scenario1_rank + "\n" +
                scenario2_percent + "\n" + 
                scenario2_rank + "\n" +
                scenario3_percent + "\n" + 
                scenario3_rank + "\n" +
                scenario4_percent + "\n" + 
                scenario4_rank + "\n" +
                scenario5_percent + "\n" + 
                scenario5_rank + "\n" +
                scenario6_percent + "\n" + 
                scenario6_rank + "\n" +
                scenario7_percent + "\n" + 
                scenario7_rank + "\n" +
                scenario8_percent + "\n" + 
                scenario8_rank + "\n" +
                scenario9_percent + "\n" + 
                scenario9_rank + "\n" +
                scenario10_percent + "\n" + 
                scenario10_rank + "\n" +
                scenario11_percent + "\n" + 
                scenario11_rank + "\n"  +
                scenario12_percent + "\n" + 
                scenario12_rank + "\n" +
                scenario13_percent + "\n" + 
                scenario13_rank + "\n" +
                scenario14_percent + "\n" + 
                scenario14_rank + "\n" +
                scenario15_percent + "\n" + 
                scenario15_rank + "\n" +                
                scenario16_percent + "\n" + 
                scenario16_rank + "\n" +
                scenario17_percent + "\n" + 
                scenario17_rank + "\n" +
                scenario18_percent + "\n" + 
                scenario18_rank + "\n" +
                scenario19_percent + "\n" + 
                scenario19_rank + "\n" +
                scenario20_percent + "\n" + 
                scenario20_rank + "\n" +
                scenario21_percent + "\n" + 
                scenario21_rank + "\n" +
                scenario22_percent + "\n" + 
                scenario22_rank + "\n" +
                scenario23_percent + "\n" + 
                scenario23_rank + "\n" +
                scenario24_percent + "\n" + 
                scenario24_rank + "\n" +
                scenario25_percent + "\n" + 
                scenario25_rank + "\n" +
                scenario26_percent + "\n" + 
                scenario26_rank + "\n" +
                scenario27_percent + "\n" + 
                scenario27_rank + "\n" +
                scenario28_percent + "\n" + 
                scenario28_rank + "\n" +
                scenario29_percent + "\n" + 
                scenario29_rank + "\n" +
                scenario30_percent + "\n" + 
                scenario30_rank + "\n" +
                scenario31_percent + "\n" + 
                scenario31_rank + "\n";
    }

    /**
     * Percent setters for scenarios 16–23, 28, 29 and 31 only store the value; they derive no rank
     * and leave the total unchanged.
     */
    public void setScenario16_percent(int scenario16_percent) {
        this.scenario16_percent = scenario16_percent;
    }

    public void setScenario17_percent(int scenario17_percent) {
        this.scenario17_percent = scenario17_percent;
    }

    public void setScenario18_percent(int scenario18_percent) {
        this.scenario18_percent = scenario18_percent;
    }

    public void setScenario19_percent(int scenario19_percent) {
        this.scenario19_percent = scenario19_percent;
    }

    public void setScenario20_percent(int scenario20_percent) {
        this.scenario20_percent = scenario20_percent;
    }

    public void setScenario21_percent(int scenario21_percent) {
        this.scenario21_percent = scenario21_percent;
    }

    public void setScenario22_percent(int scenario22_percent) {
        this.scenario22_percent = scenario22_percent;
    }

    public void setScenario23_percent(int scenario23_percent) {
        this.scenario23_percent = scenario23_percent;
    }

    public void setScenario28_percent(int scenario28_percent) {
        this.scenario28_percent = scenario28_percent;
    }

    public void setScenario29_percent(int scenario29_percent) {
        this.scenario29_percent = scenario29_percent;
    }

    public void setScenario31_percent(int scenario31_percent) {
        this.scenario31_percent = scenario31_percent;
    }

    /**
     * Returns the stored percent as given; no score depends on it.
     */
    public int getScenario16_percent() {
        return scenario16_percent;
    }

    /**
     * Returns the rank last passed to setScenario16_rank, or 0 for a new object.
     */
    public int getScenario16_rank() {
        return scenario16_rank;
    }

    public int getScenario17_percent() {
        return scenario17_percent;
    }

    public int getScenario17_rank() {
        return scenario17_rank;
    }

    public int getScenario18_percent() {
        return scenario18_percent;
    }

    public int getScenario18_rank() {
        return scenario18_rank;
    }

    public int getScenario19_percent() {
        return scenario19_percent;
    }

    public int getScenario19_rank() {
        return scenario19_rank;
    }

    public int getScenario20_percent() {
        return scenario20_percent;
    }

    public int getScenario20_rank() {
        return scenario20_rank;
    }

    public int getScenario21_percent() {
        return scenario21_percent;
    }

    public int getScenario21_rank() {
        return scenario21_rank;
    }

    public int getScenario22_percent() {
        return scenario22_percent;
    }

    public int getScenario22_rank() {
        return scenario22_rank;
    }

    public int getScenario23_percent() {
        return scenario23_percent;
    }

    public int getScenario23_rank() {
        return scenario23_rank;
    }

    public int getScenario28_percent() {
        return scenario28_percent;
    }

    public int getScenario28_rank() {
        return scenario28_rank;
    }

    public int getScenario29_percent() {
        return scenario29_percent;
    }

    public int getScenario29_rank() {
        return scenario29_rank;
    }

    /**
     * Returns the value given to setScenario31_percent; scenario 31's score comes only from
     * setScenario31_rank.
     */
    public int getScenario31_percent() {
        return scenario31_percent;
    }

}
