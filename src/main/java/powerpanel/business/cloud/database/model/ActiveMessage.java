/*
 * Plain holder for one active message: the values times, hmac, dur, active and ts, each with a
 * getter and a setter and no checks. All fields except hmac are primitives, so an unset object
 * reads as 0 or false, never null.
 */
package powerpanel.business.cloud.database.model;

/**
 * The active message that the cloud sends over EMQ, kept in the memory database.
 */
public class ActiveMessage {

	private int times;
	private String hmac;
	private int dur;
	private boolean active;
	private long ts;

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public String getHmac() {
		return hmac;
	}

	public void setHmac(String hmac) {
		this.hmac = hmac;
	}

	public int getDur() {
		return dur;
	}

	public void setDur(int dur) {
		this.dur = dur;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

}
