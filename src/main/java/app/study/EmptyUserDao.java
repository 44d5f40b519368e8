/*
 * Implements UserDao with no members of its own and declares no type converters.
 */
package app.study;

import java.util.Collections;
import java.util.List;

public final class EmptyUserDao implements UserDao {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
