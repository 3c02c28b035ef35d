/*
 * Declares queries over operation records: plain and filtered listings, either paged by page and
 * page size or unpaged, grouped listings, turnover totals, per-Rank maps for debit and credit
 * sides, counts, and single or batch saves.
 */
package nbfi.dao;

import java.util.List;
import java.util.Map;

import nbfi.data.Rank;
import nbfi.data.model.Oper;

public interface IOperationsDAO {
    public List<Oper> getOperations(int page, int pageSize);

    public List<Oper> getFilteredOperations(int page, int pageSize, String filter, String orderBy);

    public List<Oper> getFilteredOperations(String filter, String orderBy);

    public List<Oper> getFilteredOperationsForScenario3(String filter, String orderBy);

    /**
     * The accountClient flag recurs in the grouped count, turnover and Rank-map methods below,
     * alongside the grouped listings.
     */
    public List<Oper> getFilteredGroupedOperations(int page, int pageSize, String filter, String orderBy,
                                                   boolean accountClient);

    public List<Oper> getFilteredGroupedOperations(String filter, String orderBy,
                                                   boolean accountClient);

    public List<Oper> getFilteredGroupedByDateOperations(String filter, String orderBy,
                                                         boolean accountDt);

    /**
     * isDebit picks which side is totalled; the result is a boxed Long, unlike the primitive long
     * counts.
     */
    public Long getFilteredTurnoverOperations(String filter, boolean isDebit, boolean accountClient);

    public Map<Rank, Long> getFilteredGroupedDebetOperations(String filter, String orderBy,
                                                             boolean accountClient);

    public Map<Rank, Long> getFilteredGroupedKreditOperations(String filter, String orderBy,
                                                              boolean accountClient);

    public long getOperationsCount();

    public long getFilteredOperationsCount(String filter);

    /**
     * Unlike the other filtered methods, this sum takes a turn value and an account rather than a
     * filter string.
     */
    public long getFilteredOperationsSum(String operTurn, String Account);

    public long getFilteredGroupedOperationsCount(String filter, boolean accountClient);

    public boolean save(Oper oper);

    public boolean saveBatch(List<Oper> operList);

}
