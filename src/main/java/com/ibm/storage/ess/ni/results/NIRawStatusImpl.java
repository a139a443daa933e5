package com.ibm.storage.ess.ni.results;

/**
 * The base of the Global Mirror status results, which are decoded from the raw
 * status block the storage image returns. The block is kept as given; its
 * numbers are big-endian and unsigned. A field that lies beyond the end of the
 * block reads as 0.
 */
public class NIRawStatusImpl extends NIResultImpl {

  private static final long serialVersionUID = 1L;

  /** the status block as returned by the storage image */
  protected byte[] rawData;

  /**
   * @param rawData the status block (never null; empty when the query failed)
   * @param code 0 when the query succeeded, else the error code
   */
  public NIRawStatusImpl(byte[] rawData, int code) {
    super(code == REASON_SUCCESS, code);
    this.rawData = (rawData == null) ? new byte[0] : rawData;
  }

  /**
   * Returns a copy of the raw status block.
   */
  public byte[] getRawData() {
    return rawData.clone();
  }

  /**
   * Reads length (1 to 8) bytes at offset as an unsigned big-endian number.
   */
  protected long readNumber(int offset, int length) {
    if (offset < 0 || offset + length > rawData.length) {
      return 0;
    }
    long value = 0;
    for (int i = 0; i < length; i++) {
      value = (value << 8) | (rawData[offset + i] & 0xFF);
    }
    return value;
  }

  /**
   * Returns whether the given bit mask is set in the byte at offset.
   */
  protected boolean isFlagSet(int offset, int mask) {
    return (readNumber(offset, 1) & mask) != 0;
  }
}
