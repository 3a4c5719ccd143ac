/*
 * Splits one frame into three parts: a fixed-size prefix holding a length field, a data block
 * whose size that field gives, and a fixed-size suffix that may hold a check field. The frame is
 * read either from a byte array or stage by stage from an InputStream. The constructor validates
 * the layout and allocates one reusable buffer of maxFrameLength bytes. Each decode call refills
 * that buffer and records the data and frame lengths. The byte-copying accessors then copy regions
 * out by computed offsets, and they only work after a decode has finished without throwing.
 */
package com.rallador.rec.netlib.communication.network.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Decodes a single frame made of prefix bytes (containing a length field),
 * data bytes and suffix bytes (optionally containing a check field).
 **/
public class LengthFieldBasedFrameDecoder {

    /**
     * Byte order used for the buffer's multi-byte reads; it also chooses how the bytes of a 3-byte
     * length field are arranged.
     */
    private final ByteOrder mByteOrder;
    /**
     * Upper bound on prefix + data + suffix, and also the capacity of mFrameBuffer. A length that
     * passes the decode checks therefore cannot overflow the buffer.
     */
    private final int mMaxFrameLength;
    private final int mLengthFieldOffset;
    private final int mLengthFieldLength;
    /**
     * First byte after the length field. The prefix bytes from here up to mPrefixLength are the
     * part read after the length is known.
     */
    private final int mLengthFieldEndOffset;
    /**
     * Added to the raw field value to give the data length. For example, a field value of 9 that
     * counts a 4-byte prefix and a 2-byte suffix needs -6 to give 3 data bytes.
     */
    private final int mLengthAdjustment;
    private final int mPrefixLength, mSuffixLength;
    /**
     * The check field sits mCheckFieldOffset bytes into the suffix, which is index prefix + data +
     * mCheckFieldOffset in the frame.
     */
    private final int mCheckFieldOffset, mCheckFieldLength;
    // things below will be changed after decode method is invoked
    private long mFrameLength;
    /**
     * Data length of the last decode; it fixes where the suffix and check field start for the
     * accessors.
     */
    private int mDataLength;

    /**
     * Holds the last decoded frame from index 0. Every accessor call moves its position, and every
     * decode overwrites it.
     */
    private final ByteBuffer mFrameBuffer;
    /**
     * False until a decode completes, and reset at the start of each decode. After a failed
     * decode, every byte-copying accessor therefore throws IllegalStateException instead of
     * reading a half-filled buffer.
     */
    private boolean mFrameBufferEnabled;

