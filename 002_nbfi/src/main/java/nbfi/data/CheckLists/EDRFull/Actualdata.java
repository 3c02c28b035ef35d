/*
 * Holds one row of measured data: a metric name, the date it refers to, the timestamp it was
 * loaded and an integer count, with plain accessors and no checks on any value.
 */
package nbfi.data.CheckLists.EDRFull;

import java.sql.Timestamp;
import java.util.Date;

public class Actualdata {
	String metric;
	Date date;
	Timestamp loaddate;
	/**
	 * count is a primitive, so the no-argument constructor leaves it at 0 rather than null.
	 */
	int count;

	public Actualdata(String metric, Date date, Timestamp loaddate, int count) {
		super();
		this.metric = metric;
		this.date = date;
		this.loaddate = loaddate;
		this.count = count;
	}

	public Actualdata() {
		super();
	}

	public String getMetric() {
		return metric;
	}

	public Date getDate() {
		return date;
	}

	public Timestamp getLoaddate() {
		return loaddate;
	}

	public int getCount() {
		return count;
	}

	public void setMetric(String metric) {
		this.metric = metric;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setLoaddate(Timestamp loaddate) {
		this.loaddate = loaddate;
	}

	public void setCount(int count) {
		this.count = count;
	}
	

}
