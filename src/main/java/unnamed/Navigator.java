package unnamed;

/**
 * Moves between the app's screens; AppComponents starts without one.
 */
public interface Navigator
{
}
