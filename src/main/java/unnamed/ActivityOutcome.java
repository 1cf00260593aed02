package unnamed;

/**
 * What an activity started for a result returned.
 */
public final class ActivityOutcome
{
    public final int resultCode;

    public ActivityOutcome(int resultCode)
    {
        this.resultCode = resultCode;
    }
}
