package unnamed;

public final class Ac3FrameSizes
{
    // AC-3 bit rates in kbit/s, one for each pair of frame size codes (ATSC A/52).
    private static final int[] BIT_RATES = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, 448, 512, 576, 640};

    // Bytes in an AC-3 sync frame for sample rate code fscod (48, 44.1, 32 kHz) and frame size code
    // frmsizecod: 16-bit words of 1536 samples at the code's bit rate, times 2 (at 44.1 kHz odd codes
    // add a word); -1 for codes out of range.
    public static int frameSizeFor(int fscod, int frmsizecod)
    {
        if (fscod < 0 || fscod > 2 || frmsizecod < 0 || frmsizecod > 37)
            return -1;
        int bitRate = BIT_RATES[frmsizecod / 2];
        if (fscod == 1)
            return (bitRate * 320 / 147 + frmsizecod % 2) * 2;
        return bitRate * (fscod == 0 ? 2 : 3) * 2;
    }
}
