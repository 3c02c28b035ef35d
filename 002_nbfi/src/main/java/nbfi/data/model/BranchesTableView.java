/*
 * Extends the AccagentsTableView row with an address: the shared row values go up to the parent
 * constructor and the address is kept here.
 */
package nbfi.data.model;

import java.util.Date;

public class BranchesTableView extends AccagentsTableView{
	private String address;

	public BranchesTableView(Integer idclient,Integer idrec, String edrpou, String name, Date dateFrom, Date dateTo, Boolean activeRec, int hash) {
		super(idclient, idrec, edrpou, name, dateFrom, dateTo, activeRec, hash);
	}
	
	/**
	 * Delegates with null dates and hash 0, then sets address, which the parent never receives.
	 */
	public BranchesTableView(Integer idclient, Integer idrec, String edrpou, String name,String address,Boolean activeRec){
		this(idclient,idrec,edrpou,name,null,null,activeRec,0);
		this.address=address;
	}
	
	public BranchesTableView(Integer idclient, Integer idrec, String edrpou, String name,String address,Boolean activeRec,int hash){
		this(idclient,idrec,edrpou,name,null,null,activeRec,hash);
		this.address=address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getAddress(){
		return address;
	}

}
