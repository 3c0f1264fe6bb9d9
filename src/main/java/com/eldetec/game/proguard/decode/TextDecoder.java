/*
 * Turns a bit array into text by reading variable-width codes and moving a shared cursor across
 * the bits. decodeText calls decodeSegment over and over. Each segment clears the shared buffer,
 * places the cursor and runs decodeBlock, which hands off to the upper, lower or mixed loop
 * according to the cursor's mode. Each loop appends characters while its look-ahead check accepts
 * the next bits, then handles an end marker, a binary latch or padding. The buffer and cursor are
 * instance state, so one instance decodes one segment at a time.
 */
package com.eldetec.game.proguard.decode;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

/**
 * Decodes text from a bit array, switching between numeric, upper and lower character sets.
 */
public final class TextDecoder {

    /**
     * The bits being decoded; every read and every size check in this class goes against this
     * array.
     */
    public final BitArray bitMatrix;
    /**
     * Holds the read position and mode that the block loops share; decodeSegment resets its
     * position at each segment start.
     */
    public final BitCursor bitCursor = new BitCursor();
    /**
     * Collects the characters of the segment in progress; decodeSegment clears it, so its contents
     * only last until the next segment starts.
     */
    public final StringBuilder buffer = new StringBuilder();

    public TextDecoder(BitArray bitMatrix) {
        this.bitMatrix = bitMatrix;
    }

    /**
     * Packs count bits starting at start into an int, with the first bit becoming the highest: for
     * bits 1,0,1 and a count of 3 the result is 4 + 1 = 5. It does no range check itself; the
     * look-ahead methods check the array size before any decode reads.
     */
    public static int readBitValue(BitArray bitMatrix, int start, int count) {
        int value = 0;
        for (int i = 0; i < count; ++i) {
            if (bitMatrix.get(start + i)) {
                value |= 1 << (count - i - 1);
            }
        }
        return value;
    }

    /**
     * Decodes segments back to back, appending each converted text to result and carrying a
     * segment's symbol into the next segment as its first character. The loop ends when a
     * segment's next index equals the index it began at, so a segment that consumes no bits stops
     * the decode instead of repeating forever.
     */
    public String decodeText(StringBuilder result, int start) throws NotFoundException, FormatException {
        String previousSymbol = null;
        while (true) {
            SegmentResult segmentResult = decodeSegment(start, previousSymbol);
            String text = TextUtil.convert(segmentResult.getText());
            if (text != null) {
                result.append(text);
            }
            // Only a segment that reports a symbol passes it on; otherwise the next segment starts
            // with an empty buffer.
            previousSymbol = segmentResult.hasSymbol() ? String.valueOf(segmentResult.getSymbol()) : null;
            if (start == segmentResult.getNextIndex()) {
                break;
            }
            start = segmentResult.getNextIndex();
        }
        return result.toString();
    }

    /**
     * Reads one upper-set code. 5-bit values 5 to 14 give digits (5 gives '0') and 15 gives '$';
     * otherwise 6 bits are read, where 32 to 57 map by adding 33 (32 gives 'A') and 58 to 62 use
     * the table below.
     */
    public final CharResult decodeUpper(int start) {
        int value = readBits(start, 5);
        if (value == 15) {
            return new CharResult(start + 5, '$');
        }
        if (value >= 5 && value < 15) {
            return new CharResult(start + 5, (char) (value + 48 - 5));
        }
        // The 6-bit read starts again at start and includes the 5 bits just tested, rather than
        // reading on from them.
        value = readBits(start, 6);
        if (value >= 32 && value < 58) {
            return new CharResult(start + 6, (char) (value + 33));
        }
        switch (value) {
            case 58:
                value = 42;
                break;
            case 59:
                value = 44;
                break;
            case 60:
                value = 45;
                break;
            case 61:
                value = 46;
                break;
            case 62:
                value = 47;
                break;
            // Values outside every range above end decoding with an unchecked exception, unlike
            // decodeLower, which throws FormatException.
            default:
                throw new IllegalStateException("Decoding invalid alphanumeric value: " +
                                value);
        }
        return new CharResult(start + 6, (char) value);
    }

