/*
 * Implements WordBookDao with no members of its own and needs no type converters.
 */
package app.study;

import java.util.Collections;
import java.util.List;

public final class EmptyWordBookDao implements WordBookDao {
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