    /**
     * Creates a new decoder whose properties are specified by the arguments.
     *
     * @param byteOrder            byteOrder of length field
     * @param maxFrameLength       the maximum length of the frame.  If the length of a frame passed to
     *                             {@link #decode(byte[], int, int)} is greater than this value,
     *                             {@link IllegalArgumentException} will be raised.
     * @param lengthFieldOffset    the offset of the length field
     * @param lengthFieldLength    the length of the length field
     * @param lengthAdjustment     the compensation value to add to the value of the length field
     * @param prefixLength         prefix bytes length
     * @param suffixLength         suffix bytes length
     * @param checkFieldOffset     the offset of the check field counted from the end of data field
     * @param checkFieldLength     check field length
     * @throws IllegalArgumentException if {@code maxFrameLength} is not a positive integer, any length or offset
     *                                  is negative, the fields do not fit into prefix or suffix, or
     *                                  maxFrameLength is less than the sum of prefix and suffix lengths
     */
    public LengthFieldBasedFrameDecoder(
            ByteOrder byteOrder, int maxFrameLength,
            int lengthFieldOffset, int lengthFieldLength,
            int lengthAdjustment, int prefixLength, int suffixLength,
            int checkFieldOffset, int checkFieldLength) {
        if (byteOrder == null) {
            throw new NullPointerException("byteOrder");
        }

        if (maxFrameLength <= 0) {
            throw new IllegalArgumentException(
                    "maxFrameLength must be a positive integer: " +
                            maxFrameLength);
        }

        if (lengthFieldOffset < 0) {
            throw new IllegalArgumentException(
                    "lengthFieldOffset must be a non-negative integer: " +
                            lengthFieldOffset);
        }

        if (prefixLength < 0) {
            throw new IllegalArgumentException(
                    "prefixLength must be a non-negative integer: " +
                            prefixLength);
        }

        if (suffixLength < 0) {
            throw new IllegalArgumentException(
                    "suffixLength must be a non-negative integer: " +
                            suffixLength);
        }

        if (checkFieldOffset < 0) {
            throw new IllegalArgumentException(
                    "checkFieldOffset must be a non-negative integer: " +
                            checkFieldOffset);
        }

        if (checkFieldLength < 0) {
            throw new IllegalArgumentException(
                    "checkFieldLength must be a non-negative integer: " +
                            checkFieldLength);
        }

        // Written as a subtraction, this requires the length field to end within the prefix. The
        // field's size is only checked against the supported 1, 2, 3, 4 and 8 when a decode reads
        // it.
        if (lengthFieldOffset > prefixLength - lengthFieldLength) {
            throw new IllegalArgumentException(
                    "prefixLength (" + prefixLength + ") " +
                            "must be equal to or greater than " +
                            "lengthFieldOffset (" + lengthFieldOffset + ") + " +
                            "lengthFieldLength (" + lengthFieldLength + ").");
        }

        if (checkFieldOffset > suffixLength - checkFieldLength) {
            throw new IllegalArgumentException(
                    "suffixLength (" + suffixLength + ") " +
                            "must be equal to or greater than " +
                            "checkFieldOffset (" + checkFieldOffset + ") + " +
                            "checkFieldLength (" + checkFieldLength + ").");
        }

        // Guarantees that the fixed parts fit the buffer even when there are zero data bytes.
        if (maxFrameLength < prefixLength + suffixLength) {
            throw new IllegalArgumentException("maxFrameLength (" + maxFrameLength + ") " +
                    "must be equal to or greater than prefixLength (" + prefixLength + ") " +
                    "+ suffixLength (" + suffixLength + ").");
        }

        mByteOrder = byteOrder;
        mMaxFrameLength = maxFrameLength;
        mLengthFieldOffset = lengthFieldOffset;
        mLengthFieldLength = lengthFieldLength;
        mLengthAdjustment = lengthAdjustment;
        mLengthFieldEndOffset = lengthFieldOffset + lengthFieldLength;
        mPrefixLength = prefixLength;
        mSuffixLength = suffixLength;
        mCheckFieldOffset = checkFieldOffset;
        mCheckFieldLength = checkFieldLength;

        // Allocated once and overwritten by every decode; the accessors copy bytes out into caller
        // arrays.
        mFrameBuffer = ByteBuffer.allocate(maxFrameLength);
        mFrameBuffer.order(byteOrder);
    }

    public LengthFieldBasedFrameDecoder(
            ByteOrder byteOrder, int maxFrameLength,
            int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment) {
        // The prefix ends right after the length field, and there is no suffix or check field.
        this(byteOrder, maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment,
                lengthFieldOffset + lengthFieldLength, 0, 0, 0);
    }

    public LengthFieldBasedFrameDecoder(
            ByteOrder byteOrder, int maxFrameLength,
            int lengthFieldOffset, int lengthFieldLength,
            int lengthAdjustment, int prefixLength) {
        this(byteOrder, maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, prefixLength, 0, 0, 0);
    }

    public LengthFieldBasedFrameDecoder(
            ByteOrder byteOrder, int maxFrameLength,
            int lengthFieldOffset, int lengthFieldLength, int lengthAdjustment,
            int suffixLength, int checkFieldLength) {
        // The prefix ends right after the length field, and the check field starts at the first
        // suffix byte.
        this(byteOrder, maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment,
                lengthFieldOffset + lengthFieldLength, suffixLength, 0, checkFieldLength);
    }

    /**
     * Requires the whole frame: a stream that ends early throws IOException.
     */
    public void decode(InputStream stream) throws IOException {
        decode(stream, true);
    }

