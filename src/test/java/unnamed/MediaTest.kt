/*
 * Tests the AC-3 extractor, its frame-size table and Settings equality. A second class covers
 * rendered-frame delivery and HDMI channel masks. frame() and stream() build byte streams whose
 * headers Ac3Reader parses: a sync pair, the rate code in the top two bits of byte 4, bsid in the
 * top five bits of byte 5 and, for E-AC-3, a size field in bytes 2 and 3. The extractor is driven
 * as init, then read until -1, with seek restarting the timing. Its samples and times are read
 * back from ExtractorOutput's tracks.
 */
package unnamed

import android.media.AudioDeviceInfo
import android.media.AudioFormat.*
import android.media.MediaCodec
import android.os.Build
import android.os.Looper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.AudioProfileBuilder
import org.robolectric.util.ReflectionHelpers

// An AC-3 frame at 32 kbit/s and sample rate code fscod (bsid 8), or an E-AC-3 one (bsid 16) sized 256 in its header.
private fun frame(eac3: Boolean, fscod: Int) = ByteArray(if (eac3) 256 else Ac3FrameSizes.frameSizeFor(fscod, 0)).also {
    // Byte 5 is 0x40 for AC-3, so (0x40 & 0xf8) >> 3 gives bsid 8. For E-AC-3 it is 0x80, giving
    // 16, above the 10 Ac3Reader treats as E-AC-3. The low six bits of byte 4 stay 0, so an AC-3
    // frame uses size code 0.
    it[0] = 0x0B; it[1] = 0x77; it[4] = (fscod shl 6).toByte(); it[5] = if (eac3) 0x80.toByte() else 0x40
    // Ac3Reader sizes an E-AC-3 frame as ((byte2 & 7) << 8 | byte3) + 1, times 2: (0 + 127 + 1) *
    // 2 = 256, the array length.
    if (eac3) it[3] = 127
}

/**
 * Zero junk bytes come first, then the frames back to back with no gap.
 */
private fun stream(junk: Int, frames: Int = 4, eac3: Boolean = false, fscod: Int = 0) =
    (ByteArray(junk).asList() + List(frames) { frame(eac3, fscod).asList() }.flatten()).toByteArray()

class MediaTest {
    @Test fun sniffAcceptsFourConsecutiveSyncFramesWithoutConsumingThem() {
        // A ten-byte header and 132 bytes of body sit before the frames.
        val id3 = byteArrayOf(0x49, 0x44, 0x33, 4, 0, 0, 0, 0, 1, 4) + ByteArray(132)
        val input = DefaultExtractorInput(id3 + stream(0))
        val extractor = Ac3Extractor()
        assertTrue(extractor.sniff(input))
        val output = ExtractorOutput()
        extractor.init(output)
        while (extractor.read(input, PositionHolder()) != -1) {}
        // Four samples after sniff show that sniff left the frames it checked for read to find.
        assertEquals(4, output.tracks[0].samples.size)

        // 8191 junk bytes before the first sync are still accepted; 8192 with no header, two lines
        // down, are rejected.
        assertTrue(Ac3Extractor().sniff(DefaultExtractorInput(id3 + stream(8191))))
        assertTrue(Ac3Extractor().sniff(DefaultExtractorInput(stream(3, eac3 = true))))
        assertFalse(Ac3Extractor().sniff(DefaultExtractorInput(stream(8192))))
        // Three frames followed by zeros fall short of four in a row, so sniff fails.
        assertFalse(Ac3Extractor().sniff(DefaultExtractorInput(stream(5, 3) + ByteArray(8400))))
    }

    @Test fun initDeclaresOneUnseekableTrackAndReadRestartsTimesAfterSeek() {
        val extractor = Ac3Extractor()
        val output = ExtractorOutput()
        extractor.init(output)
        val track = output.tracks.single()
        assertEquals("audio/ac3", track.mimeType)
        assertTrue(output.tracksEnded)
        // The expected duration is Long.MIN_VALUE + 1, not one computed from the frames.
        assertEquals(-9223372036854775807L, output.seekMap.durationUs)
        val input = DefaultExtractorInput(stream(0))
        // The first read returns 0 and the second returns -1 once the input is spent.
        assertEquals(0, extractor.read(input, PositionHolder()))
        assertEquals(-1, extractor.read(input, PositionHolder()))
        // After seek the times restart at 0. Two frames at fscod 2, 32 kHz, step by 1536 * 1000000
        // / 32000 = 48000.
        extractor.seek(0, 0)
        extractor.read(DefaultExtractorInput(stream(0, 2, fscod = 2)), PositionHolder())
        // At 48 kHz each 1536-sample AC-3 frame lasts 32000 µs, giving the first four times.
        assertEquals(listOf(0L, 32000L, 64000L, 96000L, 0L, 48000L), track.timesUs)

        fun times(bytes: ByteArray) = ExtractorOutput().also { out ->
            val input = DefaultExtractorInput(bytes)
            Ac3Extractor().apply { init(out); while (read(input, PositionHolder()) != -1) {} }
        }.tracks[0].timesUs
        // E-AC-3 at fscod 0 with block code 0 has 256 samples per frame. So 256 * 1000000 / 48000
        // truncates to 5333, then 10666 and 16000.
        assertEquals(listOf(0L, 5333L, 10666L, 16000L), times(stream(0, eac3 = true)))
        // fscod 3 with bits 5-4 at 2: six blocks at 16 kHz.
        assertEquals(listOf(0L, 96000L, 192000L, 288000L), times(stream(0, eac3 = true).also { s -> (0..3).forEach { s[it * 256 + 4] = 0xE0.toByte() } }))
        // Each time comes from the total sample count, so rounding does not build up. Frame 1 is
        // 1536000000 / 44100 = 34829 and frame 2 is 69659, not 2 * 34829 = 69658.
        assertEquals(List(2000) { it * 1536 * 1000000L / 44100 }, times(stream(0, 2000, fscod = 1)))
    }

