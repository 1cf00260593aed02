/*
 * Checks for and reads an AC-3 style audio stream. sniff confirms the format by peeking ahead, and
 * init declares one track with an unseekable seek map. read passes raw chunks of up to 2786 bytes
 * to the shared Ac3Reader, which does the parsing. The started flag makes the first read after
 * construction or a seek reset the reader's timestamp to 0, and seek also resets the reader
 * itself.
 */
package unnamed;

public final class Ac3Extractor
        implements StreamExtractor
{

    public final Ac3Reader ac3Reader;

    public boolean started;

    public final ByteReader readBuffer = new ByteReader(2786);

    public Ac3Extractor()
    {
        ac3Reader = new Ac3Reader("audio/ac3");
    }

    @Override
    public final void release() {
    }

    @Override
    public final boolean sniff(ExtractorInput input)
    {
        ByteReader byteReader;
        int tagsLength, frames, templength;
        // Ten bytes hold one tag header: three magic bytes, three more bytes, then a four-byte
        // synchsafe size.
        byteReader = new ByteReader(10);
        tagsLength = 0;
        // skip any leading ID3 tags
        do {
            ((DefaultExtractorInput)input).peekFully(byteReader.data, 0, 10, false);
            byteReader.setPosition(0);
            if (byteReader.readMagic() != 0x494433)
                break;
            byteReader.skipBytes(3);
            templength = byteReader.readSynchsafeInt();
            // Each tag adds its body plus its 10-byte header, so two tags of sizes 100 and 20 give
            // 140.
            tagsLength += templength + 10;
            ((DefaultExtractorInput)input).advancePeekPosition(templength, false);
        } while (true);
        templength = tagsLength;
        ((DefaultExtractorInput)input).peekPosition = 0;
        ((DefaultExtractorInput)input).advancePeekPosition(templength, false);
        frames = 0;
        // offset is the absolute start of the current sync attempt, while templength stays fixed
        // at the end of the tags.
        int offset = templength;
        do {
            ((DefaultExtractorInput)input).peekFully(byteReader.data, 0, 6, false);
            byteReader.setPosition(0);
            if (byteReader.readSyncWord() == 2935) {
                frames++;
                // The stream is accepted after four frames in a row, each found where the previous
                // frame's size said it ends.
                if (frames >= 4)
                    return true;
                byte data[] = byteReader.data;
                int frameSize;
                if (data.length < 6) {
                    frameSize = -1;
                } else
                if ((data[5] & 0xf8) >> 3 > 10) {
                    frameSize = (((data[2] & 7) << 8 | data[3] & 0xff) + 1) * 2;
                } else {
                    byte b = data[4];
                    frameSize = Ac3FrameSizes.frameSizeFor((b & 0xc0) >> 6, b & 0x3f);
                }
                if (frameSize != -1) {
                    // Six header bytes have already been peeked, so only the rest of the frame is
                    // skipped to reach the next one.
                    frameSize -= 6;
                    ((DefaultExtractorInput)input).advancePeekPosition(frameSize, false);
                    continue;
                }
                return false;
            }
            ((DefaultExtractorInput)input).peekPosition = 0;
            offset++;
            frames = 0;
            if (offset - templength < 8192) {
                ((DefaultExtractorInput)input).advancePeekPosition(offset, false);
                continue;
            }
            return false;
        } while (true);
    }

    @Override
    public final void seek(long position, long timeUs)
    {
        started = false;
        ac3Reader.reset();
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder seekPosition)
            throws ReadException, InputException, StreamException, DataException, SourceException, FormatException
    {
        ByteReader byteReader = readBuffer;
        int bytesRead = input.read(byteReader.data, 0, 2786);
        if(bytesRead == -1)
            return -1;
        // The buffer is reused: it is read from position 0 with its limit set to the bytes
        // actually read, so old bytes past that limit are ignored.
        byteReader.setPosition(0);
        byteReader.setLimit(bytesRead);
        if(!started)
        {
            ac3Reader.timeUs = 0L;
            started = true;
        }
        ac3Reader.consume(byteReader);
        return 0;
    }

    @Override
    public final void init(ExtractorOutput output)
    {
        TrackConfig trackConfig = new TrackConfig(0, 1);
        ac3Reader.createTracks(output, trackConfig);
        output.endTracks();
        // Declares a fixed constant duration and no seeking, so seek only resets the parsing
        // state.
        output.seekMap(new UnseekableSeekMap(-9223372036854775807L));
    }
}
