/*
 * Wraps an insertion-ordered map of extras. Equality, hash code and text form all come from that
 * map alone, so any two CreationExtras with equal maps are equal, even if they are different
 * subclasses.
 */
package unnamed;

import java.util.LinkedHashMap;

public abstract class CreationExtras
{

    public final LinkedHashMap extras = new LinkedHashMap();

    @Override
    public final boolean equals(Object obj)
    {
        if((obj instanceof CreationExtras))
        {
            if(extras.equals(((CreationExtras)obj).extras))
                return true;
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        return extras.hashCode();
    }

    @Override
    public final String toString()
    {
        return "CreationExtras(extras=" + extras + ")";
    }
}
