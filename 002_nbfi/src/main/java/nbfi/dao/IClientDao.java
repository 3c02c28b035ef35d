/*
 * Declares data access for client records: listing all clients and activity entries, fetching one
 * client by integer id, lookups by filter or code, and save, update and delete calls that report
 * success as a boolean.
 */
package nbfi.dao;

import java.util.List;

import nbfi.data.model.Mainrec;
import nbfi.data.model.RActivities;

public interface IClientDao {
    public List<Mainrec> getClientList();

    public List<RActivities> getAllRActivities();

    public Mainrec getClientListById(int id);

    public void findByEDRPOU(String column, String edrpou);

    public void findByFilter(String filter);

    public void findAll();

    public boolean saveClientsList(List<Mainrec> mainRecList);

    public boolean save(Object object);

    public boolean saveList(List<?> lst);

    public boolean update(Object object);

    public boolean delete(Object object);
}
