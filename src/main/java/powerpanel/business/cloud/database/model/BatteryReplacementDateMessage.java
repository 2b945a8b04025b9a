/*
 * Plain holder for a battery replacement date message: cmd, usn, brd, from, hmac, ts and
 * update_ts, with one getter and one setter per field and no checks.
 */
package powerpanel.business.cloud.database.model;

/**
 * A battery replacement date that the cloud sends over EMQ, kept in the memory database.
 */
public class BatteryReplacementDateMessage {

	private int cmd;
	private String usn;
	private long brd;
	private int from;
	private String hmac;
	private long ts;
	/**
	 * The accessor names keep the underscore, getUpdate_ts and setUpdate_ts, so bean-style mapping
	 * sees the property as update_ts.
	 */
	private long update_ts;

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public String getUsn() {
		return usn;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	public long getBrd() {
		return brd;
	}

	public void setBrd(long brd) {
		this.brd = brd;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public String getHmac() {
		return hmac;
	}

	public void setHmac(String hmac) {
		this.hmac = hmac;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public long getUpdate_ts() {
		return update_ts;
	}

	public void setUpdate_ts(long update_ts) {
		this.update_ts = update_ts;
	}

}
