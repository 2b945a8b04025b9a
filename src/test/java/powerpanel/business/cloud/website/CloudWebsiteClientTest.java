/*
 * Checks how isEventToNotify reads an event map. "1A" is binary 11010, so only events of value 1,
 * 3 or 4 are notified; an empty map notifies none, and "02" sets only POWER_RESTORED's bit.
 */
package powerpanel.business.cloud.website;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import powerpanel.business.cloud.CloudWebsiteEvent.Event;

class CloudWebsiteClientTest {

	@Test
	void eventMapBitsFollowTheHexDigits() {
		for (Event event : Event.values()) {
			int value = event.value();
			assertEquals(value == 1 || value == 3 || value == 4, CloudWebsiteClient.isEventToNotify("1A", event), event.name());
			assertFalse(CloudWebsiteClient.isEventToNotify("", event));
		}
		assertTrue(CloudWebsiteClient.isEventToNotify("02", Event.POWER_RESTORED));
		assertFalse(CloudWebsiteClient.isEventToNotify("02", Event.POWER_FAILURE));
		assertFalse(CloudWebsiteClient.isEventToNotify("F", Event.BATTERY_TEST_FAILED));
	}

}
