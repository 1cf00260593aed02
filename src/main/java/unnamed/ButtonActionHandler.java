/*
 * Packs many small three-argument callbacks into one class and picks the behavior by the
 * actionType byte. Types 0 and 1 are layout measure steps: they measure the child with constraints
 * offset by twice a 10-unit inset converted to pixels, then report a size smaller by that amount
 * on one axis. The other types are composable content blocks. Each checks the changed flags with
 * shouldExecute and either emits its content (a text label, an icon row, an explanatory paragraph
 * or a message) or skips the group.
 */
package unnamed;

import kotlin.Unit;

public final class ButtonActionHandler
        implements TriFunction
{

    public final byte actionType;

    public ButtonActionHandler(byte actionType)
    {
        this.actionType = actionType;
    }

    @Override
    public final Object handleAction(Object arg0, Object arg1, Object arg2)
    {
        EmptyLines emptyLines = EmptyLines.INSTANCE;
        Modifier modifier = Modifier.Companion;
        Unit unit = Unit.INSTANCE;
        switch(actionType)
        {
        case 0:
        {
            MeasureScope scope = (MeasureScope)arg0;
            Measurable measurable = (Measurable)arg1;
            Constraints constraints = (Constraints)arg2;
            // For example, at 2 pixels per unit the inset is 20 and doubled is 40. A child
            // measured 300 wide is then reported as 260 wide, and PlacementBlock gets the inset
            // and mode 0 to place it.
            int inset = scope.toPx(10F);
            int doubled = inset * 2;
            MeasuredBox box = measurable.measure(ConstraintOffsets.offset(doubled, 0, constraints.packed));
            return scope.layout(box.width - doubled, box.height, emptyLines, new PlacementBlock(box, inset, (byte)0));
        }

        case 1:
        {
            MeasureScope scope = (MeasureScope)arg0;
            Measurable measurable = (Measurable)arg1;
            Constraints constraints = (Constraints)arg2;
            int inset = scope.toPx(10F);
            int doubled = inset * 2;
            // Works like type 0 on the vertical axis: the offset goes in the second argument, the
            // height is reduced, and the mode is 1.
            MeasuredBox box = measurable.measure(ConstraintOffsets.offset(0, doubled, constraints.packed));
            return scope.layout(box.width, box.height - doubled, emptyLines, new PlacementBlock(box, inset, (byte)1));
        }

        case 2:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            // The second argument is false only when changed masks to exactly 16, meaning bit 0x10
            // is set and bit 0x1 is clear. shouldExecute then decides using bit 0x1, and a false
            // result skips the group so nothing is emitted.
            if(composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
                TextKt.Text("Allow access", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
            else
                composer.skipToGroupEnd();
            return unit;
        }

        case 3:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            // Emits no content on either branch and only skips the group when shouldExecute is
            // false.
            if(!composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
                composer.skipToGroupEnd();
            return unit;
        }

        case 4:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            if(composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
                TextKt.Text("Remove", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
            else
                composer.skipToGroupEnd();
            return unit;
        }

        case 5:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            if(composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
                TextKt.Text("Cancel", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
            else
                composer.skipToGroupEnd();
            return unit;
        }

        case 6:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            if(composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
                TextKt.Text("Use this folder", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
            else
                composer.skipToGroupEnd();
            return unit;
        }

        case 7:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            if(composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
            {
                // The icon, an 8-unit spacer and the label are emitted in that order within the
                // same group.
                IconKt.icon(AppIcons.add.getValue(), null, null, 0L, composer, 48, 12);
                SpacerKt.spacer(composer, Paddings.padding(modifier, 8F));
                TextKt.Text("Add collection", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
            } else
            {
                composer.skipToGroupEnd();
            }
            return unit;
        }

        case 8:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            if(composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
                TextKt.Text("Restore default collections", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
            else
                composer.skipToGroupEnd();
            return unit;
        }

        case 9:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            if(composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
                TextKt.Text("Clear thumbnail cache", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
            else
                composer.skipToGroupEnd();
            return unit;
        }

        case 10:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            if(composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
                TextKt.Text("Cancel", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
            else
                composer.skipToGroupEnd();
            return unit;
        }

        case 11:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            if(composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
                TextKt.Text("Close", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
            else
                composer.skipToGroupEnd();
            return unit;
        }

        case 12:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            if(composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
            {
                CompositionLocal theme = ThemeLocals.theme;
                // The theme local is consumed twice. One read gives the label typography and the
                // other gives the ARGB of the onSurface content color, which become the
                // paragraph's style and text color.
                TypeStyle labelStyle = ((ThemeHolder)composer.consume(theme)).typography.labelStyle;
                long textColor = ((ThemeHolder)composer.consume(theme)).colors.onSurface.getContent().getArgb();
                TextKt.Text("\u201cAll files access\u201d is a special Android permission. While it is on, Media Viewer can read and delete every file on the shared storage of this device, not only the folders you add. The app still has no internet access, runs nothing in the background, and nothing is backed up. Android only lets you change this setting yourself, on an Android settings page.",
                        Spacing.addBottomPadding(modifier, 16F), textColor, 0L, 0L, null, 0L, 0, false, 0, 0, labelStyle, composer, 54, 0, 131064);
            } else
            {
                composer.skipToGroupEnd();
            }
            return unit;
        }

        case 13:
        {
            MessageItem message = (MessageItem)arg0;
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            // If the caller left bits 0x6 unset, they are filled from a reference comparison: 4 if
            // the message changed, 2 if not. For example, changed 0 with the same message becomes
            // 2, and (2 & 0x13) is not 18, so the second argument is true.
            if((changed & 6) == 0)
                changed |= composer.changedRef(message) ? 4 : 2;
            if(composer.shouldExecute(changed & 1, (changed & 0x13) != 18))
                MessageKt.renderMessage(message, null, null, 0L, 0L, 0L, 0L, 0L, composer, changed & 0xe);
            else
                composer.skipToGroupEnd();
            return unit;
        }

        case 14:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            if(composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
                TextKt.Text("Close", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
            else
                composer.skipToGroupEnd();
            return unit;
        }

        case 15:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            if(composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
                TextKt.Text("Delete", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
            else
                composer.skipToGroupEnd();
            return unit;
        }

        default:
        {
            Composer composer = (Composer)arg1;
            int changed = (Integer)arg2;
            if(composer.shouldExecute(changed & 1, (changed & 0x11) != 16))
                TextKt.Text("Cancel", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
            else
                composer.skipToGroupEnd();
            return unit;
        }
        }
    }

}
