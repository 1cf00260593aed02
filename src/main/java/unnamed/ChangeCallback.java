package unnamed;

// The callback a ConfigHolder keeps.
public interface ChangeCallback
{
}