    /**
     * Starts a segment at bit start: clears the shared buffer, seeds it with initialSymbol,
     * positions the cursor and runs the block loops. The next index returned is wherever the
     * cursor stopped. A symbol is attached only when the block result has one, and a null block
     * result yields the plain buffer text.
     */
    public SegmentResult decodeSegment(int start, String initialSymbol) throws FormatException {
        buffer.setLength(0);
        if (initialSymbol != null) {
            buffer.append(initialSymbol);
        }

        bitCursor.setPosition(start);
        SegmentResult decode = decodeBlock();
        if (decode != null && decode.hasSymbol()) {
            return new SegmentResult(bitCursor.getPosition(),
                    buffer.toString(),
                    decode.getSymbol());
        }
        return new SegmentResult(bitCursor.getPosition(), buffer.toString());
    }

    /**
     * Lower-set counterpart of decodeUpper, with the same 5-bit digit and '$' codes. Next come
     * 7-bit values 64 to 89, which add 1 (64 gives 'A'), and 90 to 115, which add 7 (90 gives
     * 'a'). Last is an 8-bit table for 232 to 252.
     */
    public final CharResult decodeLower(int start) throws FormatException {
        int value = readBits(start, 5);
        if (value == 15) {
            return new CharResult(start + 5, '$');
        }
        if (value >= 5 && value < 15) {
            return new CharResult(start + 5, (char) (value + 48 - 5));
        }
        value = readBits(start, 7);
        if (value >= 64 && value < 90) {
            return new CharResult(start + 7, (char) (value + 1));
        }
        if (value >= 90 && value < 116) {
            return new CharResult(start + 7, (char) (value + 7));
        }
        // The 8-bit code is read afresh from start; a code missing from the table raises
        // FormatException.
        switch (readBits(start, 8)) {
            case 232:
                value = 33;
                break;
            case 233:
                value = 34;
                break;
            case 234:
                value = 37;
                break;
            case 235:
                value = 38;
                break;
            case 236:
                value = 39;
                break;
            case 237:
                value = 40;
                break;
            case 238:
                value = 41;
                break;
            case 239:
                value = 42;
                break;
            case 240:
                value = 43;
                break;
            case 241:
                value = 44;
                break;
            case 242:
                value = 45;
                break;
            case 243:
                value = 46;
                break;
            case 244:
                value = 47;
                break;
            case 245:
                value = 58;
                break;
            case 246:
                value = 59;
                break;
            case 247:
                value = 60;
                break;
            case 248:
                value = 61;
                break;
            case 249:
                value = 62;
                break;
            case 250:
                value = 63;
                break;
            case 251:
                value = 95;
                break;
            case 252:
                value = 32;
                break;
            default:
                throw FormatException.getFormatInstance();
        }
        return new CharResult(start + 8, (char) value);
    }

    /**
     * Reads two base-11 digits from one 7-bit code: number = code - 8, the first digit is number /
     * 11 and the second is number % 11. For code 40, number is 32, giving digits 2 and 10.
     */
    public final ChunkResult decodeNumeric(int start) throws FormatException {
        int secondDigitStartIndex = start + 7;
        // A shorter tail switches to a 4-bit read that returns value - 1 and 10, or 10 and 10 for
        // a zero read, and moves the index to the array end. Exactly 7 remaining bits still take
        // the full path.
        if (secondDigitStartIndex > bitMatrix.getSize()) {
            int value = readBits(start, 4);
            if (value == 0) {
                return new ChunkResult(bitMatrix.getSize(), 10, 10);
            }
            return new ChunkResult(bitMatrix.getSize(), value - 1, 10);
        }
        int number = readBits(start, 7) - 8;
        int digit1 = number / 11;
        int digit2 = number % 11;
        return new ChunkResult(secondDigitStartIndex, digit1, digit2);
    }

    public int readBits(int start, int count) {
        return readBitValue(bitMatrix, start, count);
    }