    // Sizes are in bytes. Rate codes 0 to 2 and size codes 0 to 37 are valid; fscod 3 or code 38
    // give -1, which Ac3Reader skips as a false sync.
    @Test fun frameSizesFollowTheAc3Table() {
        assertEquals(128, Ac3FrameSizes.frameSizeFor(0, 0))
        assertEquals(138, Ac3FrameSizes.frameSizeFor(1, 0))
        assertEquals(2788, Ac3FrameSizes.frameSizeFor(1, 37))
        assertEquals(3840, Ac3FrameSizes.frameSizeFor(2, 37))
        assertEquals(-1, Ac3FrameSizes.frameSizeFor(3, 0))
        assertEquals(-1, Ac3FrameSizes.frameSizeFor(0, 38))
    }

    @Test fun settingsCompareSourceButDoNotHashIt() {
        val filter = Filter(PositionHolder())
        val renderer = Renderer(Store())
        val format = Format()
        val source = Source()
        val settings = Settings("a", filter, null, renderer, format, source)
        assertEquals(settings, Settings("a", filter, null, renderer, format, source))
        val otherSource = Settings("a", filter, null, renderer, format, Source())
        assertNotEquals(settings, otherSource)
        // Unequal Settings that differ only in source keep equal hash codes, which the
        // equals/hashCode contract permits.
        assertEquals(settings.hashCode(), otherSource.hashCode())
        // The third argument also takes part in equality.
        assertNotEquals(settings, Settings("a", filter, Transformer(), renderer, format, source))
    }
}

/**
 * Runs under Robolectric because MediaCodec, Looper, Build.VERSION and audio device info need the
 * Android framework.
 */
@RunWith(RobolectricTestRunner::class)
class MediaAndroidTest {
    @Test fun renderedFrameTimeReachesTheRenderer() {
        val renderer = VideoRenderer(Looper.getMainLooper())
        val codec = MediaCodec.createDecoderByType("video/avc")
        // 0x1_8000_0001 does not fit in an Int, so the assertion shows the full long reaches the
        // renderer.
        RenderedFrameListener(CodecAdapter(), renderer, 0).onFrameRendered(codec, 0x1_8000_0001L, 0)
        assertEquals(listOf(0x1_8000_0001L), renderer.renderedTimesUs)
        // Below SDK 30 the time goes through the handler ahead of what is queued.
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is overwritten by reflection so the SDK-29 path runs; the finally block restores
        // it for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        try {
            // This is queued first, so the final order shows where the frame time lands relative
            // to it.
            renderer.handler.post { renderer.renderFrame(7) }
            RenderedFrameListener(CodecAdapter(), renderer, 1).onFrameRendered(codec, 0x2_8000_0003L, 0)
            // Nothing new is delivered yet: both renderFrame(7) and the frame time wait on the
            // main looper until idle.
            assertEquals(1, renderer.renderedTimesUs.size)
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        assertEquals(listOf(0x1_8000_0001L, 0x2_8000_0003L, 7L), renderer.renderedTimesUs)
    }

    @Test fun channelMasksOfAcceptedProfilesOnceEachLargestFirst() {
        fun profile(format: Int, vararg masks: Int, encapsulation: Int = 0) = AudioProfileBuilder.newBuilder()
            .setFormat(format).setSamplingRates(intArrayOf(48000)).setChannelMasks(masks)
            .setEncapsulationType(encapsulation).build()
        // 5.1 appears in two profiles but is expected once. The encapsulated 7.1 profile, the DTS
        // quad profile and the front-left plus front-center mask are absent from the expected
        // list.
        val device = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI).setProfiles(listOf(
            profile(ENCODING_PCM_16BIT, CHANNEL_OUT_STEREO, CHANNEL_OUT_5POINT1),
            profile(ENCODING_AC3, CHANNEL_OUT_5POINT1, CHANNEL_OUT_MONO, CHANNEL_OUT_FRONT_LEFT or CHANNEL_OUT_FRONT_CENTER),
            profile(ENCODING_AC3, CHANNEL_OUT_7POINT1_SURROUND, encapsulation = 1),
            profile(ENCODING_DTS, CHANNEL_OUT_QUAD))).build()
        // The remaining masks come in the order 5.1, stereo, mono.
        assertEquals(listOf(CHANNEL_OUT_5POINT1, CHANNEL_OUT_STEREO, CHANNEL_OUT_MONO),
            AudioChannelMasks.collectChannelMasks(device).masks.toList())
    }
}
