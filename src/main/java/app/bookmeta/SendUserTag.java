/*
 * Plain mutable holder of one pending tag: user, service id and service type, set in constructor
 * order.
 */
package app.bookmeta;

/**
 * A user tag waiting to be sent (row of send_user_tag).
 */
public class SendUserTag {
    public int userId;
    public int serviceId;
    public int serviceType;

    public SendUserTag(int userId, int serviceId, int serviceType) {
        this.userId = userId;
        this.serviceId = serviceId;
        this.serviceType = serviceType;
    }
}
