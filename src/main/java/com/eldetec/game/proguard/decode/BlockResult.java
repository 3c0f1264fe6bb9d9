package com.eldetec.game.proguard.decode;

/**
 * Result of one block: the segment it finished (if any) and whether decoding of the segment is done.
 */
public final class BlockResult {
    private final SegmentResult segment;
    private final boolean isFinal;

    public BlockResult() {
        this(null, false);
    }

    public BlockResult(SegmentResult segment, boolean isFinal) {
        this.segment = segment;
        this.isFinal = isFinal;
    }

    public SegmentResult getSegment() {
        return segment;
    }

    public boolean isFinal() {
        return isFinal;
    }
}
