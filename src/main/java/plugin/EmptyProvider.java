/*
 * Implements EntityDao and supplies an immutable empty list of classes.
 */
package plugin;

import java.util.Collections;
import java.util.List;

public final class EmptyProvider implements EntityDao {
	public static List<Class<?>> getEmptyClasses() {
		return Collections.emptyList();
	}
}
