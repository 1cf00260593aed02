package unnamed;

/**
 * Starts activities for the components; AppComponents starts without one.
 */
public interface ActivityLauncher
{
}
