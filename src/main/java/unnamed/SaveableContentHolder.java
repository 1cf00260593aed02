/*
 * Combines a saveable registry with a content holder. provide, canBeSaved, consumeValue and
 * releaseUnusedEntries go to a RegistryDelegate built from the restored map and an adapter over
 * the parent registry. Rendering and removal go to wrappedHolder, and each render also sets up a
 * disposable effect keyed on the value, with its action remembered. Before returning the
 * delegate's unused entries, releaseUnusedEntries removes from wrappedHolder every key held in
 * slotTable.
 */
package unnamed;

import androidx.collection.MutableScatterMap;
import java.util.Map;

public final class SaveableContentHolder
        implements SaveableRegistry, ContentHolder
{

    public final RegistryDelegate delegate;

    public final ContentHolder wrappedHolder;

    public final MutableScatterMap slotTable;

    public SaveableContentHolder(SaveableRegistry parent, Map restored, ContentHolder holder)
    {
        delegate = new RegistryDelegate(restored, new RegistryAdapter(parent, (byte)0));
        wrappedHolder = holder;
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
        int dirty = flags;
        // Each argument's change state fills its two bits only when the caller left them 0: value
        // uses 4 or 2, renderer uses 32 or 16, and this uses 256 or 128, for changed or unchanged.
        if((dirty & 6) == 0)
            dirty |= composer.changed(value) ? 4 : 2;
        if((dirty & 0x30) == 0)
            dirty |= composer.changed(renderer) ? 32 : 16;
        if((dirty & 0x180) == 0)
            dirty |= composer.changed(this) ? 256 : 128;
        // 146 is 2 + 16 + 128, meaning all three are marked unchanged and bit 0x1 is clear. Only
        // then is the second argument false, so the body may be skipped.
        if(composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146))
        {
            // dirty & 0x7e passes on only the value and renderer bits.
            wrappedHolder.renderContent(value, renderer, composer, dirty & 0x7e);
            boolean invalid = composer.changed(this) | composer.changed(value);
            Object effect = composer.rememberedValue();
            // The action is rebuilt when this holder or the value changed, or when nothing has
            // been remembered yet. Otherwise the remembered action is reused.
            if(invalid || effect == ComposerEmpty.INSTANCE)
            {
                effect = new BoundAction(this, value, (byte)15);
                composer.updateRememberedValue(effect);
            }
            Effects.disposableEffect(value, (Action)effect, composer);
        } else
        {
            composer.skipToGroupEnd();
        }
        RecomposeScope scope = composer.endRestartGroup();
        // When the scope is not null, it stores a lambda that reruns this call with the original
        // flags if the group must recompose.
        if(scope != null)
            scope.block = new RestartLambda(this, value, renderer, flags, (byte)3);
    }

    @Override
    public final void removeContent(Object value)
    {
        wrappedHolder.removeContent(value);
    }

    @Override
    public final boolean canBeSaved(Object value) {
        return delegate.canBeSaved(value);
    }

    @Override
    public final Map releaseUnusedEntries()
    {
        Object[] keys = slotTable.keys;
        long[] metadata = slotTable.metadata;
        // Scans metadata words 0 through length - 2. With fewer than two words, there is nothing
        // to scan.
        int lastGroup = metadata.length - 2;
        if(lastGroup >= 0)
        {
            int group = 0;
            do
            {
                long word = metadata[group];
                // a group of 8 metadata bytes that holds at least one used slot
                if((~(word << 7) & word & 0x8080808080808080L) != 0x8080808080808080L)
                {
                    // Groups before the last check 8 slots, the last group checks 7; e.g. group ==
                    // lastGroup gives 8 - 1.
                    int slots = 8 - (~(group - lastGroup) >>> 31);
                    for(int slot = 0; slot < slots; slot++)
                    {
                        // A byte below 128 has its high bit clear, which marks a full slot. Empty
                        // and deleted markers have the high bit set.
                        if((0xffL & word) < 128L)
                        {
                            // group << 3 equals group * 8, so group 2, slot 3 is key index 19.
                            wrappedHolder.removeContent(keys[(group << 3) + slot]);
                        }
                        word >>= 8;
                    }

                    // Only the last group checks fewer than 8 slots, so the scan stops after it.
                    if(slots != 8)
                        break;
                }
                if(group == lastGroup)
                    break;
                group++;
            } while(true);
        }
        // Content for every slotTable key has already been removed before the delegate answers.
        return delegate.releaseUnusedEntries();
    }

    @Override
    public final Object consumeValue(String key)
    {
        return delegate.consumeValue(key);
    }
}
