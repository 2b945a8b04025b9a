/*
 * Plain holder for a battery test message: b_test, usn, hmac, dtime, from and ts, each with a
 * getter and a setter and no checks.
 */
package powerpanel.business.cloud.database.model;

/**
 * A battery test command that the cloud sends over EMQ, kept in the memory database.
 */
public class BatteryTestMessage {

	/**
	 * The accessors are named getB_test and setB_test, so bean-style mapping sees the property as
	 * b_test.
	 */
	private int b_test;
	private String usn;
	private String hmac;
	private int dtime;
	private int from;
	private long ts;

	public int getB_test() {
		return b_test;
	}

	public void setB_test(int b_test) {
		this.b_test = b_test;
	}

	public String getUsn() {
		return usn;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public String getHmac() {
		return hmac;
	}

	public void setHmac(String hmac) {
		this.hmac = hmac;
	}

	public int getDtime() {
		return dtime;
	}

	public void setDtime(int dtime) {
		this.dtime = dtime;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

}
