/*
 * One shared instance; every method locks it, so updates and reads from different threads do not
 * interleave.
 */
package ne;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** The casting devices last listed, kept for the screens that cast (the device list refreshes it). */
public class DeviceListNotifier {
    private static final DeviceListNotifier INSTANCE = new DeviceListNotifier();
    private final List<DeviceItem> devices = new ArrayList<>();

    public static DeviceListNotifier getInstance() {
        return INSTANCE;
    }

    public synchronized void updateDevices(Collection<DeviceItem> list) {
        devices.clear();
        // A null collection just empties the list.
        if (list != null) devices.addAll(list);
    }

    public synchronized List<DeviceItem> getDevices() {
        // Returns a read-only snapshot, so later updates don't change a list the caller is
        // holding.
        return Collections.unmodifiableList(new ArrayList<>(devices));
    }
}
