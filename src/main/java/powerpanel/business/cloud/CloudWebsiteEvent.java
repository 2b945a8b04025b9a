package powerpanel.business.cloud;

/**
 * UPS events that can send the recent status records to the cloud website.
 */
public class CloudWebsiteEvent {

	/**
	 * Each value is the event's bit in the website's evt_log_send map.
	 */
	public enum Event {
		/**
		 * Each value is a bit position, not a mask: COMMUNICATION_LOST is bit 5, so its mask is
		 * 0x20.
		 */
		POWER_FAILURE(0),
		POWER_RESTORED(1),
		BATTERY_LOW(2),
		OVERLOAD(3),
		BATTERY_TEST_FAILED(4),
		COMMUNICATION_LOST(5);

		private final int value;

		Event(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

}