    /**
     * True only if three bits remain and all are zero; near the end of the array it returns false
     * rather than read past it.
     */
    public final boolean isEndMarker(int start) {
        int visited = 3;
        if (start + visited > bitMatrix.getSize()) {
            return false;
        }
        for (int i = start; i < start + visited; ++i) {
            if (bitMatrix.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches the pattern 0,0,1,0,0 but stops comparing at the array end, so a cut-off tail still
     * matches: with only two bits left, 0,0 returns true. At least one bit must remain.
     */
    public final boolean isBinaryLatch(int start) {
        int visited = 5;
        if (start + 1 > bitMatrix.getSize()) {
            return false;
        }
        for (int i = 0; i < visited; ++i) {
            if (start + i >= bitMatrix.getSize()) {
                break;
            }
            if (i == 2) {
                if (!bitMatrix.get(start + 2)) {
                    return false;
                }
            } else if (bitMatrix.get(start + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the same cut-off rule for up to four bits: any set bit among those present rejects, and
     * at least one bit must remain.
     */
    public final boolean isPadding(int start) {
        int visited = 4;
        if (start + 1 > bitMatrix.getSize()) {
            return false;
        }
        for (int i = 0; i < visited; ++i) {
            if (start + i >= bitMatrix.getSize()) {
                break;
            }
            if (bitMatrix.get(start + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts a 5-bit value of 5 to 15, or else a 6-bit value of 16 to 62; each width is tried
     * only when enough bits remain.
     */
    public final boolean isUpperLatchAhead(int start) {
        if (start + 5 > bitMatrix.getSize()) {
            return false;
        }
        int bits = readBits(start, 5);
        if (bits >= 5 && bits < 16) {
            return true;
        }
        if (start + 6 > bitMatrix.getSize()) {
            return false;
        }
        bits = readBits(start, 6);
        return bits >= 16 && bits < 63;
    }

    /**
     * Tries widths 5, 7 and 8 in order, accepting 5 to 15, 64 to 115 and 232 to 252 respectively;
     * each width is tried only if enough bits remain.
     */
    public final boolean isLowerLatchAhead(int start) {
        if (start + 5 > bitMatrix.getSize()) {
            return false;
        }
        int bits = readBits(start, 5);
        if (bits >= 5 && bits < 16) {
            return true;
        }
        if (start + 7 > bitMatrix.getSize()) {
            return false;
        }
        bits = readBits(start, 7);
        if (bits >= 64 && bits < 116) {
            return true;
        }
        if (start + 8 > bitMatrix.getSize()) {
            return false;
        }
        bits = readBits(start, 8);
        return bits >= 232 && bits < 253;
    }

    /**
     * With fewer than 7 bits left, it accepts whenever at least 4 remain, which leads to
     * decodeNumeric's short form. Otherwise it accepts if any of the first four bits is set, so
     * four zero bits end the numeric run.
     */
    public final boolean isNumericLatchAhead(int start) {
        if (start + 7 > bitMatrix.getSize()) {
            return start + 4 <= bitMatrix.getSize();
        }
        for (int i = start, statePos = start + 3; i < statePos; ++i) {
            if (bitMatrix.get(i)) {
                return true;
            }
        }
        return bitMatrix.get(start + 3);
    }

    /**
     * Appends upper-set characters until the look-ahead fails, or until a character reports the
     * end, which returns a final block with the text so far. After that, an end marker skips 3
     * bits and aligns the cursor to a byte. A binary latch skips its 5 bits, or jumps to the array
     * end when 5 or fewer bits remain, then calls endUpperBlock. Any other stop returns a
     * non-final block.
     */
    public final BlockResult decodeUpperBlock() {
        while (isUpperLatchAhead(bitCursor.getPosition())) {
            CharResult charResult = decodeUpper(bitCursor.getPosition());
            bitCursor.setPosition(charResult.getNextIndex());
            if (charResult.isEnd()) {
                SegmentResult segmentResult = new SegmentResult(bitCursor.getPosition(), buffer.toString());
                return new BlockResult(segmentResult, true);
            } else {
                buffer.append(charResult.getValue());
            }
        }
        if (isEndMarker(bitCursor.getPosition())) {
            bitCursor.skip(3);
            bitCursor.alignToByte();
        } else if (isBinaryLatch(bitCursor.getPosition())) {
            if (bitCursor.getPosition() + 5 < bitMatrix.getSize()) {
                bitCursor.skip(5);
            } else {
                bitCursor.setPosition(bitMatrix.getSize());
            }
            bitCursor.endUpperBlock();
        }
        return new BlockResult();
    }

    /**
     * Decodes blocks in the current mode until a block finishes or the position stops moving.
     */
    public final SegmentResult decodeBlock() throws FormatException {
        boolean isFinal;
        BlockResult blockResult;
        // The mode is read from the cursor before every pass, so a change a block makes to it
        // applies on the next pass. The loop repeats only while the cursor moved and the block was
        // not final; a pass that does not move the cursor ends the loop.
        do {
            int oldPosition = bitCursor.getPosition();
            if (bitCursor.isUpperMode()) {
                blockResult = decodeUpperBlock();
                isFinal = blockResult.isFinal();
            } else if (bitCursor.isLowerMode()) {
                blockResult = decodeLowerBlock();
                isFinal = blockResult.isFinal();
            } else {
                blockResult = decodeMixedBlock();
                isFinal = blockResult.isFinal();
            }
            boolean notFinished = oldPosition != bitCursor.getPosition();
            if (notFinished && !isFinal) {
                continue;
            }
            break;
        } while (true);
        return blockResult.getSegment();
    }

    /**
     * Mirrors decodeUpperBlock with the lower-set look-ahead and decoder and calls endLowerBlock
     * after a binary latch; a FormatException from decodeLower passes through to the caller.
     */
    public final BlockResult decodeLowerBlock() throws FormatException {
        while (isLowerLatchAhead(bitCursor.getPosition())) {
            CharResult charResult = decodeLower(bitCursor.getPosition());
            bitCursor.setPosition(charResult.getNextIndex());
            if (charResult.isEnd()) {
                SegmentResult result = new SegmentResult(bitCursor.getPosition(), buffer.toString());
                return new BlockResult(result, true);
            } else {
                buffer.append(charResult.getValue());
            }
        }
        if (isEndMarker(bitCursor.getPosition())) {
            bitCursor.skip(3);
            bitCursor.alignToByte();
        } else if (isBinaryLatch(bitCursor.getPosition())) {
            if (bitCursor.getPosition() + 5 < bitMatrix.getSize()) {
                bitCursor.skip(5);
            } else {
                bitCursor.setPosition(bitMatrix.getSize());
            }
            bitCursor.endLowerBlock();
        }
        return new BlockResult();
    }

    /**
     * Decodes digit pairs while the numeric look-ahead holds. An end chunk finishes the block,
     * with its trailing value attached as the segment symbol when there is one. Otherwise the
     * first digit is appended; a chunk with no trailing value also finishes the block there.
     */
    public final BlockResult decodeMixedBlock() throws FormatException {
        while (isNumericLatchAhead(bitCursor.getPosition())) {
            ChunkResult chunkResult = decodeNumeric(bitCursor.getPosition());
            bitCursor.setPosition(chunkResult.getNextIndex());
            if (chunkResult.isEnd()) {
                SegmentResult result;
                if (chunkResult.hasNoTrailingValue()) {
                    result = new SegmentResult(bitCursor.getPosition(), buffer.toString());
                } else {
                    result = new SegmentResult(bitCursor.getPosition(), buffer.toString(),
                            chunkResult.getTrailingValue());
                }
                return new BlockResult(result, true);
            } else {
                buffer.append(chunkResult.getValue());
                if (chunkResult.hasNoTrailingValue()) {
                    SegmentResult result =
                            new SegmentResult(bitCursor.getPosition(), buffer.toString());
                    return new BlockResult(result, true);
                }
                buffer.append(chunkResult.getTrailingValue());
            }
        }
        // Padding after the run calls endLowerBlock and then skips 4 bits, even when fewer remain.
        if (isPadding(bitCursor.getPosition())) {
            bitCursor.endLowerBlock();
            bitCursor.skip(4);
        }
        return new BlockResult();
    }
}
