package unnamed;

/**
 * The holder of the lists a ListWrapper wraps.
 */
public final class Owner
{
}
