package powerpanel.business.cloud.database.model;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The session that a login to the cloud website gives: its OTP, access code and the event log
 * settings. It is read from the login answer and kept in the website_setting table; the device
 * list is not stored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebsiteSetting {

	private String topicId;
	/**
	 * flag, freqConstant, freqAppAct and the durations stay false or 0 when the login answer lacks
	 * them.
	 */
	private boolean flag;
	private String message;
	/**
	 * otpKey and acode are kept as given, and WebsiteSettingDao stores them as given.
	 */
	private String otpKey;
	private String extMsg;
	private int freqConstant;
	private int freqAppAct;
	private int durStatLost;
	private int durApnLost;
	private String acode;

	/** Hex map of the events whose status records are sent, one bit an event value. */
	public String evt_log_send;

	/** Minutes of status records sent for an event. */
	public Integer evt_log_dur;

	/**
	 * Filled only from the login JSON; the table has no column for it, so a stored setting always
	 * reads back with this null.
	 */
	public List<DevicesInfor> DevicesInfor;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getOtpKey() {
		return otpKey;
	}

	public void setOtpKey(String otpKey) {
		this.otpKey = otpKey;
	}

	public String getExtMsg() {
		return extMsg;
	}

	public void setExtMsg(String extMsg) {
		this.extMsg = extMsg;
	}

	public int getFreqConstant() {
		return freqConstant;
	}

	public void setFreqConstant(int freqConstant) {
		this.freqConstant = freqConstant;
	}

	public int getFreqAppAct() {
		return freqAppAct;
	}

	public void setFreqAppAct(int freqAppAct) {
		this.freqAppAct = freqAppAct;
	}

	public int getDurStatLost() {
		return durStatLost;
	}

	public void setDurStatLost(int durStatLost) {
		this.durStatLost = durStatLost;
	}

	public int getDurApnLost() {
		return durApnLost;
	}

	public void setDurApnLost(int durApnLost) {
		this.durApnLost = durApnLost;
	}

	public String getAcode() {
		return acode;
	}

	public void setAcode(String acode) {
		this.acode = acode;
	}

	/**
	 * Neither evt_log field has a setter; both are assigned directly.
	 */
	public Integer getEvt_log_dur() {
		return evt_log_dur;
	}

}
