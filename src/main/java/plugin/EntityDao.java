package plugin;

/**
 * Data access for the AR database's ARRecorder table; EmptyProvider is its implementation.
 */
public interface EntityDao {
}
