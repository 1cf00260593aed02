package unnamed;

import androidx.collection.MutableScatterMap;
import java.util.Map;

/**
 * Wraps a content holder and forwards save and restore calls to the registry delegate.
 */
public final class SaveableContentHolder
        implements SaveableRegistry, ContentHolder
{

    public final RegistryDelegate delegate;

    public final ContentHolder wrappedHolder;

    public final MutableScatterMap slotTable;

    public SaveableContentHolder(SaveableRegistry saveableregistry, Map map, ContentHolder contentholder)
    {
        delegate = new RegistryDelegate(map, new RegistryAdapter(saveableregistry, (byte)0));
        wrappedHolder = contentholder;
        slotTable = new MutableScatterMap();
    }

    @Override
    public final ProvidedValue provide(String key, ValueScope scope)
    {
        return delegate.provide(key, scope);
    }

    @Override
    public final void renderContent(final Object value, final ComposableFunction renderer, Composer composer, int flags)
    {
        composer.startRestartGroup(-858296452);
        int i1 = flags;
        // Two flag bits per argument: value in 0x6, renderer in 0x30, this in 0x180. When the
        // caller left them 0, they are filled from composer.changed, with 4/32/256 meaning changed
        // and 2/16/128 unchanged.
        if((i1 & 6) == 0)
        {
            int i;
            if(composer.changed(value))
                i = 4;
            else
                i = 2;
            i1 |= i;
        }
        if((i1 & 0x30) == 0)
        {
            int j;
            if(composer.changed(renderer))
                j = 32;
            else
                j = 16;
            i1 |= j;
        }
        if((i1 & 0x180) == 0)
        {
            int k;
            if(composer.changed(this))
                k = 256;
            else
                k = 128;
            i1 |= k;
        }
        // The body is skipped only when all three are marked unchanged (0x92) and bit 0 is clear.
        if(composer.shouldExecute(i1 & 1, (i1 & 0x93) != 146))
        {
            // Mask 0x7e forwards only the value and renderer bits.
            wrappedHolder.renderContent(value, renderer, composer, i1 & 0x7e);
            boolean flag1 = composer.changed(this) | composer.changed(value);
            Object obj1 = composer.rememberedValue();
            // The disposal action is rebuilt only when this or value changed, or when nothing is
            // remembered yet.
            if(flag1 || obj1 == ComposerEmpty.INSTANCE)
            {
                obj1 = new BoundAction(this, value, (byte)15);
                composer.updateRememberedValue(obj1);
            }
            Effects.disposableEffect(value, (Action)obj1, composer);
        } else
        {
            composer.skipToGroupEnd();
        }
        RecomposeScope recomposescope = composer.endRestartGroup();
        if(recomposescope != null)
            recomposescope.block = new RestartLambda(this, value, renderer, flags, (byte)3);
    }

    @Override
    public final void removeContent(Object value)
    {
        wrappedHolder.removeContent(value);
    }

    @Override
    public final boolean canBeSaved(Object obj) {
        return delegate.canBeSaved(obj);
    }

    @Override
    public final Map releaseUnusedEntries()
    {
        // Every key whose metadata byte is below 128 is a used slot; it is removed from the
        // wrapped holder before the delegate releases its entries.
        MutableScatterMap slotmap = slotTable;
        Object aobj[] = slotmap.keys;
        long al[] = slotmap.metadata;
        // Fewer than two metadata words means nothing is scanned.
        int i = al.length - 2;
        if(i >= 0)
        {
            int l = 0;
            do
            {
                long l1 = al[l];
                // a group of 8 metadata bytes that holds at least one used slot
                if((~(l1 << 7) & l1 & 0x8080808080808080L) != 0x8080808080808080L)
                {
                    // Groups before the last check 8 slots, the last group checks 7; e.g. l == i
                    // gives 8 - 1.
                    int j1 = 8 - (~(l - i) >>> 31);
                    for(int k = 0; k < j1; k++)
                    {
                        if((0xffL & l1) < 128L)
                        {
                            Object obj1 = aobj[(l << 3) + k];
                            wrappedHolder.removeContent(obj1);
                        }
                        l1 >>= 8;
                    }

                    // A short final group ends the scan.
                    if(j1 != 8)
                        break;
                }
                if(l == i)
                    break;
                l++;
            } while(true);
        }
        return delegate.releaseUnusedEntries();
    }

    @Override
    public final Object consumeValue(String key)
    {
        return delegate.consumeValue(key);
    }
}
