package unnamed

// Shows the message's text; a modifier, style or colour left null or 0 takes the default.
fun renderMessage(
    message: MessageItem, modifier: Modifier?, style: TypeStyle?, color: Long, fontSize: Long,
    letterSpacing: Long, lineHeight: Long, background: Long, composer: Composer, changed: Int
) = Text(
    message.text, modifier, color, fontSize, letterSpacing, null, lineHeight, 0, true, Int.MAX_VALUE, 1, style,
    composer, changed, 0, 0
)