    public synchronized void decode(InputStream stream, boolean endRequired) throws IOException {

        // Reset before any read, so an exception anywhere below leaves the accessors disabled.
        mFrameBufferEnabled = false;
        mFrameBuffer.clear();

        //temp buffer
        byte[] tempBuffer = new byte[mMaxFrameLength];

        //prefix bytes before length field
        int beforeLength = fill(stream, endRequired, tempBuffer, 0, mLengthFieldOffset);
        // With endRequired false, a short read stores only the bytes that arrived; the later
        // stages still ask for their full sizes.
        mFrameBuffer.put(tempBuffer, 0, beforeLength);

        //length field
        int lengthFieldLength = fill(stream, endRequired, tempBuffer, 0, mLengthFieldLength);
        // After the put, mark/reset returns the position to the start of the length field.
        // getUnadjustedFrameLength then reads those bytes and leaves the position just past them,
        // which is where the rest of the prefix is appended.
        mFrameBuffer.mark();
        mFrameBuffer.put(tempBuffer, 0, lengthFieldLength);
        mFrameBuffer.reset();

        // Computed as a long because the raw field can be up to 8 bytes wide. A negative result,
        // from an 8-byte field with its top bit set or from a large negative adjustment, is
        // rejected below.
        long streamDataLength = getUnadjustedFrameLength(mFrameBuffer) + mLengthAdjustment;
        // Checking the whole frame against mMaxFrameLength keeps every later put inside the buffer
        // and keeps the data length small enough for the int cast.
        if (streamDataLength < 0 || mPrefixLength + streamDataLength + mSuffixLength > mMaxFrameLength) {
            throw new IOException("Invalid frame data length. dataLength=" + streamDataLength + ", maxLength=" + mMaxFrameLength);
        }
        mDataLength = (int) streamDataLength;

        //prefix bytes after length field
        int prefixLengthAfterLength = mPrefixLength - mLengthFieldEndOffset;
        // The constructor's checks make this count non-negative. It is zero when the prefix ends
        // with the length field, as in the five-argument constructor.
        int prefixLength = fill(stream, endRequired, tempBuffer, 0, prefixLengthAfterLength);
        mFrameBuffer.put(tempBuffer, 0, prefixLength);


        //data
        int dataLength = fill(stream, endRequired, tempBuffer, 0, mDataLength);
        // Example: big-endian, a 2-byte field at offset 2, prefix 4 and suffix 2. The stream AA BB
        // 00 03 d1 d2 d3 c1 c2 yields AA BB, then 00 03 (data length 3), nothing more for the
        // prefix, three data bytes and two suffix bytes.
        mFrameBuffer.put(tempBuffer, 0, dataLength);

        //suffix
        int suffixLength = fill(stream, endRequired, tempBuffer, 0, mSuffixLength);
        mFrameBuffer.put(tempBuffer, 0, suffixLength);

        //reset pos
        mFrameBuffer.flip();
        // Computed from the layout, so with endRequired false it can exceed the number of bytes
        // actually read.
        mFrameLength = mPrefixLength + mDataLength + mSuffixLength;
        mFrameBufferEnabled = true;
    }

    /**
     * Uses the whole array; a null array throws NullPointerException when frame.length is read.
     */
    public void decode(byte[] frame) {
        decode(frame, 0, frame.length);
    }

    public synchronized void decode(byte[] frame, int offset, int length) {

        // Only the upper bound is checked here. A frame shorter than the prefix is still rejected,
        // by one of the two checks below, because prefix + data + suffix then exceeds length.
        if (length > mMaxFrameLength) {
            throw new IllegalArgumentException("The frame is too long. frameLength=" + length + ", maxLength=" + mMaxFrameLength);
        }

        mFrameBufferEnabled = false;
        mFrameBuffer.clear();

        mFrameBuffer.put(frame, offset, length);

        // rewind leaves the limit at capacity, so reading the length field at its offset cannot
        // underflow, however small length is.
        mFrameBuffer.rewind();

        // Unlike the stream path, the length field is read in place at its offset.
        mFrameBuffer.position(mLengthFieldOffset);

        long frameDataLength = getUnadjustedFrameLength(mFrameBuffer) + mLengthAdjustment;
        if (frameDataLength < 0 || mPrefixLength + frameDataLength + mSuffixLength > mMaxFrameLength) {
            throw new IllegalArgumentException("Invalid frame data length. dataLength=" + frameDataLength + ", maxLength=" + mMaxFrameLength);
        }
        mDataLength = (int) frameDataLength;

        mFrameLength = mPrefixLength + mDataLength + mSuffixLength;
        // Trailing bytes are allowed: length only has to be at least the computed frame length.
        if (mFrameLength > length) {
            throw new IllegalArgumentException("The frame is too short. frameLength=" + length + ", expectedLength=" + mFrameLength);
        }
        // The limit marks the frame end, so getFrame returns exactly mFrameLength bytes and
        // ignores any trailing input.
        mFrameBuffer.limit((int) mFrameLength);
        mFrameBufferEnabled = true;

    }

    /**
     * reads the raw value of the length field at the buffer's current position
     *
     */
    private long getUnadjustedFrameLength(ByteBuffer buf) {
        long frameLength;
        // Each case leaves the buffer's position just past the field. Values are read as unsigned,
        // except in the 8-byte case, where getLong can return a negative value.
        switch (mLengthFieldLength) {
            case 1:
                frameLength = buf.get() & 0xFF;
                break;
            case 2:
                frameLength = buf.getShort() & 0xFFFF;
                break;
            case 3:
                // Big-endian reads the high byte first and then the two low bytes. Little-endian
                // reads the low 16 bits first and the high byte last, so bytes 03 00 01 give
                // 0x010003 = 65539.
                if (mByteOrder == ByteOrder.BIG_ENDIAN) {
                    frameLength = (buf.get() & 0xFF) << 16 | buf.getShort() & 0xFFFF;
                } else {
                    frameLength = buf.getShort() & 0xFFFF | ((buf.get() & 0xFF) << 16);
                }

                break;
            case 4:
                frameLength = buf.getInt() & 0xFFFFFFFFL;
                break;
            case 8:
                frameLength = buf.getLong();
                break;
            default:
                // Reached on the first decode rather than in the constructor; both decode variants
                // then throw IllegalArgumentException, not IOException.
                throw new IllegalArgumentException(
                        "unsupported lengthFieldLength: " + mLengthFieldLength + " (expected: 1, 2, 3, 4, or 8)");
        }
        return frameLength;
    }


