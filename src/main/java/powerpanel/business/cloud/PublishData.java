package powerpanel.business.cloud;

import powerpanel.business.cloud.database.model.UpsStatusRecord;

/**
 * The UPS status that is published to the cloud over EMQ; the same fields as a stored status
 * record.
 */
public class PublishData extends UpsStatusRecord {

}
