/*
 * Prints a blank line, then both inputs and whether CloudWebsiteClient.isEventToNotify reports the
 * given event as needing notification under the given event-map string.
 */
package powerpanel.business.cloud.demo;

import powerpanel.business.cloud.CloudWebsiteEvent;
import powerpanel.business.cloud.website.CloudWebsiteClient;

public class EventNotifier {

    private static void logNotifyDecision(String eventMapToNotify, CloudWebsiteEvent.Event event) {
        System.out.println();
        boolean isNeedToNotify = CloudWebsiteClient.isEventToNotify(eventMapToNotify, event);
        System.out.println("eventMapToNotify: " + eventMapToNotify
                + ", CloudWebsiteEvent.Event: " + event
                + ", isNeedToNotify: " + isNeedToNotify);
    }
}