    /**
     * Loops because InputStream.read may return fewer bytes than asked. It blocks until
     * expectedLength bytes arrive or the stream ends. At end of stream it throws if endRequired is
     * set and otherwise returns the shorter count; an expectedLength of 0 reads nothing.
     */
    private int fill(InputStream inputStream, boolean endRequired, byte[] tempBuffer, int offset, int expectedLength) throws IOException {
        int readLength = 0;
        while (readLength < expectedLength) {
            int len = inputStream.read(tempBuffer, offset + readLength, expectedLength - readLength);
            if (len < 0) {
                if (endRequired) {
                    throw new IOException("End of stream");
                }
                break;
            } else {
                readLength += len;
            }
        }
        return readLength;
    }

    /**
     * Shared by every byte-copying accessor and repositions mFrameBuffer on each call. The buffer
     * throws BufferUnderflowException if the region runs past its limit, for example after a short
     * stream read.
     */
    private void getSpecificField(byte[] dst, int offset, int startIndex, int length) {

        if (!mFrameBufferEnabled) {
            throw new IllegalStateException("Decoder has not decoded successfully yet");
        }

        // Only the destination's capacity is checked here.
        if (offset + length > dst.length) {
            throw new IllegalArgumentException("There is no enough remaining capacity for requirement, require=" + length);
        }

        mFrameBuffer.rewind();
        mFrameBuffer.position(startIndex);
        mFrameBuffer.get(dst, offset, length);
    }

    public byte[] getFrame() {
        // After a decode from either source, the limit is the frame size.
        byte[] dst = new byte[mFrameBuffer.limit()];
        getSpecificField(dst, 0, 0, dst.length);
        return dst;
    }

    public int getFrameLength() {
        return (int) mFrameLength;
    }

    /**
     * Data starts right after the prefix; dst needs room for getDataLength() bytes from offset.
     */
    public int getData(byte[] dst, int offset) {
        int dataLength = mDataLength;
        getSpecificField(dst, offset, mPrefixLength, dataLength);
        return dataLength;
    }

    public int getCheckBytes(byte[] dst, int offset) {
        int checkLength = mCheckFieldLength;
        // For example, with prefix 4, data 3 and check offset 0, the check bytes start at index 7.
        getSpecificField(dst, offset, mPrefixLength + mDataLength + mCheckFieldOffset, checkLength);
        return checkLength;
    }

    public int getPrefixBytes(byte[] dst, int offset) {
        int prefixLength = mPrefixLength;
        getSpecificField(dst, offset, 0, prefixLength);
        return prefixLength;
    }

    public int getHeadBytesBeforeLength(byte[] dst, int offset) {
        int length = mLengthFieldOffset;
        getSpecificField(dst, offset, 0, length);
        return length;
    }

    /**
     * The length is zero when the prefix ends with the length field.
     */
    public int getHeadBytesAfterLength(byte[] dst, int offset) {
        int startIndex = mLengthFieldEndOffset;
        int length = mPrefixLength - startIndex;
        getSpecificField(dst, offset, startIndex, length);
        return length;
    }

    public int getSuffixBytes(byte[] dst, int offset) {
        int suffixLength = mSuffixLength;
        getSpecificField(dst, offset, mPrefixLength + mDataLength, suffixLength);
        return suffixLength;
    }

    public int getSuffixBytesAfterCheck(byte[] dst, int offset) {
        // With suffix 2, check offset 0 and check length 2, this copies nothing.
        int startIndex = mPrefixLength + mDataLength + mCheckFieldOffset + mCheckFieldLength;
        int length = mSuffixLength - mCheckFieldOffset - mCheckFieldLength;
        getSpecificField(dst, offset, startIndex, length);
        return length;
    }

    public int getSuffixBytesBeforeCheck(byte[] dst, int offset) {
        int startIndex = mPrefixLength + mDataLength;
        int length = mCheckFieldOffset;
        getSpecificField(dst, offset, startIndex, length);
        return length;
    }

    public int getDataLength() {
        return mDataLength;
    }
}
